/*
 * Single-method contract; BaseCouponPresenter implements it and leaves start() abstract.
 */
package com.ixvonia.cloudsim.view.coupon.base;

public interface CouponStarter {
    void start();
}
