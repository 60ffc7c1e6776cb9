/*
 * Mutable holder for four string values and one boolean flag, each with a getter and setter that
 * store or return the field directly with no checks.
 */
package com.ixvonia.cloudsim.ui.payg;

public class UpdateBasePayParam {

    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    /**
     * This is a primitive, so it cannot be null like the four strings, and it stays false until
     * setBasePayFlag(true) is called.
     */
    private boolean basePayFlag;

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

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public boolean isBasePayFlag() {
        return basePayFlag;
    }

    public void setBasePayFlag(boolean basePayFlag) {
        this.basePayFlag = basePayFlag;
    }

    @Override
    public String toString() {
        // String fields are quoted while the flag is not, e.g. loginCustomerId='null',
        // basePayFlag=false for a fresh object.
        return "UpdateBasePayParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", basePayFlag=" + basePayFlag +
                '}';
    }
}
