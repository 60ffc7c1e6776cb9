/*
 * Defines a demo contract in which the presenter's getMessage sends a login request and the view
 * receives the result.
 */
package com.ixvonia.cloudsim.ui.mvpdemo;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.login.LoginFb;

public interface TestContract {

    interface View extends BaseView {

        /**
         * Called only when the login response reports a success code.
         */
        void setMessage(LoginFb message);
        void send();
        // activity回调这个方法
        // 显示到界面上
    }

    interface Presenter extends BasePresenter<View> {
        // presenter定义的方法
        void getMessage();
        // activity调用这个方法

    }

}
