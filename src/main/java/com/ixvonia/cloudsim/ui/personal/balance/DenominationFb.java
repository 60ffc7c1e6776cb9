/*
 * Holds the top-up amounts on offer as a list of DataBean entries, on top of the shared response
 * fields of BaseResponseData.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import com.ixvonia.cloudsim.base.BaseResponseData;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of QueryDenominationInfo: the top-up amounts on offer.
 */
public class DenominationFb extends BaseResponseData {
    /**
     * Null until filled. getData returns this list itself, not a copy, so changes made by callers
     * show up here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry is one purchasable amount: goods ID and name, price and given amount as doubles,
     * and a currency type. It is Serializable with a fixed serialVersionUID of 1L.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String goodsId;
        private String goodsName;
        private double goodsPrice;
        private double giveAmount;
        private String currencyType;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public double getGiveAmount() {
            return giveAmount;
        }

        public String getCurrencyType() {
            return currencyType;
        }
    }
}
