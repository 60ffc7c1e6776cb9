package com.ixvonia.cloudsim.base;

/**
 * Marker interface for views that a Presenter attaches to.
 */
public interface MvpView<T> {
}
