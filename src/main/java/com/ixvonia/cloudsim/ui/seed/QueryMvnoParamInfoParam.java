/*
 * Holds five string fields as a plain bean with a getter and setter for each. Nothing is validated
 * and unset fields stay null, so callers must fill every field the request needs before sending
 * it.
 */
package com.ixvonia.cloudsim.ui.seed;

public class QueryMvnoParamInfoParam {
    private String streamNo;

    private String partnerCode;

    private String langType;

    private String mvnoCode;

    private String paramCode;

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

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getParamCode() {
        return paramCode;
    }

    public void setParamCode(String paramCode) {
        this.paramCode = paramCode;
    }

}
