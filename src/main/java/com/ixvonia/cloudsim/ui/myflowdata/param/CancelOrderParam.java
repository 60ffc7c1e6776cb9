/*
 * Holds the request values for cancelling a package by order ID. The caller sets four String keys
 * plus the order ID, and the stream number is the only value with a getter.
 */
package com.ixvonia.cloudsim.ui.myflowdata.param;

/**
 * Body of UnsubscribePkgByOrderId.
 */
public class CancelOrderParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    /**
     * Stays null if setOrderId is never called, because nothing else in the class assigns it.
     */
    private String orderId;

    public String getStreamNo() {
        return streamNo;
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

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
