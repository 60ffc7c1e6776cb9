/*
 * Declares the recharge screen's contract: the presenter fetches user info and denominations, and
 * starts payment either by goods id, currency and pay type, or through an AliPay or PayPalPay
 * object with one denomination.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.paypal.PayPalPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;

public class RechargeContact {

    interface View extends BaseView {
        void setUserInfo(QueryUserInfoFb queryUserInfoFb);
        void setDenominationInfo(DenominationFb denominationFb);
        /**
         * A successful payment is handed over as order data, while setErrorInfo takes a code and a
         * message.
         */
        void setPaySuccess(CreateDSDSOrderFb.DataBean dataBean);
        void setErrorInfo(String code, String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getUserInfo();
        void pay(String goodId, String currency, String payType);
        void getDenominationInfo();

        /**
         * Each provider-specific call pairs the provider object with one DenominationFb entry.
         */
        void aliPay(AliPay aliPay, DenominationFb.DataBean dataBean);
        void paypalPay(PayPalPay payPalPay, DenominationFb.DataBean dataBean);
    }

}
