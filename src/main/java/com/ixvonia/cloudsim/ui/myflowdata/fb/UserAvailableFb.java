/*
 * Holds one page of a user's data packages as the server returns it, for either the available or
 * the unavailable list. The outer class carries the result fields and a DataBean with the paging
 * counts and the page's DataListBean entries. Each entry holds its ids, status, epoch-millisecond
 * times, data amounts, country lists, an AttrMapBean of extra attributes and its accumulated flow
 * list. Entries are Serializable, so they can travel in Intent extras or Bundles.
 */
package com.ixvonia.cloudsim.ui.myflowdata.fb;

import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.AccumulatedFlowListBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of QueryUserAvailableOfferListInfo and QueryUserUnavailableOfferListInfo: one page of the
 * user's data packages.
 */
public class UserAvailableFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Paging counts sent by the server; comparing currentPage with totalPageCount is how a
         * caller can tell whether another page remains.
         */
        private int currentPage;
        private int totalCount;
        private int totalPageCount;
        private List<DataListBean> dataList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * One purchased data package. status is one of NOT_ACTIVATED, VALID, IN_USING, USE_END, EXPIRE,
         * TRANSFER, UNSUBSCRIBE, INVALID; times are epoch milliseconds.
         */
        public static class DataListBean implements Serializable {
            /**
             * Fixed at 1 so a serialized entry still reads back after compatible field changes.
             * Serializing an entry also writes attrMap and each accumulatedFlowList element, so
             * those types must be Serializable too.
             */
            private static final long serialVersionUID = 1L;
            private String relationId;
            private String orderId;
            private String customerId;
            private String goodsId;
            private String goodsName;
            private String goodsType;
            private String categoryCode;
            /**
             * One of the eight status strings listed above; setStatus lets a caller overwrite the
             * server's value locally.
             */
            private String status;
            /**
             * Epoch milliseconds as longs. Being primitive, an unset time reads 0 rather than
             * null, so check for 0 before turning it into a date.
             */
            private long createTime;
            private long effectiveTime;
            private long expiryTime;
            /**
             * Both amounts are doubles, so callers convert them before integer arithmetic or
             * display.
             */
            private double flowByte;
            private double surplusFlowbyte;
            private String period;
            private String periodUnit;
            /**
             * mccList and iso2List name countries in two ways, as MCC codes and as ISO two-letter
             * codes, and mccFlag comes with them.
             */
            private String mccFlag;
            private List<String> mccList;
            private List<String> iso2List;
            private AttrMapBean attrMap;
            private List<AccumulatedFlowListBean> accumulatedFlowList;

            public String getRelationId() {
                return relationId;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getCustomerId() {
                return customerId;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getCategoryCode() {
                return categoryCode;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getEffectiveTime() {
                return effectiveTime;
            }

            /**
             * effectiveTime and expiryTime have setters, so a caller can replace the server's
             * times on this entry.
             */
            public void setEffectiveTime(long effectiveTime) {
                this.effectiveTime = effectiveTime;
            }

            public long getExpiryTime() {
                return expiryTime;
            }

            public void setExpiryTime(long expiryTime) {
                this.expiryTime = expiryTime;
            }

            public double getFlowByte() {
                return flowByte;
            }

            public double getSurplusFlowbyte() {
                return surplusFlowbyte;
            }

            public String getPeriod() {
                return period;
            }

            public String getPeriodUnit() {
                return periodUnit;
            }

            public String getMccFlag() {
                return mccFlag;
            }

            public List<String> getMccList() {
                return mccList;
            }

            public List<String> getIso2List() {
                return iso2List;
            }

            public AttrMapBean getAttrMap() {
                return attrMap;
            }

            public List<AccumulatedFlowListBean> getAccumulatedFlowList() {
                return accumulatedFlowList;
            }

            /**
             * Extra package attributes, all kept as strings even where the names suggest numbers
             * or dates, such as flowSize and activeDeadline, so callers parse them. It is
             * Serializable because its enclosing entry holds it in a field.
             */
            public static class AttrMapBean implements Serializable {
                private static final long serialVersionUID = 1L;
                private String activeDeadline;
                private String activeType;
                private String cancelFlag;
                private String effType;
                private String flowSize;
                private String pkDesc;
                private String simCardType;
                private String timeZone;

                public String getActiveDeadline() {
                    return activeDeadline;
                }

                public String getActiveType() {
                    return activeType;
                }

                public String getCancelFlag() {
                    return cancelFlag;
                }

                public String getEffType() {
                    return effType;
                }

                public String getFlowSize() {
                    return flowSize;
                }

                public String getPkDesc() {
                    return pkDesc;
                }

                public String getSimCardType() {
                    return simCardType;
                }

                public String getTimeZone() {
                    return timeZone;
                }
            }
        }
    }
}
