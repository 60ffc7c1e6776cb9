/*
 * Carries the stream number, partner code and language tag for an order-list query; all three are
 * write-only and stay null until set.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

/**
 * Body of QueryOrderList.
 */
public class QueryOrderListParam {
    private String streamNo;
    private String partnerCode;
    private String langType;

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }
}
