package com.ixvonia.cloudsim.base;

/**
 * Attach and detach pair a presenter with a view of type T. attachView takes an Object, so one
 * base class (BasePresenterImpl) serves the contracts that name T and those that extend this raw.
 */
public interface BasePresenter<T> {
    void attachView(Object view);
    void detachView();
}
