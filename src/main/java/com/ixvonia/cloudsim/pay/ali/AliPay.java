/*
 * Drives an Alipay purchase from order creation to the server-side success report. A pay overload
 * stores the goods id, order type and description in fields. createDSDSOrder then chains two
 * server calls: one creates the order, the other turns its number and amount into an Alipay order
 * string. alipay runs the blocking SDK call on a pool thread and posts the result map to mHandler.
 * mHandler maps the status onto the Callback and, on success, reports the trade number through
 * paySucssessCall. The asynchronous steps read the fields stored by pay, so a second pay call
 * before the first completes overwrites them.
 */
package com.ixvonia.cloudsim.pay.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.pay.BuySuccessCallFb;
import com.ixvonia.cloudsim.pay.BuySuccessCallParam;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.alipay.AuthResult;
import com.ixvonia.cloudsim.utils.alipay.PayResult;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.reactivestreams.Publisher;

public class AliPay {
    /**
     * What-codes for messages posted to mHandler; handleMessage picks its branch by them and sends
     * any other code to payOnFail.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Used by the progress subscriber and by PayTask; cleanAliPay nulls it together with callBack.
     */
    private Activity activity;
    private Callback callBack;

    private String goodsId;
    private String orderDesc;
    /**
     * Trade number sliced out of the Alipay order string in the credential _onNext and later
     * passed to paySucssessCall; it stays null if the string holds no out_trade_no.
     */
    private String out_order;//out_trade_no out_order
    private String orderType;

    /**
     * Order data from the create-order response, written on an io thread inside the flatMap and
     * read on the handler thread when success is reported.
     */
    public CreateDSDSOrderFb.DataBean order;
    public AliPay(Activity activity){
        this.activity = activity;
    }

    /**
     * Afterwards every callback branch is skipped by its null check, so results arriving late are
     * dropped.
     */
    public void cleanAliPay(){
        this.activity = null;
        this.callBack = null;
    }

    /**
     * Top-up path: always orders quantity 1 with an empty promotion code under order type TOPUP.
     */
    public void pay(DenominationFb.DataBean dataBean,Callback callback){
        this.goodsId = dataBean.getGoodsId();
        this.orderType = "TOPUP";
        this.orderDesc = dataBean.getGoodsName();
        this.callBack = callback;
        createDSDSOrder(1,"");
    }

    /**
     * Package path: passes the caller's quantity and promotion code straight into the order
     * request under order type BUYPKG.
     */
    public void pay(GoodsInfo goodsBean,int quantity, String promotionCode, Callback callback){
        this.goodsId = goodsBean.getGoodsId();
        this.orderType = "BUYPKG";
        this.orderDesc = goodsBean.getGoodsName();
        this.callBack = callback;
        createDSDSOrder(quantity,promotionCode);
    }

