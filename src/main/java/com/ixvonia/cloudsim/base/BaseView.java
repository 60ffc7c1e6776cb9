package com.ixvonia.cloudsim.base;

/**
 * Marker type bounding BasePresenter; it declares no methods.
 */
public interface BaseView<T> {
}
