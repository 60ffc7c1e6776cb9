/*
 * Request body for creating one order. The caller sets the order-level fields through setters and
 * nests exactly one OrderItemVoBean, holding a goods id and a quantity. The stream number is the
 * only field that can be read back.
 */
package com.ixvonia.cloudsim.ui.goods;

/**
 * Body of CreateDSDSOrder: one goods item, how it is paid and the coupon to apply.
 */
public class CreateDSDSOrderParam {
    private String streamNo;
    private String partnerCode;
    private String langType;
    private String loginCustomerId;
    private String channelType;
    private String currencyType;
    private String orderMark;
    private String orderType;
    private String payMethod;
    private String promotionCode;
    /**
     * Holds a single item rather than a list, so each request orders exactly one goods entry; the
     * request carries null if it is never set.
     */
    private OrderItemVoBean orderItemVo;

    /**
     * The only getter here, so a caller can read back the stream number it set, for example to log
     * or match it.
     */
    public String getStreamNo() {
        return streamNo;
    }

    public void setStreamNo(String streamNo) {
        this.streamNo = streamNo;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setOrderMark(String orderMark) {
        this.orderMark = orderMark;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setOrderItemVo(OrderItemVoBean orderItemVo) {
        this.orderItemVo = orderItemVo;
    }

    /**
     * Names the goods item and how many to order; quantity is an int and stays 0 unless
     * setQuantity is called.
     */
    public static class OrderItemVoBean {
        private String goodsId;
        private int quantity;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
