/*
 * Pairs the recharge screen's presenter and view interfaces; the presenter side adds nothing to
 * Presenter, while the view receives loaded denominations, user info, completed orders and error
 * codes.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;

/**
 * 余额充值页面
 */
public class RechargeContract {
    // 充值页面操作接口
    interface RechargePresenterApi extends Presenter {

    }

    // 充值页面视图接口
    interface RechargeView extends MvpView {

        void showDenominations(DenominationFb denominations);
        void showUserInfo(QueryUserInfoFb userInfo);
        void showPaymentResult(CreateDSDSOrderFb.DataBean orderInfo);
        /**
         * Only the user-info request reports errors through this method; the denomination request
         * does not call it.
         */
        void showError(String errCode, String errMsg);
    }

}
