package com.ixvonia.cloudsim.base;

/**
 * Presenter that can be attached to and detached from an MvpView.
 */
public interface Presenter<T extends MvpView> {

    /**
     * Binds this presenter to the view; detachView reverses the binding.
     */
    void attachView(T mvpView);

    void detachView();
}
