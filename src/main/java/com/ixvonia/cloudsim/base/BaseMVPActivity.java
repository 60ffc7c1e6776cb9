package com.ixvonia.cloudsim.base;

import android.os.Bundle;

/**
 * BaseActivity with a presenter: initInject creates mPresenter before the screen's hooks run;
 * a BasePresenterImpl gets this screen attached as its view and detached when the screen is
 * destroyed.
 */
public abstract class BaseMVPActivity<T> extends BaseActivity {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initInject();
        if (mPresenter instanceof BasePresenterImpl) {
            ((BasePresenterImpl) mPresenter).attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates mPresenter.
     */
    protected void initInject() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter instanceof BasePresenterImpl) {
            ((BasePresenterImpl) mPresenter).detachView();
        }
    }
}
