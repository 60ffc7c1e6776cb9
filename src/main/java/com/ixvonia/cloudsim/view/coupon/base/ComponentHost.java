package com.ixvonia.cloudsim.view.coupon.base;

/**
 * 组件宿主接口
 */
public interface ComponentHost<T> {
}
