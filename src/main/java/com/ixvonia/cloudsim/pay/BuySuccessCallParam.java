/*
 * Write-only request body: the class has setters and no getters, so nothing in it reads the fields
 * back; with a reflective JSON serializer such as Gson, the field names become the body's keys, so
 * renaming a field changes what is sent.
 */
package com.ixvonia.cloudsim.pay;

/**
 * Body of the "paid" report that AliPay sends to the payment gateway after the Alipay SDK returns.
 */
public class BuySuccessCallParam {
    /**
     * Every field is a String, including timeStamp and version, so the caller formats those values
     * before setting them; any field never set stays null.
     */
    private String streamNo;
    private String apiMethod;
    private String authType;
    private String outTradeNo;
    private String platAppId;
    private String timeStamp;
    private String version;
    private String authCode;
    private String loginCustomerId;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPlatAppId(String platAppId) {
        this.platAppId = platAppId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }
}
