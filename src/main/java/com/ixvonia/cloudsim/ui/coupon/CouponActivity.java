/*
 * An activity shell for the coupon screen: every init hook is empty and getLayoutId returns 0, so
 * this class supplies no layout, view setup or events itself. It uses Object as its presenter
 * type.
 */
package com.ixvonia.cloudsim.ui.coupon;

import android.os.Bundle;

import com.ixvonia.cloudsim.base.BaseMVPActivity;

/**
 * Implements CouponView, which adds nothing beyond MvpView.
 */
public class CouponActivity extends BaseMVPActivity<Object> implements CouponView {
    @Override
    public void setActionBar() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initInject() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
