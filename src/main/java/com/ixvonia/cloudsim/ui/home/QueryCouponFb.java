package com.ixvonia.cloudsim.ui.home;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of coupon/checkUserOffer: {"data":{"hasCoupon":..,"couponCount":..,"url":..}}. With an
 * offer, url is the activity page the home screen opens as a pop-up (CouponWebViewActivity).
 */
public class QueryCouponFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean hasCoupon;
        private int couponCount;
        private String url;

        public boolean isHasCoupon() {
            return hasCoupon;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public String getUrl() {
            return url;
        }
    }
}
