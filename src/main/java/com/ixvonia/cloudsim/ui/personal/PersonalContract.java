/*
 * Declares the personal screen's contract: the presenter, bound to this View type, offers
 * getBalance, and the View accepts user info through setBalance.
 */
package com.ixvonia.cloudsim.ui.personal;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;

public interface PersonalContract {

    interface View extends BaseView {
        void setBalance(QueryUserInfoFb queryUserInfoFb);
    }

    interface Presenter extends BasePresenter<View> {
        void getBalance();
    }

}
