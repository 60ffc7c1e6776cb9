package com.ixvonia.cloudsim.base;

/**
 * Attach and detach pair a presenter with a view of type T.
 */
public interface BasePresenter<T extends BaseView> {
    void attachView(T view);
    void detachView();
}
