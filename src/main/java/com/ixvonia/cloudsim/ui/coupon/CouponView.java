/*
 * A package-private view interface for the coupon screen that adds no methods to MvpView.
 */
package com.ixvonia.cloudsim.ui.coupon;

import com.ixvonia.cloudsim.base.MvpView;

interface CouponView extends MvpView {
}
