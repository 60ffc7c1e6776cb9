/*
 * Response model for recommended offers, where data is a plain list of DataBean items with no
 * paging counters. DataBean and its nested RecommendAttrMap have getters only, so their fields are
 * set by whatever deserializes them rather than by callers. RecommendAdapter reads the category,
 * name, flow size, period, period unit, price and currency from each item.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested beans implement Serializable; this wrapper does not.
 */
public class RecommendOfferFb extends BaseResponseData {
    /**
     * Null until set or deserialized.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        /**
         * Kept fixed so that serialized DataBean instances stay readable while the class shape is
         * compatible.
         */
        private static final long serialVersionUID = 4633048663367516584L;

        private String goodsId;
        private String goodsCode;
        private String goodsName;
        /**
         * A double here, where DSDSOfferListInfoFb keeps the price as a String. RecommendAdapter
         * passes it to BalanceFormatter.formatBalance.
         */
        private double goodsPrice;
        private String mccFlag;
        private long createTime;
        /**
         * Shown by RecommendAdapter only for LLTC offers.
         */
        private double flowByte;
        /**
         * RecommendAdapter builds a validity text from period and periodUnit only when period is
         * non-empty.
         */
        private String period;
        private String periodUnit;
        private String goodsType;
        private String currencyType;
        /**
         * RecommendAdapter matches BTTC, SWBY and LLTC against this, ignoring case.
         */
        private String categoryCode;
        /**
         * Must be Serializable for DataBean to serialize, which is why RecommendAttrMap implements
         * it.
         */
        private RecommendAttrMap attrMap;
        private List<String> mccList;
        private List<String> iso2List;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public String getMccFlag() {
            return mccFlag;
        }

        public long getCreateTime() {
            return createTime;
        }

        public double getFlowByte() {
            return flowByte;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriodUnit() {
            return periodUnit;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public RecommendAttrMap getAttrMap() {
            return attrMap;
        }

        public List<String> getMccList() {
            return mccList;
        }

        public List<String> getIso2List() {
            return iso2List;
        }

        /**
         * String fields are single-quoted, and goodsPrice, createTime and flowByte print bare.
         * attrMap uses Object's default toString because RecommendAttrMap does not override it.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "goodsId='" + goodsId + '\'' +
                    ", goodsCode='" + goodsCode + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", goodsPrice=" + goodsPrice +
                    ", mccFlag='" + mccFlag + '\'' +
                    ", createTime=" + createTime +
                    ", flowByte=" + flowByte +
                    ", period='" + period + '\'' +
                    ", periodUnit='" + periodUnit + '\'' +
                    ", goodsType='" + goodsType + '\'' +
                    ", currencyType='" + currencyType + '\'' +
                    ", categoryCode='" + categoryCode + '\'' +
                    ", attrMap=" + attrMap +
                    ", mccList=" + mccList +
                    ", iso2List=" + iso2List +
                    '}';
        }

        /**
         * Declares no serialVersionUID, so Java computes one from the class shape. Adding or
         * changing fields changes that id and breaks reading forms serialized before the change.
         */
        public static class RecommendAttrMap implements Serializable {
            private String effType;
            private String flowSize;
            private String timeZone;
            private String title;
            private String expType;
            /**
             * Separate from DataBean.period, and RecommendAdapter reads only the outer one.
             */
            private String period;
            private String simCardType;
            private String pkDesc;
            private String activeDeadline;

            public String getEffType() {
                return effType;
            }

            public String getActiveDeadline() {
                return activeDeadline;
            }

            public String getSimCardType() {
                return simCardType;
            }

            public String getPkDesc() {
                return pkDesc;
            }

            public String getTitle() {
                return title;
            }

            public String getFlowSize() {
                return flowSize;
            }

            public String getTimeZone() {
                return timeZone;
            }

            public String getPeriod() {
                return period;
            }

            public String getExpType() {
                return expType;
            }
        }
    }
}
