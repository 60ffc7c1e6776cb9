/*
 * Carries the fields of a request to send an account activation mail, filled only through setters;
 * nothing here reads them back except toString. toString prints all six fields for logging, each
 * wrapped in single quotes, with unset ones shown as null. No field holds a password, so unlike
 * the registration request nothing is masked.
 */
package com.ixvonia.cloudsim.ui.register;

public class SendActivationMailParam {

    private String streamNo;
    private String partnerCode;
    private String loginCustomerId;
    private String userCode;
    private String langType;
    private String enterpriseCode;// 企业代码

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    @Override
    public String toString() {
        return "SendActivationMailParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", userCode='" + userCode + '\'' +
                ", langType='" + langType + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                '}';
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
