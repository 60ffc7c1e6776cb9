package com.ixvonia.cloudsim.ui.password;

/**
 * Holds the reset request fields. toString prints every field as is, newPassword and randomSms
 * included, while ResetPasswordActivity masks the SMS code in its own log line.
 */
public class ResetPasswdParam {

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
}
