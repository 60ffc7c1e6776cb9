/*
 * Holds the fields of the request that asks the server for a PayPal credential for an order
 * already created. PayPalPay fills it after order creation, logs it through toString and passes it
 * to CloudApi.getPaypalCredential. It is a plain mutable bean with no checks, so unset fields stay
 * null and amount stays 0.0.
 */
package com.ixvonia.cloudsim.pay.paypal;

public class PaypalCredentialParam {

    /**
     * PayPalPay sets authType to TOKEN together with accessToken, mvnoCode and the merchant code.
     */
    private String authType;
    private String merchantCode;
    private String accessToken;
    /**
     * Amount in whole currency units as a double; PayPalPay passes the order amount divided by
     * 100, so 1999 becomes 19.99.
     */
    private double amount;
    /**
     * PayPalPay sets the same currency that it used to create the order.
     */
    private String currencyType;
    /**
     * PayPalPay leaves goodsType and ipAddress unset, so they stay null and print as null in
     * toString.
     */
    private String goodsType;
    private String ipAddress;
    private String loginCustomerId;
    private String mvnoCode;
    private String orderDesc;
    /**
     * Order number from the order-creation response; it ties the credential to that order.
     */
    private String orderSN;
    private String partnerCode;
    /**
     * PayPalPay sets this to SDK.
     */
    private String source;
    /**
     * Taken from SerialNumberUtil.getStreamNo when the request is built.
     */
    private String streamNo;
    private String notifyUrl;


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Stores the value as given; no rounding to two decimal places is done here.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Only a null token prints as null; any other token, even an empty string, prints as ***.
     */
    @Override
    public String toString() {
        // the access token is masked because this text is written to the log
        return "PaypalCredentialParam{" +
                "accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", amount=" + amount +
                ", currencyType='" + currencyType + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", mvnoCode='" + mvnoCode + '\'' +
                ", orderDesc='" + orderDesc + '\'' +
                ", orderSN='" + orderSN + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", source='" + source + '\'' +
                ", streamNo='" + streamNo + '\'' +
                ", authType='" + authType + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                '}';
    }


}
