package com.ixvonia.cloudsim.view.coupon.base;

public interface CouponHost extends ComponentHost {
}
