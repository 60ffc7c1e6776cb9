/*
 * Presenter that buys goods through one of three routes: a direct order request to the server, or
 * a hand-off to an AliPay or PayPalPay object that runs its own flow and reports back by callback.
 * Each route records analytics event event030 as success or failure. Resulting order data goes to
 * the view through setPaySuccess. The host activity is kept as context for the progress dialog and
 * the analytics calls, and it is dropped in detachView.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.paypal.PayPalPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;

public class DetailPresenter extends RxPresenter<DetailContract.View> implements DetailContract.Presenter {
    /**
     * Context for ProgressSubscriber and UmengUtil; null after detachView.
     */
    BaseMVPActivity mBaseActivity;

    public DetailPresenter(BaseMVPActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    @Override
    public void pay(String goodsId, int quantity, String currencyType, final String payMethod) {
        CreateDSDSOrderParam param = new CreateDSDSOrderParam();

        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        String userAccount = SharedPreferencesUtil.getString("KEY_USER_ID");
        param.setLoginCustomerId(userAccount);
        param.setChannelType("DSDS");
        param.setLangType(Prefs.getLocaleLang());
        param.setOrderType("BUYPKG");
        param.setOrderMark("订购流量包");

        CreateDSDSOrderParam.OrderItemVoBean orderItemVo = new CreateDSDSOrderParam.OrderItemVoBean();
        orderItemVo.setGoodsId(goodsId);
        orderItemVo.setQuantity(quantity);

        param.setOrderItemVo(orderItemVo);
        param.setCurrencyType(currencyType);
        param.setPayMethod(payMethod);

        JLog.d(param.toString());

        JLog.i("createDSDSOrder param " + param.getStreamNo());
        CloudApi
                .getInstance().createDSDSOrder(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .subscribe(new ProgressSubscriber<CreateDSDSOrderFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(CreateDSDSOrderFb createDSDSOrderFb) {
                        JLog.i("createDSDSOrder _onNext " + createDSDSOrderFb.getStreamNo() + " ResultCode " + createDSDSOrderFb.getResultCode());
                        UmengUtil.event(mBaseActivity,"event030","成功");//统计事件支付购买流量包
                        // Only an ACCOUNT_AMOUNT payment tells the view it succeeded, and the
                        // check ignores case, so 'account_amount' matches too. For any other
                        // method the order is only created here, though the analytics success is
                        // still recorded.
                        if ("ACCOUNT_AMOUNT".equalsIgnoreCase(payMethod))
                            mView.setPaySuccess(createDSDSOrderFb.getData());
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("createDSDSOrder _onError " + resultDesc + " ResultCode " + resultCode);
                        UmengUtil.event(mBaseActivity,"event030","失败");//统计事件支付购买流量包
                        // Same mapping as elsewhere: the two codes become a no-network or a
                        // generic message depending on connectivity, and other codes go to
                        // ServerFbErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext()))
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                            else
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    @Override
    public void aliPay(AliPay aliPay, GoodsInfo goodsInfo, int quantity) {
        // AliPay runs the payment itself. A success with null data is counted in analytics but not
        // passed to the view, and the auth callbacks do nothing.
        aliPay.pay(goodsInfo, quantity, new AliPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean dataBean) {
                UmengUtil.event(mBaseActivity, "event030", "成功");
                if (dataBean != null)
                    mView.setPaySuccess(dataBean);
            }

            @Override
            public void authOnSuccess() {

            }

            @Override
            public void payOnFail() {
                UmengUtil.event(mBaseActivity, "event030", "失败");
            }

            @Override
            public void authOnFail() {

            }
        });
    }

    @Override
    public void paypalPay(PayPalPay payPalPay, GoodsInfo goodsInfo, int quantity) {

        // Same handling as aliPay; a cancel records no analytics event.
        payPalPay.pay(goodsInfo, quantity, new PayPalPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean dataBean) {
                UmengUtil.event(mBaseActivity, "event030", "成功");
                if (dataBean != null)
                    mView.setPaySuccess(dataBean);
            }

            @Override
            public void payOnFail() {
                UmengUtil.event(mBaseActivity, "event030", "失败");
            }

            @Override
            public void payOnCancel() {

            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        this.mBaseActivity = null;
    }
}
