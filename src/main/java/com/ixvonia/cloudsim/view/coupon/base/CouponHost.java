/*
 * Marker type: a ComponentHost that adds no methods of its own.
 */
package com.ixvonia.cloudsim.view.coupon.base;

public interface CouponHost<P> extends ComponentHost<P> {
}
