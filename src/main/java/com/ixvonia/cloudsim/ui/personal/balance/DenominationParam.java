/*
 * Mutable holder for four string values, each with a getter and setter that store or return the
 * field with no checks, plus a toString that quotes every value.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

public class DenominationParam {

    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;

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

    @Override
    public String toString() {
        // A fresh object renders as DenominationParam{streamNo='null', partnerCode='null',
        // langType='null', loginCustomerId='null'}, since unset strings concatenate as null.
        return "DenominationParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                '}';
    }
}
