/*
 * Serializable response model for a paged list of offers. The outer object wraps a DataBean, which
 * holds paging counters and a list of DataListBean items. Each item carries goods fields and a
 * nested AttrMapBean made only of String attributes. Values are filled through the setters or by a
 * deserializer, and none of them is validated or derived here. DsdsOfferAdapter reads the category
 * code, name, id, flow size, price and currency from each item to build its rows.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable requires every non-transient field type to be serializable too, which is why each
 * nested bean implements it.
 */
public class DSDSOfferListInfoFb extends BaseResponseData implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized by one build be read by another. Changing
     * it makes Java deserialization of older forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3903593552630329238L;

    /**
     * Null until setData is called or the deserializer finds a data field, and getData then
     * returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds one page of results together with its paging counters.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -4339391487023445590L;

        /**
         * The four counters are stored as received. Nothing here checks that totalPageCount agrees
         * with totalCount and perPageCount, or that currentPage lies within range.
         */
        private int perPageCount;
        private int currentPage;
        private int totalCount;
        private int totalPageCount;
        /**
         * The items on this page, each shown as one row by DsdsOfferAdapter. The concrete List
         * implementation must itself be serializable for this object to serialize.
         */
        private List<DataListBean> dataList;

        public int getPerPageCount() {
            return perPageCount;
        }

        public void setPerPageCount(int perPageCount) {
            this.perPageCount = perPageCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * One offer. Its own fields describe the goods, and attrMap carries further String
         * attributes.
         */
        public static class DataListBean implements Serializable {
            private static final long serialVersionUID = -8734351622945198198L;

            private String goodsCode;
            private String goodsId;
            private String goodsName;
            /**
             * Kept as a String here, unlike the double price in RecommendOfferFb. DsdsOfferAdapter
             * passes it unparsed to BalanceFormatter.formatBalanceWithSpan together with
             * currencyType.
             */
            private String goodsPrice;
            private String mccFlag;
            private long createTime;
            /**
             * DsdsOfferAdapter passes this to FlowSizeFormatter only when categoryCode is LLTC.
             * For the other categories the value is not shown.
             */
            private double flowByte;
            private String period;
            private String currencyType;
            /**
             * DsdsOfferAdapter compares this, ignoring case, with BTTC, SWBY and LLTC to choose
             * the row icon and whether the flow size is visible.
             */
            private String categoryCode;
            private String goodsType;
            private String periodUnit;
            /**
             * May be null, in which case toString prints it as null.
             */
            private AttrMapBean attrMap;
            /**
             * Both lists are held exactly as set or deserialized, with no copy and no check for
             * null.
             */
            private List<String> mccList;
            private List<String> iso2List;

            /**
             * String fields are wrapped in single quotes, and a null one prints as 'null'. Numbers
             * print bare, and attrMap and the lists use their own toString.
             */
            @Override
            public String toString() {
                return "DataListBean{" +
                        "goodsCode='" + goodsCode + '\'' +
                        ", goodsId='" + goodsId + '\'' +
                        ", goodsName='" + goodsName + '\'' +
                        ", goodsPrice='" + goodsPrice + '\'' +
                        ", mccFlag='" + mccFlag + '\'' +
                        ", createTime=" + createTime +
                        ", flowByte=" + flowByte +
                        ", period='" + period + '\'' +
                        ", currencyType='" + currencyType + '\'' +
                        ", categoryCode='" + categoryCode + '\'' +
                        ", goodsType='" + goodsType + '\'' +
                        ", periodUnit='" + periodUnit + '\'' +
                        ", attrMap=" + attrMap +
                        ", mccList=" + mccList +
                        ", iso2List=" + iso2List +
                        '}';
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public String getMccFlag() {
                return mccFlag;
            }

            public void setMccFlag(String mccFlag) {
                this.mccFlag = mccFlag;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public double getFlowByte() {
                return flowByte;
            }

            public void setFlowByte(double flowByte) {
                this.flowByte = flowByte;
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public String getCurrencyType() {
                return currencyType;
            }

            public void setCurrencyType(String currencyType) {
                this.currencyType = currencyType;
            }

            public String getCategoryCode() {
                return categoryCode;
            }

            public void setCategoryCode(String categoryCode) {
                this.categoryCode = categoryCode;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public void setGoodsType(String goodsType) {
                this.goodsType = goodsType;
            }

            public String getPeriodUnit() {
                return periodUnit;
            }

            public void setPeriodUnit(String periodUnit) {
                this.periodUnit = periodUnit;
            }

            public AttrMapBean getAttrMap() {
                return attrMap;
            }

            public void setAttrMap(AttrMapBean attrMap) {
                this.attrMap = attrMap;
            }

            public List<String> getMccList() {
                return mccList;
            }

            public void setMccList(List<String> mccList) {
                this.mccList = mccList;
            }

            public List<String> getIso2List() {
                return iso2List;
            }

            public void setIso2List(List<String> iso2List) {
                this.iso2List = iso2List;
            }

            /**
             * Every attribute is a String, including the flag-like ones, so any parsing into
             * numbers or booleans happens in callers.
             */
            public static class AttrMapBean implements Serializable  {
                /**
                 * A fixed id for the same reason as the outer class. It must stay unchanged for
                 * earlier serialized forms to load.
                 */
                private static final long serialVersionUID = 1258039462931220158L;
                private String pkDesc;
                private String simCardType;
                private String title;
                private String infiniFlag;
                private String remark;
                private String flowSize;
                private String pkType;
                private String timeZone;
                /**
                 * A separate field from DataListBean.period; nothing here copies one to the other
                 * or keeps them in sync.
                 */
                private String period;
                private String expType;
                private String activeDeadline;
                private String effType;
                private String softsimFlag;

                public String getSoftsimFlag() {
                    return softsimFlag;
                }

                public void setSoftsimFlag(String softsimFlag) {
                    this.softsimFlag = softsimFlag;
                }

                public String getActiveDeadline() {
                    return activeDeadline;
                }

                public void setActiveDeadline(String activeDeadline) {
                    this.activeDeadline = activeDeadline;
                }

                public String getEffType() {
                    return effType;
                }

                public void setEffType(String effType) {
                    this.effType = effType;
                }

                public String getPkDesc() {
                    return pkDesc;
                }

                public void setPkDesc(String pkDesc) {
                    this.pkDesc = pkDesc;
                }

                public String getSimCardType() {
                    return simCardType;
                }

                public void setSimCardType(String simCardType) {
                    this.simCardType = simCardType;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getInfiniFlag() {
                    return infiniFlag;
                }

                public void setInfiniFlag(String infiniFlag) {
                    this.infiniFlag = infiniFlag;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getFlowSize() {
                    return flowSize;
                }

                public void setFlowSize(String flowSize) {
                    this.flowSize = flowSize;
                }

                public String getPkType() {
                    return pkType;
                }

                public void setPkType(String pkType) {
                    this.pkType = pkType;
                }

                public String getTimeZone() {
                    return timeZone;
                }

                public void setTimeZone(String timeZone) {
                    this.timeZone = timeZone;
                }

                public String getPeriod() {
                    return period;
                }

                public void setPeriod(String period) {
                    this.period = period;
                }

                public String getExpType() {
                    return expType;
                }

                public void setExpType(String expType) {
                    this.expType = expType;
                }

                /**
                 * Lists all thirteen attributes in quoted form, in the same order as they are
                 * declared, with softsimFlag last.
                 */
                @Override
                public String toString() {
                    return "AttrMapBean{" +
                            "pkDesc='" + pkDesc + '\'' +
                            ", simCardType='" + simCardType + '\'' +
                            ", title='" + title + '\'' +
                            ", infiniFlag='" + infiniFlag + '\'' +
                            ", remark='" + remark + '\'' +
                            ", flowSize='" + flowSize + '\'' +
                            ", pkType='" + pkType + '\'' +
                            ", timeZone='" + timeZone + '\'' +
                            ", period='" + period + '\'' +
                            ", expType='" + expType + '\'' +
                            ", activeDeadline='" + activeDeadline + '\'' +
                            ", effType='" + effType + '\'' +
                            ", softsimFlag='" + softsimFlag + '\'' +
                            '}';
                }
            }
        }
    }
}
