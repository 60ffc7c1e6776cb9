/*
 * Holds one goods entry with getters only; nothing in the class sets its fields. HomeTabFragment
 * compares orderRelationId with the answer's usingOrderRelationId and shows goodsName as the
 * package in use.
 */
package com.ixvonia.cloudsim.ui.QueryUsingGoods;

import java.util.List;

/**
 * One goods item in use, as QueryUsingGoodsInfo lists it.
 */
public class GoodsListBean {
    private String goodsId;
    private String goodsName;
    private String categoryCode;
    /**
     * Matched with String.equals against the using order id in HomeTabFragment.findGoods, so the
     * match is exact and case-sensitive; a null here never matches.
     */
    private String orderRelationId;
    private double surplusFlowbyte;
    private AttrMapBean attrMap;
    /**
     * The getter returns this list itself, or null when it was never set.
     */
    private List<AccumulatedFlowListBean> accumulatedFlowList;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getOrderRelationId() {
        return orderRelationId;
    }

    public double getSurplusFlowbyte() {
        return surplusFlowbyte;
    }

    public AttrMapBean getAttrMap() {
        return attrMap;
    }

    public List<AccumulatedFlowListBean> getAccumulatedFlowList() {
        return accumulatedFlowList;
    }

    public static class AttrMapBean {
        private String flowSize;

        public String getFlowSize() {
            return flowSize;
        }
    }
}
