package com.ixvonia.cloudsim.pay.paypal;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * PayPal currency answer: data.currencyType is the currency the PayPal order is made in.
 */
public class GetPaypalCurrencyTypeFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String currencyType;

        public String getCurrencyType() {
            return currencyType;
        }
    }
}
