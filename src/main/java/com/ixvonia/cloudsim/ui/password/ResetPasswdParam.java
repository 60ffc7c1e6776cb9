/*
 * Mutable holder for nine string values used together for a password reset, each with a getter and
 * setter that store or return the field with no checks. Its toString prints all nine fields in
 * declaration order, so one call renders the whole object.
 */
package com.ixvonia.cloudsim.ui.password;

public class ResetPasswdParam {

    /**
     * No field has a default, so all nine read back null until set.
     */
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String mvnoCode;
    private String randomSms;
    private String phone;
    private String nationNum;
    private String newPassword;
    private String enterpriseCode;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as the text null inside
        // them, e.g. phone='null'. Two labels differ from their field names: randomSms appears as
        // randomSMS and newPassword as newPWD, so a search of the output for the field names will
        // not find those two.
        return "ResetPasswdParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", randomSMS='" + randomSms + '\'' +
                ", phone='" + phone + '\'' +
                ", nationNum='" + nationNum + '\'' +
                ", newPWD='" + newPassword + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                '}';
    }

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

    public String getRandomSms() {
        return randomSms;
    }

    public void setRandomSms(String randomSms) {
        this.randomSms = randomSms;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNationNum() {
        return nationNum;
    }

    public void setNationNum(String nationNum) {
        this.nationNum = nationNum;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