    /**
     * 通过HTTP获取支付宝订单信息
     */
    private void createDSDSOrder(int quantity, String promotionCode){

        CreateDSDSOrderParam reqParam = new CreateDSDSOrderParam();
        reqParam.setStreamNo(SerialNumberUtil.getStreamNo());
        reqParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        reqParam.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        reqParam.setChannelType("DSDS");
        reqParam.setLangType(LocaleUtils.getLocaleTag());
        reqParam.setOrderType(orderType);
        reqParam.setPromotionCode(promotionCode);
        if(orderType.equals("TOPUP")){
            reqParam.setOrderMark("充值");
        }else if(orderType.equals("BUYPKG")){
            //购买套餐
            reqParam.setOrderMark("购买套餐");
        }
        CreateDSDSOrderParam.OrderItemVoBean orderItemVo = new CreateDSDSOrderParam.OrderItemVoBean();
        orderItemVo.setGoodsId(goodsId);
        orderItemVo.setQuantity(quantity);
        reqParam.setOrderItemVo(orderItemVo);
        reqParam.setCurrencyType("CNY");
        reqParam.setPayMethod("ALIPAY");
        AppLogger.traceMsg(reqParam.toString());
        AppLogger.infoMsg("createDSDSOrder param "+reqParam.getStreamNo()+"  "+quantity);
        // The created order feeds the credential request. The observeOn(Schedulers.io()) moves the
        // flatMap body, which starts the second request, off the main thread, and the later
        // observeOn brings results back to the main thread for the ProgressSubscriber.
        CloudApi.getInstance().createDsdsOrder(reqParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .observeOn(Schedulers.io()).flatMap(new Function<CreateDSDSOrderFb, Publisher<AlipayCredentialFb>>() {
                    @Override
                    public Publisher<AlipayCredentialFb> apply(CreateDSDSOrderFb fb) throws Exception {
                        // Kept in the field so the handler can pass it to payOnSuccess later.
                        order = fb.getData();
                        // If the response has no data the mapper returns null, which RxJava's
                        // flatMap treats as an error rather than making a second request.
                        Flowable<AlipayCredentialFb> alipayCredential = null;
                        if(order != null){
                            AlipayCredentialParam reqParam1 = new AlipayCredentialParam();
                            reqParam1.setStreamNo(SerialNumberUtil.getStreamNo());
                            reqParam1.setAccessToken(UserInfo.getInstance().getAccessToken());
                            reqParam1.setPartnerCode(AccessParamConst.PARTNERCODE);
                            reqParam1.setLoginCustomerId(UserInfo.getInstance().getUserId());
                            reqParam1.setMvnoCode(UserInfo.getInstance().getMvnoCode());
                            reqParam1.setAuthType("TOKEN");
                            reqParam1.setMerchantCode(AccessParamConst.MERCHANT_CODE);
                            reqParam1.setOrderSN(order.getOrderSN());
                            // Dividing by 100 gives the yuan value the credential request carries,
                            // e.g. 1990 becomes 19.9.
                            reqParam1.setAmount(order.getAmount()/100.00);
                            reqParam1.setCurrencyType("CNY");
                            reqParam1.setOrderDesc(orderDesc);
                            reqParam1.setSource("SDK");
                            reqParam1.setNotifyUrl("https://pay.service.example/alipay/target/alipayNotify");
                            AppLogger.traceMsg(reqParam1.toString());
                            AppLogger.infoMsg("createDSDSOrder AlipayCredentialParam "+ reqParam1.getStreamNo());
                            alipayCredential = CloudApi.getInstance().getAlipayCredential(reqParam1);
                        }
                        return alipayCredential;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AlipayCredentialFb>(activity){
                    @Override
                    protected void _onNext(AlipayCredentialFb feeback) {
                        AppLogger.traceMsg(feeback.toString());
                        AppLogger.infoMsg("createDSDSOrder AlipayCredentialFb _onNext "+feeback.getStreamNo()+" ResultCode "+feeback.getResultCode());
                        if(null == feeback.getData()){
                            ToastUtil.showToast("feeback.getData is null");
                        }else{
                            String orderString = feeback.getData().getOrderString();
                            int index = -1;
                            if(orderString.contains("out_trade_no")){
                                index = orderString.indexOf("out_trade_no");
                                // 12 is the key's length and the extra 2 skip the next two
                                // characters; the last character of the string is dropped too.
                                // Tracing a=b&out_trade_no="T1"&x=y: the key sits at 4, the slice
                                // starts at 18 on T and gives T1"&x=, index2 is 3, and
                                // substring(0,2) leaves T1. The slice expects an & after the
                                // value.
                                String out_order_all = orderString.substring(index+12+2,orderString.length()-1);
                                int index2 = out_order_all.indexOf("&");
                                String out_my = out_order_all.substring(0,index2-1);
                                out_order = out_my;
                                AppLogger.traceMsgWithTag("paySucssessCall","createDSDSOrder succ out_order="+out_order);
                            }

                            // The SDK gets the full, unmodified order string; out_order is only a
                            // copy kept for the success report.
                            alipay(feeback.getData().getOrderString());
                        }
                    }

                    // Errors from either server call land here, and the caller sees payOnFail
                    // before the shared error handler runs.
                    @Override
                    protected void _onError(String resultCode, String errorMsg) {
                        AppLogger.infoMsg("createDSDSOrder AlipayCredentialFb _onError "+errorMsg +" ResultCode "+resultCode);
                        if(callBack != null){
                            callBack.payOnFail();
                        }
                        ServerErrorHandler.handleErrorCode(resultCode,errorMsg);
                    }
                });


    }


    /**
     * 支付宝支付业务
     *
     */
    private void alipay(final String payInfo){

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the shared pool, and the
        // result map comes back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果

                Map<String,String> result = alipay.payV2(payInfo,true);
                AppLogger.infoMsgWithTag("msp",result.toString());
                // Sending the map as an SDK_PAY_FLAG message makes handleMessage process it on the
                // handler's looper thread, where callbacks and toasts run.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        ThreadPoolManager.getInstance().execute(payRunnable);

    }



    /**
     * Created by the no-argument Handler constructor during field initialization, so it binds to
     * the looper of the thread that constructs AliPay, which must have one.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only resultStatus "9000" counts as success; every other status shows the failure
                // toast and calls payOnFail.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if(callBack != null){
                            // payOnSuccess runs before the server report, and both are skipped
                            // once cleanAliPay has cleared callBack.
                            callBack.payOnSuccess(order);
                            paySucssessCall(out_order);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToastRes(R.string.weixin_pay_fail);
                        if(callBack != null){
                            callBack.payOnFail();
                        }
                    }
                    break;
                }
                // Auth succeeds only when resultStatus is "9000" and the result code is "200"; any
                // other pair goes to authOnFail, and both branches toast the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.showToast(
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                        if(callBack != null){
                            callBack.authOnSuccess();
                        }
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToast(
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                        if(callBack != null){
                            callBack.authOnFail();
                        }
                    }
                    break;
                }
                default:
                    if(callBack != null){
                        callBack.payOnFail();
                    }
                    break;
            }
        }
    };
    /**
     * Called on the handler's thread; the pay methods also report server errors from the order and
     * credential requests.
     */
    public interface Callback{
        void payOnSuccess(CreateDSDSOrderFb.DataBean order);
        void payOnFail();

        void authOnSuccess();
        void authOnFail();

    }

    /**
     * Reports a finished trade to the server, keyed by the out_trade_no taken from the order
     * string; the outcome is only logged and never reaches the Callback.
     */
    public void paySucssessCall(String out_order){
        AppLogger.traceMsgWithTag("paySucssessCall","pay success call back");
        BuySuccessCallParam buySuccessCallParam = new BuySuccessCallParam();
        buySuccessCallParam.setStreamNo(SerialNumberUtil.getStreamNo());
        buySuccessCallParam.setApiMethod("task.consumer.callback");
        buySuccessCallParam.setAuthType("TOKEN");
        buySuccessCallParam.setAuthCode(UserInfo.getInstance().getAccessToken());
        buySuccessCallParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        buySuccessCallParam.setOutTradeNo(out_order);
        buySuccessCallParam.setVersion("3.0");
        buySuccessCallParam.setTimeStamp(DateUtil2.getTimestampWithMillis());
        buySuccessCallParam.setPlatAppId("YOUR_PLAT_APP_ID");
        AppLogger.infoMsgWithTag("DetailPresenter","paySucssessCall param="+buySuccessCallParam.toString());
        // With observeOn(Schedulers.io()) after the transformer, the log-only subscriber methods
        // run on an io thread.
        CloudApi.getInstance().reportBuySuccess(buySuccessCallParam).compose(RxTransformers.getInstance().ioToMainTransformer())
                .observeOn(Schedulers.io())
                .subscribe(new ErrorMappingSubscriber<BuySuccessCallFb>() {
                    @Override
                    protected void _onNext(BuySuccessCallFb buySuccessCallFb) {
                        AppLogger.traceMsgWithTag("paySucssessCall","_onNext buySuccessCallFb="+buySuccessCallFb.toString());
                    }

                    @Override
                    protected void _onError(String resultCode, String resultMsg) {
                        AppLogger.traceMsgWithTag("paySucssessCall","_onError paySucssessCall resultCode="+resultCode);
                    }
                });
    }
}
