/*
 * Groups six string fields, each with a plain getter and setter and no validation; any field not
 * set stays null.
 */
package com.ixvonia.cloudsim.ui.country;

public class CountyListInfoParam {

    private String streamNo;
    private String partnerCode;
    private String langType;
    private String iso2;
    /**
     * Kept as a String, not a boolean, so whatever text the caller sets is stored unchanged.
     */
    private String coverFlag;
    /**
     * Also a String here, unlike CountryRateItem, which keeps an int continent code next to its
     * text.
     */
    private String continent;


    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(String coverFlag) {
        this.coverFlag = coverFlag;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }
}
