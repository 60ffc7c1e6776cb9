/*
 * Wraps the package-in-use answer in a DataBean read through getters only. HomeTabFragment takes
 * usingOrderRelationId, then searches currentIso2GoodsList and, failing that, otherIso2GoodsList
 * for the entry with that order id.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

import com.ixvonia.cloudsim.base.BaseResponseData;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of QueryUsingGoodsInfo: balance, the package in use and the goods usable here and elsewhere.
 */
public class QueryUsingGoodsFromDsdsFb2 extends BaseResponseData {
    /**
     * Null when the answer carries no data; HomeTabFragment then leaves the shown package name as
     * it was.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double balance;
        private String currencyType;
        private double price;
        private String usingOrderRelationId;
        /**
         * Either list may be null; findGoods returns null for a null list rather than failing.
         */
        private ArrayList<GoodsListBean> currentIso2GoodsList;
        private ArrayList<GoodsListBean> otherIso2GoodsList;

        public double getBalance() {
            return balance;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public double getPrice() {
            return price;
        }

        public String getUsingOrderRelationId() {
            return usingOrderRelationId;
        }

        public ArrayList<GoodsListBean> getCurrentIso2GoodsList() {
            return currentIso2GoodsList;
        }

        public ArrayList<GoodsListBean> getOtherIso2GoodsList() {
            return otherIso2GoodsList;
        }
    }
}
