/*
 * Response of order creation, read through getters only; the order details sit in DataBean, which
 * can be serialized on its own.
 */
package com.ixvonia.cloudsim.ui.goods;

import com.ixvonia.cloudsim.base.BaseResponseData;
import java.io.Serializable;

/**
 * Answer of CreateDSDSOrder: the new order's serial number, amount and currency.
 */
public class CreateDSDSOrderFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable with serialVersionUID fixed at 1, so a stored instance can be read back as long
     * as the fields stay compatible.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String orderSN;
        private double amount;
        private String currencyType;

        public String getOrderSN() {
            return orderSN;
        }

        public double getAmount() {
            return amount;
        }

        public String getCurrencyType() {
            return currencyType;
        }
    }
}
