/*
 * MVP contract for the goods detail screen: the presenter offers three payment routes, and the
 * view receives order data once a payment has succeeded.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.paypal.PayPalPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;

public interface DetailContract {

    interface View extends BaseView {

        void setPaySuccess(CreateDSDSOrderFb.DataBean data);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Creates the order on the server directly, without a third-party payment object.
         */
        void pay(String goodsId, int quantity, String currencyCode, String payMethod);

        void aliPay(AliPay aliPay, GoodsInfo goodsInfo, int quantity);

        void paypalPay(PayPalPay paypalPay, GoodsInfo goodsInfo, int quantity);
    }
}
