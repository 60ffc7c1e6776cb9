/*
 * Mutable holder for eight string values used to request an SMS verification code. They are
 * written through seven setters and read only by toString, which quotes each value and prints
 * unset ones as 'null'.
 */
package com.ixvonia.cloudsim.ui.password;

public class SmsVerificationCodeParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String phone;
    private String nationNum;
    private String businessType;
    /**
     * mvnoCode has no setter here, so through this class it stays null and prints as
     * mvnoCode='null'.
     */
    private String mvnoCode;
    private String enterpriseCode;

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNationNum(String nationNum) {
        this.nationNum = nationNum;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @Override
    public String toString() {
        // The label's casing, SMSVerificationCodeParam, differs from the class name, so output
        // searched for the exact class name will not match.
        return "SMSVerificationCodeParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", phone='" + phone + '\'' +
                ", nationNum='" + nationNum + '\'' +
                ", businessType='" + businessType + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                '}';
    }
}
