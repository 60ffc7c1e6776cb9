/*
 * Mutable holder for eight string values used to request a password-reset mail. Six fields have
 * setters and none has a getter, so toString is the only reader here; it quotes every value and
 * prints unset ones as 'null'.
 */
package com.ixvonia.cloudsim.ui.password;

public class SendResetPasswordMailParam {

    private String streamNo;
    private String partnerCode;
    private String langType;
    private String registerType;
    private String userCode;
    /**
     * No method in this class sets countryCode or mvnoCode, so through this class they stay null
     * and appear as countryCode='null' and mvnoCode='null' in toString.
     */
    private String countryCode;
    private String mvnoCode;
    private String enterpriseCode;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public String toString() {
        return "SendResetPasswordMailParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", langType='" + langType + '\'' +
                ", registerType='" + registerType + '\'' +
                ", userCode='" + userCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                '}';
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
