/*
 * Carries six string fields for a request about a user's package: stream number, partner code,
 * language, login customer id, order relation id and goods code. It is a plain holder with no
 * toString and no checks, so every field is null until set and any value is accepted. Callers must
 * fill each field they need before sending.
 */
package com.ixvonia.cloudsim.ui.goods;

public class TopUserPackageInstParam {
    private String streamNo; //流水号
    private String partnerCode; //partnerCode
    private String langType; //语言
    private String loginCustomerId; //用户userCode
    private String orderRelationId;//订单号
    private String goodsCode;//商品code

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

    public String getOrderRelationId() {
        return orderRelationId;
    }

    public void setOrderRelationId(String orderRelationId) {
        this.orderRelationId = orderRelationId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
}
