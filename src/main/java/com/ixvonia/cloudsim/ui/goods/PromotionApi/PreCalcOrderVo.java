package com.ixvonia.cloudsim.ui.goods.PromotionApi;

/**
 * Price of an order after the promotion is applied; payPrice is in cents.
 */
public class PreCalcOrderVo {
    private long payPrice;
    private String payCurrencyType;

    public long getPayPrice() {
        return payPrice;
    }

    public String getPayCurrencyType() {
        return payCurrencyType;
    }
}
