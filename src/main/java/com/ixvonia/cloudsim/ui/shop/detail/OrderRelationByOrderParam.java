/*
 * Write-only request parameter carrying stream number, partner code, customer id, language tag and
 * order serial number; fields are set one by one and read back only through toString.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

public class OrderRelationByOrderParam {
    private String streamNo;
    private String partnerCode;
    private String loginCustomerId;
    private String langType;
    private String orderSN;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    /**
     * Gives a readable form for logging; unset fields print as null.
     */
    @Override
    public String toString() {
        return "OrderRelationByOrderParam{" +
                "streamNo='" + streamNo + '\'' +
                ", partnerCode='" + partnerCode + '\'' +
                ", loginCustomerId='" + loginCustomerId + '\'' +
                ", langType='" + langType + '\'' +
                ", orderSN='" + orderSN + '\'' +
                '}';
    }
}
