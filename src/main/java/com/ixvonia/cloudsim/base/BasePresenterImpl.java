package com.ixvonia.cloudsim.base;

/**
 * Presenter base class: BaseMVPActivity attaches its screen as mView after initInject and
 * detaches it when the screen is destroyed. attachView takes an Object, as BasePresenter and
 * Presenter declare it, so the subclasses can implement those contracts raw or with a view type.
 */
public abstract class BasePresenterImpl<T> {
    protected T mView;

    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        this.mView = (T) view;
    }

    public void detachView() {
        this.mView = null;
    }
}
