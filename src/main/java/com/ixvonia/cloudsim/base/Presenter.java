package com.ixvonia.cloudsim.base;

/**
 * Presenter that can be attached to and detached from an MvpView.
 */
public interface Presenter<T> {

    /**
     * Binds this presenter to the view (a T; Object, as in BasePresenter); detachView reverses
     * the binding.
     */
    void attachView(Object mvpView);

    void detachView();
}
