/*
 * Carries the Alipay credential request as plain getters and setters. AliPay fills it from the
 * created order and the current user, hands it to the credential call, and logs it through
 * toString. Setters store whatever they are given, so null stays null, and nothing here validates
 * or converts a value.
 */
package com.ixvonia.cloudsim.pay.ali;

public class AlipayCredentialParam {
    private String accessToken;
    /**
     * In yuan, as a double; AliPay fills it by dividing the order amount by 100, so 1990 arrives
     * as 19.9.
     */
    private double amount;//充值金额 (单位：元)
    private String currencyType;//货币类型
    private String goodsType;//商品类型
    private String ipAddress;//充值发起方用户手机IP
    private String loginCustomerId;//登录用户ID
    private String mvnoCode;
    private String orderDesc;// 订单描述，如套餐名称
    /**
     * Order number from the create-order response, linking this credential to that order.
     */
    private String orderSN;//订单号
    private String partnerCode;
    private String source;// 来源
    /**
     * AliPay draws a fresh serial from SerialNumberUtil for this request, separate from the one on
     * the create-order request.
     */
    private String streamNo;//流水号
    private String authType;
    private String merchantCode;
    /**
     * AliPay sets this to the same fixed address on every credential request.
     */
    private String notifyUrl;

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * The value is stored under authType; AliPay always passes "TOKEN".
     */
    public void setAuthType(String authMode) {
        this.authType = authMode;
    }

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
     * No rounding happens here, so 19.9 is kept with plain double precision.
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

    /**
     * Lists every field, the access token included, and AliPay writes it to the trace log before
     * sending the request.
     */
    @Override
    public String toString() {
        return "AlipayCredentialParam{" +
                "accessToken='" + accessToken + '\'' +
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
