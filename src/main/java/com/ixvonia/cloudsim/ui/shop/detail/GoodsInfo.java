/*
 * Turns a product offer from either of two server response shapes, an offer-list entry or a
 * recommended offer, into one Serializable object that screens can pass around. Both constructors
 * copy the same fields one for one, turn the price into a double and wrap the nested attribute
 * block in an AttrMap built by the matching AttrMap constructor. Only some fields have getters;
 * goodsCode, mccFlag, createTime, period, periodUnit and mccList are exposed only through
 * toString.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -827408247605532247L;
    private String goodsId;
    private String goodsCode;
    private String goodsName;
    /**
     * Kept as a double, so prices are subject to binary floating-point rounding when shown or
     * summed.
     */
    private double goodsPrice;
    private String mccFlag;
    private long createTime;
    private double flowByte;
    private String period;
    private String periodUnit;
    private String goodsType;
    private String currencyType;
    private String categoryCode;
    private AttrMap attrMap;
    private List<String> mccList;
    private List<String> iso2List;


    /**
     * Builds from an offer-list entry by copying each field from good; a null good throws
     * NullPointerException on the first getter.
     */
    public GoodsInfo(DSDSOfferListInfoFb.DataBean.DataListBean good) {
        goodsId = good.getGoodsId();
        goodsCode = good.getGoodsCode();
        goodsName = good.getGoodsName();
        goodsPrice = Double.valueOf(good.getGoodsPrice());
        mccFlag = good.getMccFlag();
        createTime = good.getCreateTime();
        flowByte = good.getFlowByte();
        period = good.getPeriod();
        periodUnit = good.getPeriodUnit();
        goodsType = good.getGoodsType();
        currencyType = good.getCurrencyType();
        categoryCode = good.getCategoryCode();
        // The attribute block is always wrapped anew, so a null result from getAttrMap makes the
        // AttrMap constructor throw NullPointerException.
        attrMap = new AttrMap(good.getAttrMap());
        // Both lists keep the references the source bean returns; no copy is made here.
        mccList = good.getMccList();
        iso2List = good.getIso2List();

    }

    /**
     * Same mapping as the offer-list constructor, applied to a recommended offer so both sources
     * give GoodsInfo objects with the same fields filled.
     */
    public GoodsInfo(RecommendOfferFb.DataBean data) {
        goodsId = data.getGoodsId();
        goodsCode = data.getGoodsCode();
        goodsName = data.getGoodsName();
        goodsPrice = Double.valueOf(data.getGoodsPrice());
        mccFlag = data.getMccFlag();
        createTime = data.getCreateTime();
        flowByte = data.getFlowByte();
        period = data.getPeriod();
        periodUnit = data.getPeriodUnit();
        goodsType = data.getGoodsType();
        currencyType = data.getCurrencyType();
        categoryCode = data.getCategoryCode();
        attrMap = new AttrMap(data.getAttrMap());
        mccList = data.getMccList();
        iso2List = data.getIso2List();

    }
    /**
     * 无参构造需要
     */
    public GoodsInfo(){

    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public double getFlowByte() {
        return flowByte;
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

    public AttrMap getAttrMap() {
        return attrMap;
    }

    public List<String> getIso2List() {
        return iso2List;
    }

    /**
     * Lists every field, including those without a getter, so it is the only way to read several
     * of them from outside.
     */
    @Override
    public String toString() {
        return "GoodsInfo{" +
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
     * Nested attribute block copied from the source bean; it must be Serializable too, or
     * serializing the enclosing GoodsInfo fails.
     */
    public static class AttrMap implements Serializable {
        private static final long serialVersionUID = 6949503180886481027L;
        private String pkDesc;
        private String title;
        private String flowSize;
        private String timeZone;
        private String period;
        private String expType;

        /**
         * Copies the six attribute strings from an offer-list entry; a null attrMap throws
         * NullPointerException.
         */
        public AttrMap(DSDSOfferListInfoFb.DataBean.DataListBean.AttrMapBean attrMap) {
            pkDesc = attrMap.getPkDesc();
            title = attrMap.getTitle();
            flowSize = attrMap.getFlowSize();
            timeZone = attrMap.getTimeZone();
            period = attrMap.getPeriod();
            expType = attrMap.getExpType();
        }

        /**
         * Same six-field copy for a recommended offer's attribute block, so both sources fill
         * AttrMap alike.
         */
        public AttrMap(RecommendOfferFb.DataBean.RecommendAttrMap attrMap) {
            pkDesc = attrMap.getPkDesc();
            title = attrMap.getTitle();
            flowSize = attrMap.getFlowSize();
            timeZone = attrMap.getTimeZone();
            period = attrMap.getPeriod();
            expType = attrMap.getExpType();
        }

        public String getPkDesc() {
            return pkDesc;
        }
    }
}
