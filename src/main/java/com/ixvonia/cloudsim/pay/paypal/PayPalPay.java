/*
 * Runs a PayPal checkout without a PayPal SDK, as three server calls followed by a hand-off to
 * another app. pay records the goods id, order type and description. getPaypalCurrencyType then
 * asks the server for the currency, creates an order in that currency and requests a PayPal
 * credential for it. paypal opens the credential's approval page with startActivityForResult. The
 * owning activity must forward its onActivityResult here; that method asks the server whether the
 * order produced packages and reports success, cancel or failure through Callback. The order field
 * joins the two halves, so a result that arrives before an order exists is ignored.
 */
package com.ixvonia.cloudsim.pay.paypal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderFb;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class PayPalPay {

    private static final String TAG = "paymentExample";
    private static final String CONFIG_CLIENT_ID = "credentials from developer.paypal.com";
    /**
     * Request code given to startActivityForResult in paypal; onActivityResult ignores every other
     * code, so both places must keep using this constant.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;

    private Activity activity;
    /**
     * goodsId, orderType and orderDesc are written by pay and read later inside the asynchronous
     * request chain, so they must not change until that chain has finished.
     */
    private String goodsId;
    private String orderType;
    private String orderDesc;

    /**
     * Stays null until pay runs; every use checks for null before calling it.
     */
    private Callback callBack;

    /**
     * Outcome hooks for one payment attempt; payOnSuccess receives the order that was created on
     * the server.
     */
    public interface Callback{
        void payOnCancel();
        void payOnFail();
        void payOnSuccess(CreateDSDSOrderFb.DataBean order);
    }

    public static String paypalCollection = "Example Merchant";
    /**
     * Set from the order-creation response inside the chain. onActivityResult reads it for the
     * order number and hands it to payOnSuccess; while it is null, results are ignored.
     */
    public CreateDSDSOrderFb.DataBean order;
    /**
     * Last credential received from the server, kept after paypal has used it.
     */
    PaypalCredentialFb.DataBean dataBean;

    public PayPalPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * A top-up always orders a quantity of 1 with an empty promotion code.
     */
    public void pay(DenominationFb.DataBean denomination, Callback callBack){
        this.goodsId = denomination.getGoodsId();
        orderType = "TOPUP";
        orderDesc = denomination.getGoodsName();
        this.callBack = callBack;
        getPaypalCurrencyType(1, "");

    }

    /**
     * Package purchase; quantity and promotionCode go unchanged into the order item and the order
     * request.
     */
    public void pay(GoodsInfo mealPackage,int quantity , String promotionCode, Callback callBack){
        this.goodsId = mealPackage.getGoodsId(); //套餐的id
        orderType = "BUYPKG";
        orderDesc = mealPackage.getGoodsName();
        this.callBack = callBack;
        getPaypalCurrencyType(quantity, promotionCode);
    }

    /**
     * Defaults to EUR but is replaced by the server's answer before the order is created. The same
     * value is then sent with both the order and the credential request, so the two agree.
     */
    private String currency_type = "EUR";

    /**
     * Each step starts only after the previous request has delivered its answer: currency type,
     * then order creation, then credential. Errors that reach the subscriber go to _onError, which
     * reports payOnFail and passes the code to ServerErrorHandler.
     */
    private void getPaypalCurrencyType(final int quantity, final String promotionCode) {
        GetPaypalCurrencyTypeParam param = new GetPaypalCurrencyTypeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setAccessToken(UserInfo.getInstance().getAccessToken());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        param.setAuthType("TOKEN");
        param.setMerchantCode(AccessParamConst.MERCHANT_CODE);
        AppLogger.traceMsg(param.toString());

        CloudApi.getInstance().getPaypalCurrencyType(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .observeOn(Schedulers.io())
                .flatMap(new Function<GetPaypalCurrencyTypeFb, Publisher<CreateDSDSOrderFb>>() {
                    @Override
                    public Publisher<CreateDSDSOrderFb> apply(GetPaypalCurrencyTypeFb getPaypalCurrencyTypeFb) throws Exception {
                        // Only a non-empty currency from the server leads on to order creation.
                        currency_type = getPaypalCurrencyTypeFb.getData().getCurrencyType();
                        if (null != currency_type && currency_type.length() > 0) {
                            CreateDSDSOrderParam param = new CreateDSDSOrderParam();
                            param.setStreamNo(SerialNumberUtil.getStreamNo());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
                            param.setChannelType("DSDS");
                            param.setLangType(LocaleUtils.getLocaleTag());
                            param.setOrderType(orderType);
                            param.setPromotionCode(promotionCode);
                            // The order mark is a fixed text chosen by orderType; any other type
                            // leaves it unset.
                            if (orderType.equals("TOPUP"))
                                param.setOrderMark("充值");
                            else if (orderType.equals("BUYPKG"))
                                param.setOrderMark("购买套餐");

                            CreateDSDSOrderParam.OrderItemVoBean orderItemVo = new CreateDSDSOrderParam.OrderItemVoBean();
                            orderItemVo.setGoodsId(goodsId);
                            orderItemVo.setQuantity(quantity);
                            param.setOrderItemVo(orderItemVo);
                            param.setCurrencyType(currency_type);
                            param.setPayMethod("PAYPAL");
                            AppLogger.traceMsg(param.toString());
                            return CloudApi.getInstance().createDsdsOrder(param);
                        }
                        return null;
                    }
                })
                .flatMap(new Function<CreateDSDSOrderFb, Publisher<PaypalCredentialFb>>() {
                    @Override
                    public Publisher<PaypalCredentialFb> apply(CreateDSDSOrderFb createDSDSOrderFb) throws Exception {
                        // Stored on the instance because onActivityResult needs the order number
                        // after the approval page returns.
                        order = createDSDSOrderFb.getData();
                        if (order != null) {
                            PaypalCredentialParam param = new PaypalCredentialParam();
                            param.setStreamNo(SerialNumberUtil.getStreamNo());
                            param.setAccessToken(UserInfo.getInstance().getAccessToken());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLoginCustomerId(UserInfo.getInstance().getUserId());
                            param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
                            param.setAuthType("TOKEN");
                            param.setMerchantCode(AccessParamConst.MERCHANT_CODE);

                            param.setOrderSN(order.getOrderSN());
                            // The order amount is divided by 100 as a double, so an amount of 1999
                            // is sent as 19.99.
                            param.setAmount(((double) order.getAmount() / 100));
                            param.setCurrencyType(currency_type);
                            param.setOrderDesc(orderDesc);
                            param.setSource("SDK");
                            param.setNotifyUrl("https://notify.example/alipay/target/alipayNotify");
                            AppLogger.traceMsg(param.toString());
                            return CloudApi.getInstance().getPaypalCredential(param);
                        }
                        return null;
                    }
                })
                .subscribe(new ProgressSubscriber<PaypalCredentialFb>(activity) {
                    @Override
                    protected void _onNext(PaypalCredentialFb getPaypalCredentialFb) {
                        // The credential carries the approval address that paypal opens.
                        dataBean = getPaypalCredentialFb.getData(); //传给paypal 的信息
                        AppLogger.traceMsg(getPaypalCredentialFb.toString());
                        paypal(dataBean);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (null != callBack)
                            callBack.payOnFail();
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                    }
                });
    }


    /**
     * There is no PayPal SDK in the app: the buyer approves the payment on the page whose address
     * the credential carries, and the result comes back through onActivityResult.
     */
    private void paypal(PaypalCredentialFb.DataBean paypalData) {
        // A missing credential, an empty approval address or a null activity ends the attempt with
        // payOnFail before anything is started.
        if (paypalData == null || TextUtils.isEmpty(paypalData.getApprovalUrl()) || activity == null) {
            AppLogger.traceMsg("paypal credential without approval url " + paypalData);
            if (null != callBack)
                callBack.payOnFail();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paypalData.getApprovalUrl()));
            activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callBack)
                callBack.payOnFail();
        }
    }


    /**
     * The approval page reports to the server, not to the app, so the order counts as paid only
     * when the server lists the packages it created; otherwise it stays unpaid (cancelled when the
     * page was left with RESULT_CANCELED).
     */
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only results for REQUEST_CODE_PAYMENT are handled, and only once an order exists to look
        // up.
        if (requestCode != REQUEST_CODE_PAYMENT || order == null) {
            return;
        }
        OrderRelationByOrderParam param = new OrderRelationByOrderParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setOrderSN(order.getOrderSN());
        AppLogger.traceMsg(param.toString());
        CloudApi.getInstance().queryOrderRelation(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber<OrderRelationByOrderFb>(activity) {
                    @Override
                    protected void _onNext(OrderRelationByOrderFb relation) {
                        // With no callback set, the answer from the server is discarded.
                        if (null == callBack)
                            return;
                        // A non-empty list counts as paid whatever resultCode says: if the page
                        // returned RESULT_CANCELED but the server lists one package, payOnSuccess
                        // still fires. An empty or missing list gives payOnCancel for
                        // RESULT_CANCELED and payOnFail for any other code.
                        if (relation.getData() != null && relation.getData().size() > 0) {
                            callBack.payOnSuccess(order);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callBack.payOnCancel();
                        } else {
                            callBack.payOnFail();
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (null != callBack)
                            callBack.payOnFail();
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                    }
                });
    }
}
