/*
 * Carries the fields of a registration request. Callers fill it only through setters, and
 * VerifyCodeFragment.register passes the filled object to CloudApi.submitRegister. toString
 * renders every field for trace logging, with the password replaced by a fixed mask.
 */
package com.ixvonia.cloudsim.ui.register;

public class RegisterParam {

    private String streamNo;
    private String partnerCode;
    private String langType;
    private String mvnoCode;
    private String registerType;
    /**
     * Stays null unless set. VerifyCodeFragment sets it only when the register type is PHONE, so
     * other registrations print msgCode='null'.
     */
    private String msgCode;
    private String userCode;
    /**
     * In the register flow this holds the value returned by PasswordEncoder.encodePassword, not
     * the text the user typed.
     */
    private String password;
    private String channelType;
    private String countryCode;
    /**
     * randomId and randomCode form a pair: the id comes from the last picture-code response, and
     * the code is what the user typed for that image.
     */
    private String randomId;
    private String randomCode;
    private String registerCountry;
    private String enterpriseCode;// 企业代码

    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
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

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside quotes. The password is always shown as ***
        // whatever it holds, so these strings can go to the trace log.
        return "RegisterParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", registerType='" + registerType + '\'' +
                ", msgCode='" + msgCode + '\'' +
                ", userCode='" + userCode + '\'' +
                ", password='" + "***" + '\'' +
                ", channelType='" + channelType + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", randomId='" + randomId + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", registerCountry='" + registerCountry + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                '}';
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
