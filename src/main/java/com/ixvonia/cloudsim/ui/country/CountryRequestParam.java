/*
 * Request parameters for a country list query, carrying a partner code, token, language type and
 * stream number. Values are set one by one through setters, and the class has no getters.
 */
package com.ixvonia.cloudsim.ui.country;

public class CountryRequestParam {
    private String partnerCode;
    private String token;
    private String langType;
    private String streamNo;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
