/*
 * Creates a package order on the server and drives Alipay and WeChat payments, passing resulting
 * order data to the attached view through onOrderCreated. createDSDSOrder builds the request from
 * stored user and locale values, runs it through the ioToMain and result-check transformers with a
 * progress subscriber tied to the activity, and forwards the data only for account-balance
 * payments. Each successful path stores a payment-mode number in preferences: 0 for balance, 2 for
 * WeChat and 3 for Alipay. Failures are reported through toasts or the shared server error
 * handler.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;

public class TradeDetailPresenter extends BasePresenterImpl<TradeDetailContract.TradeDetailView> implements TradeDetailContract.Presenter {
    /**
     * Activity used as context for preferences, tracking and the progress subscriber.
     */
    BaseMVPActivity mBaseActivity;

    public TradeDetailPresenter(BaseMVPActivity odrActivity) {
        mBaseActivity = odrActivity;
    }

    /**
     * 创建订购订单
     *
     * @param goodsId           商品ID
     * @param quantity          数量
     * @param currencyType      货币类型
     * @param payMethod         支付渠道
     * @param promotionCodeParm 优惠码
     */
    public void createDSDSOrder(final String goodsId, final int quantity, final String currencyType, final String payMethod, String promotionCodeParm) {
        //请求参数初始化
        CreateDSDSOrderParam param = new CreateDSDSOrderParam();

        // A new stream number per request; it is logged below and the response's stream number is
        // logged in _onNext, so the two log lines can be compared.
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setChannelType("DSDS");
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setOrderType("BUYPKG");
        param.setOrderMark("订购流量包");

        // The promotion code is handed to the setter as given, null included.
        String promotionCode = promotionCodeParm;
        param.setPromotionCode(promotionCode);
        // One order item per request; quantity sits on the item rather than on the order.
        CreateDSDSOrderParam.OrderItemVoBean orderItemVo = new CreateDSDSOrderParam.OrderItemVoBean();
        orderItemVo.setGoodsId(goodsId);
        orderItemVo.setQuantity(quantity);
        param.setOrderItemVo(orderItemVo);
        param.setCurrencyType(currencyType);
        param.setPayMethod(payMethod);

        // The full parameter goes to trace level and only the stream number to info level.
        AppLogger.traceMsg(param.toString());
        AppLogger.infoMsg("createDSDSOrder param " + param.getStreamNo());

        //订单创建
        CloudApi.getInstance().createDsdsOrder(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber(mBaseActivity) {
                    @Override
                    protected void _onNext(Object fb) {
                        // The subscriber receives Object, so the result is cast; a response of any
                        // other type throws ClassCastException here.
                        handleOrderCreated((CreateDSDSOrderFb) fb);
                    }

                    protected void handleOrderCreated(CreateDSDSOrderFb fb) {
                        AppLogger.infoMsg("createDSDSOrder _onNext " + fb.getStreamNo() + " ResultCode " + fb.getResultCode());
                        MtaTracker.trackEvent(mBaseActivity, "event030", "成功");
                        // Only balance payments, matched case-insensitively, reach the view here;
                        // for other pay methods this presenter does nothing more after the order
                        // is created.
                        if ("ACCOUNT_AMOUNT".equalsIgnoreCase(payMethod)) {//余额支付
                            //记录余额支付方式
                            PreferenceHelper.saveIntToCurrentPref(mBaseActivity,
                                    "KEY_PRE_BUG_PAYMENT_MODE",
                                    0);
                            mView.onOrderCreated(fb.getData());
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String message) {
                        AppLogger.infoMsg("createDSDSOrder _onError " + message + " ResultCode " + resultCode);
                        MtaTracker.trackEvent(mBaseActivity, "event030", "失败");
                        // For example resultCode 110999999 with the device offline shows the
                        // 110999404 message and returns; online, either code shows the 404999404
                        // message, and every other code goes to ServerErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                                return;
                            }
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                        } else {
                            //统一错误处理
                            ServerErrorHandler.handleErrorCode(resultCode, message);
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param aliPay    支付宝
     * @param goodsInfo 商品信息
     * @param quantity  数量
     * @param orderInfo 订单信息
     */
    public void payByAli(AliPay aliPay, GoodsInfo goodsInfo, int quantity, String orderInfo) {
        // Only payOnSuccess acts, storing mode 3 and forwarding the order data; failure and auth
        // callbacks are ignored.
        aliPay.pay(goodsInfo, quantity, orderInfo, new AliPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean data) {
                //对于支付宝支付，这个值设为3
                PreferenceHelper.saveIntToCurrentPref(mBaseActivity,
                        "KEY_PRE_BUG_PAYMENT_MODE",
                        3);
                // A null result still records the payment mode but leaves the view untouched.
                if (data != null) {
                    mView.onOrderCreated(data);
                }
            }

            @Override
            public void payOnFail() {
            }

            @Override
            public void authOnSuccess() {
            }

            @Override
            public void authOnFail() {
            }
        });
    }

    /**
     * Every WeChat callback first dismisses WeiXinPay's loading dialog so it does not stay up
     * after the flow ends; success then stores mode 2 and forwards non-null data.
     */
    public void payByWeiXin(WeiXinPay weiXinPay, GoodsInfo goodsInfo, int quantity, String orderInfo) {
        weiXinPay.pay(goodsInfo, quantity, orderInfo, new WeiXinPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean data) {
                weiXinPay.dismissLoadingDialog();
                //对于微信支付，这个值设为2
                PreferenceHelper.saveIntToCurrentPref(mBaseActivity,
                        "KEY_PRE_BUG_PAYMENT_MODE",
                        2);
                if (data != null) {
                    mView.onOrderCreated(data);
                }
            }

            @Override
            public void payOnCancel() {
                // Cancel and failure show the same failure toast, so the user cannot tell them
                // apart.
                weiXinPay.dismissLoadingDialog();
                ToastUtil.showToastRes(R.string.weixin_pay_fail);
            }

            @Override
            public void payOnFail() {
                weiXinPay.dismissLoadingDialog();
                ToastUtil.showToastRes(R.string.weixin_pay_fail);
            }

            @Override
            public void notInstalled() {
                // Not installed and not supported only close the dialog, with no message shown
                // here.
                weiXinPay.dismissLoadingDialog();
            }

            @Override
            public void notSupport() {
                weiXinPay.dismissLoadingDialog();
            }
        });
    }

    /**
     * Adds nothing to the base detach.
     */
    @Override
    public void detachView() {
        super.detachView();
    }
}
