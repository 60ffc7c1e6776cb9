/*
 * Holds one promotion as received, read through getters. Two boolean fields, checked and expand,
 * are the only ones with setters, so they are the only state a list can change on an instance.
 */
package com.ixvonia.cloudsim.ui.goods.PromotionApi;

import java.io.Serializable;

/**
 * One coupon or promotion of the customer. checked and expand are only the list's UI state.
 */
public class PromotionVo implements Serializable {
    /**
     * Fixed at 1 so a serialized instance can be read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String promotionCode;
    private String promotionName;
    private String promotionTitle;
    private String promotionRemark;
    private String promotionMode;
    /**
     * A double; how it is applied (amount or rate) depends on promotionMode, which this class does
     * not interpret.
     */
    private double quota;
    private String status;
    private long effectiveDate;
    private long expiryDate;
    /**
     * False until setChecked is called; the field is serialized along with the server data because
     * it is not transient.
     */
    private boolean checked;
    private boolean expand;

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public String getPromotionRemark() {
        return promotionRemark;
    }

    public String getPromotionMode() {
        return promotionMode;
    }

    public double getQuota() {
        return quota;
    }

    public String getStatus() {
        return status;
    }

    public long getEffectiveDate() {
        return effectiveDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
