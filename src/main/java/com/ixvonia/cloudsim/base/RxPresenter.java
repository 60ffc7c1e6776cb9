package com.ixvonia.cloudsim.base;

/**
 * Base of the RxJava presenters: the view handling of BasePresenterImpl; their streams end with
 * the screen through RxLifecycle.
 */
public abstract class RxPresenter<T> extends BasePresenterImpl<T> {
}
