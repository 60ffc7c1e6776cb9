/*
 * Pays for a top-up or a package through the WeChat app. pay stores the goods details and a static
 * callback and checks that WeChat is installed and recent enough. startWXPay then creates a CNY
 * order on the server, requests a WeChat credential for it and sends a PayReq to the WeChat app.
 * The outcome is reported by WXPayEntryActivity, which reads the static callBack and order fields,
 * so those fields link this object to that activity. cleanWx detaches the API and drops the
 * callback and the activity.
 */
package com.ixvonia.cloudsim.pay.weixin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.ProgressHandler;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class WeiXinPay {
    private Activity activity;
    private String goodsId;
    private String orderType;
    /**
     * Created and registered in the constructor; after cleanWx detaches it, this instance should
     * not be used to pay again.
     */
    private IWXAPI mIWXApi;
    private String orderDesc;

    /**
     * Holds a dialog only between showLoadingDialog and dismissLoadingDialog.
     */
    private ProgressHandler dialogHandler;

    public interface Callback{
        void notInstalled();
        void notSupport();
        void payOnCancel();
        void payOnFail();
        void payOnSuccess(CreateDSDSOrderFb.DataBean order);
    }
    /**
     * Static so that WXPayEntryActivity can reach it; each pay call replaces it for all instances.
     */
    public static Callback callBack;
    /**
     * Set when the server returns the created order; WXPayEntryActivity passes it to payOnSuccess.
     * cleanWx leaves it as it is.
     */
    public static CreateDSDSOrderFb.DataBean order;

    public WeiXinPay(Activity activity) {
        this.activity = activity;
        // The app id is given to registerApp rather than to createWXAPI.
        mIWXApi = WXAPIFactory.createWXAPI(activity, null);
        mIWXApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    public void cleanWx(){
        mIWXApi.detach();
        activity = null;
        callBack = null;
    }

    public void pay(DenominationFb.DataBean denomination, Callback callBack){
        this.goodsId = denomination.getGoodsId();
        orderType = "TOPUP";
        orderDesc = denomination.getGoodsName();
        // The callback is stored before the check, so notInstalled or notSupport can reach it. A
        // top-up orders a quantity of 1 with an empty promotion code.
        WeiXinPay.callBack = callBack;
        if (isWXAppInstalledAndSupported())
            startWXPay(1, "");
    }

    public void pay(GoodsInfo mealPackage,int quantity , String promotionCode,  Callback callBack){
        this.goodsId = mealPackage.getGoodsId(); //套餐的id
        orderType = "BUYPKG";
        orderDesc = mealPackage.getGoodsName();
        WeiXinPay.callBack = callBack;
        if (isWXAppInstalledAndSupported())
            startWXPay(quantity, promotionCode);
    }

    private void startWXPay(final int quantity, final String promotionCode){
        CreateDSDSOrderParam param = new CreateDSDSOrderParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setChannelType("DSDS");
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setOrderType(orderType);
        param.setPromotionCode(promotionCode);
        if (orderType.equals("TOPUP"))
            param.setOrderMark("充值");
        else if (orderType.equals("BUYPKG"))
            param.setOrderMark("购买套餐");

        CreateDSDSOrderParam.OrderItemVoBean orderItemVo = new CreateDSDSOrderParam.OrderItemVoBean();
        orderItemVo.setGoodsId(goodsId);
        orderItemVo.setQuantity(quantity);
        param.setOrderItemVo(orderItemVo);
        // The currency is fixed to CNY for both the order and the credential request.
        param.setCurrencyType("CNY");
        param.setPayMethod("WEIXIN");
        AppLogger.traceMsg(param.toString());

        CloudApi.getInstance().createDsdsOrder(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .observeOn(Schedulers.io())
                .flatMap(new Function<CreateDSDSOrderFb, Publisher<WeixnCredentialFb>>() {
                    @Override
                    public Publisher<WeixnCredentialFb> apply(CreateDSDSOrderFb createDSDSOrderFb) throws Exception {
                        order = createDSDSOrderFb.getData();
                        if (order != null) {
                            WeixinCredentialParam param = new WeixinCredentialParam();
                            param.setStreamNo(SerialNumberUtil.getStreamNo());
                            param.setAccessToken(UserInfo.getInstance().getAccessToken());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLoginCustomerId(UserInfo.getInstance().getUserId());
                            param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
                            param.setAuthType("TOKEN");
                            AppLogger.traceMsg("AccessParamConst.MERCHANT_CODE_FOR_WEIXIN = "+AccessParamConst.MERCHANT_CODE_FOR_WEIXIN);
                            param.setMerchantCode(AccessParamConst.MERCHANT_CODE_FOR_WEIXIN);
                            param.setOrderSN(order.getOrderSN());
                            // The order amount is divided by 100 as a double, so 1999 is sent as
                            // 19.99.
                            param.setAmount(((double) order.getAmount() / 100));
                            param.setCurrencyType("CNY");
                            param.setOrderDesc(orderDesc);
                            param.setSource("APP");
                            param.setNotifyUrl("https://notify.example/alipay/target/alipayNotify");
                            AppLogger.traceMsg(param.toString());
                            return CloudApi.getInstance().getWeixinCredential(param);
                        } else {
                            // A response without an order becomes an error that carries the
                            // response as JSON, so the chain ends in _onError and payOnFail.
                            return Flowable.error(new Throwable(JSON.toJSONString(createDSDSOrderFb)));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<WeixnCredentialFb>(activity) {
                    @Override
                    protected void _onNext(WeixnCredentialFb weixnCredentialFb) {
                        AppLogger.traceMsg("_onNext WeixnCredentialFb =  " + weixnCredentialFb.toString());
                        // A credential response without data reports payOnFail and sends no
                        // request.
                        if (weixnCredentialFb.getData() != null) {
                            weixinPay(weixnCredentialFb.getData());
                        } else {
                            if (null != callBack)
                                callBack.payOnFail();
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        AppLogger.traceMsg("_onError  resultCode=  " + resultCode + "  resultDesc "+resultDesc);
                        if (null != callBack)
                            callBack.payOnFail();
                        // dismissLoadingDialog does nothing when no dialog is showing.
                        dismissLoadingDialog();
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                    }
                });

    }

    /**
     * Copies the server-supplied credential fields unchanged into the PayReq. sendReq returns
     * before the payment finishes; the result arrives later in WXPayEntryActivity.onResp.
     */
    private void weixinPay(WeixnCredentialFb.DataBean weixnCredentialFb) {
        PayReq req = new PayReq();
        // The same app id string as the one registered in the constructor.
        req.appId = "YOUR_WEIXIN_APP_ID";
        req.partnerId = weixnCredentialFb.getPartnerid();
        req.prepayId = weixnCredentialFb.getPrepayid();
        req.nonceStr = weixnCredentialFb.getNoncestr();
        req.timeStamp = weixnCredentialFb.getTimestamp();
        req.packageValue = weixnCredentialFb.getPackageX();
        req.sign = weixnCredentialFb.getSign();
        req.extData = "app data"; // optional
        mIWXApi.sendReq(req);
    }

    public void showLoadingDialog(){
        dialogHandler = new ProgressHandler(activity,null,false);
        dialogHandler.show();
    }

    /**
     * Clears the handler, so a second call does nothing.
     */
    public void dismissLoadingDialog(){
        if(null != dialogHandler){
            dialogHandler.dismiss();
            dialogHandler = null;
        }
    }

    /**
     * Installation is checked before the API level. Each failure shows a toast, tells the callback
     * and returns false, so no order is created.
     */
    private boolean isWXAppInstalledAndSupported() {//判断 微信app是否存在
        if(!mIWXApi.isWXAppInstalled()) {
            ToastUtil.showToastRes(R.string.weixin_not_installed);
            if(null != callBack)
                callBack.notInstalled();
            return false;
        } else if(mIWXApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtil.showToastRes(R.string.api_not_support);
            if(null != callBack)
                callBack.notSupport();
            return false;
        } else {
            return true;
        }
    }
}
