/*
 * Holds one order from the purchase history: its serial number, amount and currency, creation
 * time, status and the ordered items. Each item gives only a goods name.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import java.util.List;

/**
 * One order of the purchase history.
 */
public class PurchaseRecordBean {
    private String orderSN;
    private double amount;
    private String currencyType;
    private long createTime;
    private String status;
    /**
     * An order can hold several items. getOrderItems returns this list itself, so callers see and
     * share the same instance.
     */
    private List<OrderItemBean> orderItems;

    public String getOrderSN() {
        return orderSN;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderItemBean> getOrderItems() {
        return orderItems;
    }

    public static class OrderItemBean {
        private String goodsName;

        public String getGoodsName() {
            return goodsName;
        }
    }
}
