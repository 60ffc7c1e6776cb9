/*
 * Builds request parameters for the recharge screen, calls CloudApi and hands parsed results to
 * the view, and passes the chosen denomination to the WeChat or Ali payment helper. The activity
 * given to the constructor is shared by every request: it drives the progress subscriber, binds
 * each stream to the activity through LifecycleBinder, and supplies the context for tracking
 * events. detachView clears that reference.
 */
package com.ixvonia.cloudsim.ui.personal.balance;

import android.util.Log;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

public class RechargePresenter extends BasePresenterImpl<RechargeContract.RechargeView> implements RechargeContract.RechargePresenterApi {
    BaseMVPActivity activity;

    public RechargePresenter(BaseMVPActivity activity) {
        this.activity = activity;
    }


    /**
     * 获取面额信息列表
     */
    public void loadDenominations() {
        DenominationParam denominationParam = new DenominationParam();
        // Each request carries a new stream number from SerialNumberUtil, plus the partner code,
        // the locale tag and the logged-in customer id from the UserInfo singleton.
        denominationParam.setStreamNo(SerialNumberUtil.getStreamNo());
        denominationParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        denominationParam.setLangType(LocaleUtils.getLocaleTag());
        denominationParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        Log.d("RechargeActivity", "DenominationParam:" + denominationParam.toString());
        getDenominationInfo(denominationParam);
    }

    private void getDenominationInfo(DenominationParam denominationParam) {

        // The response passes through the shared result-check transformer, and the stream is bound
        // to the activity's destruction before the subscriber receives it.
        CloudApi.getInstance().queryDenomination(denominationParam)
            .compose(RxTransformers.getInstance().ioToMainTransformer())
            .compose(RxTransformers.getInstance().checkResultTransformer())
            .compose(LifecycleBinder.create(activity).untilDestroy())
            .subscribe(new ProgressSubscriber(activity) {
                @Override
                protected void _onNext(Object denominationFb) {
                    showDenominationResult((DenominationFb) denominationFb);
                }

                @Override
                protected void _onError(String resultCode, String resultDesc) {
                    Log.d("RechargeActivity", "getDenominationInfo 接口失敗");
                    // Denomination errors go only to ServerErrorHandler; the view is not told, so
                    // the grid keeps whatever it showed before.
                    ServerErrorHandler.handleErrorCode(resultCode,resultDesc);
                }


                protected void showDenominationResult(DenominationFb denominationFb) {
                    Log.d("RechargeActivity", "getDenominationInfo _onNext denominationFb=" + denominationFb.getData().toString());
                    ((RechargeContract.RechargeView) mView).showDenominations(denominationFb);
                }

            });
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        QueryUserInfoParam userInfoParam = new QueryUserInfoParam();
        userInfoParam.setStreamNo(SerialNumberUtil.getStreamNo());
        userInfoParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        userInfoParam.setLangType(LocaleUtils.getLocaleTag());
        // The customer id is read from stored preferences, not from the UserInfo singleton used by
        // loadDenominations.
        userInfoParam.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        Log.d("RechargeActivity", "QueryUserInfoParam:" + userInfoParam.toString());
        loadUserInfo(userInfoParam);
    }

    private void loadUserInfo(QueryUserInfoParam param) {

        CloudApi.getInstance().queryUserInfo(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.create(activity).untilDestroy())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onNext(Object userInfoFb) {
                        handleUserInfo((QueryUserInfoFb) userInfoFb);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ((RechargeContract.RechargeView) mView).showError(resultCode, resultDesc);
                        AppLogger.traceMsg("resultCode:" + resultCode + " | resultDesc:" + resultDesc);
                        ServerErrorHandler.handleErrorCode(resultCode,resultDesc);
                    }


                    protected void handleUserInfo(QueryUserInfoFb userInfoFb) {
                        // Only result code "00000000" reaches the view; any other code goes to
                        // handleServerError, so the balance is not shown and denominations are
                        // never requested.
                        if (userInfoFb.getResultCode().equalsIgnoreCase("00000000")) {
                            ((RechargeContract.RechargeView) mView).showUserInfo(userInfoFb);
                        } else {
                            ServerErrorHandler.handleServerError(userInfoFb);
                        }
                    }

                });
    }

    public void payByAli(AliPay aliPay, DenominationFb.DataBean item) {
        aliPay.pay(item, new AliPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean result) {
                // The success event is tracked before the null check, so it is recorded even when
                // no order data comes back.
                MtaTracker.trackEvent(activity, "event030", "成功");
                // A null result leaves the screen open and does not open the result screen.
                if(result != null){
                    ((RechargeContract.RechargeView) mView).showPaymentResult(result);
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





    @Override
    public void detachView() {
        super.detachView();
        // Cleared after the base class detaches the view; the request chains and tracking calls
        // read this field.
        activity = null;
    }

    public void payByWeiXin(final WeiXinPay weiXinPay, DenominationFb.DataBean item) {

        weiXinPay.pay(item, new WeiXinPay.Callback() {
            @Override
            public void payOnSuccess(CreateDSDSOrderFb.DataBean result) {
                // Success, cancel and failure each dismiss the helper's loading dialog;
                // notInstalled and notSupport leave it as it is.
                weiXinPay.dismissLoadingDialog();
                if(result != null){
                    ((RechargeContract.RechargeView) mView).showPaymentResult(result);
                }
            }

            @Override
            public void payOnCancel() {
                weiXinPay.dismissLoadingDialog();
            }

            @Override
            public void payOnFail() {
                weiXinPay.dismissLoadingDialog();
            }

            @Override
            public void notInstalled() {

            }

            @Override
            public void notSupport() {

            }
        });
    }
}
