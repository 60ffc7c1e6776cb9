/*
 * Keeps the UserInfo singleton in step with the server's pay-as-you-go state through two
 * asynchronous requests. queryUserInfo fetches the profile and copies its fields into UserInfo,
 * and when the profile's base-pay flag is set it calls updateBasePayFlag(true). updateBasePayFlag
 * sends the flag and stores it after success. When the response carries an order relation id not
 * yet marked in PreferenceHelper, it also starts a DownloadSoftsimTask. isPayg then compares an
 * order id against the stored one. Both request methods return before their callbacks run, so
 * UserInfo changes only later.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoParam;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayFb;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayParam;
import com.ixvonia.framework.ui.FlowOrder;

public class PaygManager {
    /**
     * The request carries the locale tag from LocaleUtils and the user id held in UserInfo, so
     * UserInfo must already hold that id when this is called.
     */
    public static void queryUserInfo() {
        QueryUserInfoParam inputData = new QueryUserInfoParam();
        inputData.setStreamNo(SerialNumberUtil.getStreamNo());
        inputData.setPartnerCode(AccessParamConst.PARTNERCODE);
        inputData.setLangType(LocaleUtils.getLocaleTag());
        inputData.setLoginCustomerId(UserInfo.getInstance().getUserId());
        CloudApi.getInstance().queryUserInfo(inputData)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ErrorMappingSubscriber<QueryUserInfoFb>() {
                    @Override
                    protected void _onNext(QueryUserInfoFb t) {

                        onQueryUserInfoSuccess(t);

                    }
                    protected void  onQueryUserInfoSuccess(QueryUserInfoFb t){

                        AppLogger.infoMsg("queryDSDSUserInfo onSuccess : " + t.getResultCode());
                        // A response without data leaves every UserInfo field as it was.
                        if (t.getData() == null) {
                            AppLogger.traceMsg("queryDSDSUserInfo getData is null");
                            return;
                        }
                        AppLogger.traceMsg("queryDSDSUserInfo getData : " + t.getData().toString());


                        // The flag is stored before updateBasePayFlag runs. When the flag is false
                        // nothing is sent, and any stored order relation id is left untouched
                        // here.
                        UserInfo.getInstance().setPayg(t.getData().isBasePayFlag());
                        boolean isPayg = t.getData().isBasePayFlag();
                        if(isPayg) {
                            AppLogger.infoMsg("queryDSDSUserInfo onSuccess  download ");
                            PaygManager.updateBasePayFlag(isPayg);
                        }else {
                            AppLogger.infoMsg("queryDSDSUserInfo onSuccess donn't download ");
                        }


                        UserInfo.getInstance().setEnterpriseRemark(t.getData().getEnterpriseRemark());

                        AppLogger.traceMsg(t.getData().getMvnoCode());
                        // The amount is in hundredths: 500 with "USD" is stored as the USD
                        // resource filled with "5.00".
                        UserInfo.getInstance().setBalance(BalanceFormatter.formatBalance(t.getData().getAmount(), t.getData().getCurrencyType()));
                        UserInfo.getInstance().setMvnoCode(t.getData().getMvnoCode());
                        UserInfo.getInstance().setOrgCode(t.getData().getOrgCode());
                        // Without a registration country the ISO2 code defaults to "CN".
                        if(t.getData()!=null&&t.getData().getRegisterCountry()!=null){
                            UserInfo.getInstance().setIso2Belong(t.getData().getRegisterCountry());
                        }else{
                            UserInfo.getInstance().setIso2Belong("CN");
                        }

                        UserInfo.getInstance().setUserCode(t.getData().getUserCode());
                        UserInfo.getInstance().setCountryCode(t.getData().getCountryCode());
                        AppLogger.traceMsg("MvnoCode : " + t.getData().toString());
                    }

                    // Errors are only logged, so UserInfo keeps its previous values.
                    @Override
                    protected void _onError(String resultCode, String errorMsg) {
                        AppLogger.traceMsg("queryDSDSUserInfo _onError : " + resultCode+"  "+errorMsg);
                    }
                });
    }

    /**
     * basePayFlag is final so the callback can read it. It is the value stored after success, not
     * anything echoed by the server.
     */
    public static void updateBasePayFlag(final boolean basePayFlag) {
        UpdateBasePayParam updateBasePayParam = new UpdateBasePayParam();
        updateBasePayParam.setStreamNo(SerialNumberUtil.getStreamNo());
        updateBasePayParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        updateBasePayParam.setLangType(LocaleUtils.getLocaleTag());
        updateBasePayParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
        updateBasePayParam.setBasePayFlag(basePayFlag);
        AppLogger.traceMsg(updateBasePayParam.toString());
        CloudApi.getInstance().updateBasePay(updateBasePayParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ErrorMappingSubscriber<UpdateBasePayFb>() {
                    @Override
                    protected void _onNext(UpdateBasePayFb t) {
                        onUpdateBasePaySuccess(t);
                    }

                    @Override
                    protected void _onError(String resultCode, String errorMsg) {
                        // Unlike in queryUserInfo, failures here go to ServerErrorHandler, and
                        // UserInfo's pay flag is left unchanged.
                        ServerErrorHandler.handleErrorCode(resultCode, errorMsg);
                    }

                    protected void  onUpdateBasePaySuccess(UpdateBasePayFb t){
                        AppLogger.traceMsg(t.toString());
                        String orderRelationId = null;
                        // The order relation id stays null when the response or its data is
                        // missing, which leads to the log-only branch below.
                        if(t!=null&&t.getData()!=null){
                            orderRelationId = t.getData().getOrderRelationId();
                        }
                        UserInfo.getInstance().setPayg(basePayFlag);
                        if (basePayFlag) {
                            if (!TextUtils.isEmpty(orderRelationId)) {
                                UserInfo.getInstance().setPaygOrderRelationId(orderRelationId);
                                // A true PreferenceHelper flag stored under the order id itself
                                // skips the download; only an order without that flag starts a
                                // task.
                                if(!PreferenceHelper.getBoolean(orderRelationId)) {
                                    int[] taskCountArray = new int[]{0};
                                    long curTime = System.currentTimeMillis();
                                    FlowOrder flowOrder = new FlowOrder(
                                            orderRelationId,
                                            taskCountArray,
                                            curTime,
                                            -1,
                                            4
                                    );
                                    AppLogger.traceMsg("updateBasePayFlag flowOrder"+flowOrder.toString());
                                    // The task runs on the ThreadPoolManager pool rather than
                                    // inside this callback.
                                    ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrder));
                                }else{
                                    AppLogger.traceMsg("updateBasePayFlag don't config, payg was configed!");
                                }
                            } else {
                                AppLogger.traceMsg("updateBasePayFlag PAYG open " + basePayFlag +
                                                   ",orderRelationId is null " + orderRelationId);
                            }
                        } else {
                            // Clearing the id makes isPayg return false for every order
                            // afterwards.
                            UserInfo.getInstance().setPaygOrderRelationId(null);
                        }
                    }

                });
    }

    /**
     * <p>Title: isPAYG</p>
     * <p>Description: 判断是否为PAYG模式</p>
     * @param usingOrderRelationID 正在通信的orderId
     * @return true - payg , false - not payg
     */
    public static boolean isPayg(String usingOrderRelationID) {
        // Returns true only when both ids are non-empty and equal ignoring case, so "ab12" and
        // "AB12" match. A null or empty argument, no stored id, or any exception gives false.
        boolean payg = false;
        try {
            String pAYGrelationID = UserInfo.getInstance().getPaygOrderRelationId();
            AppLogger.traceMsg("isPAYG usingOrderRelationID : " + usingOrderRelationID);
            AppLogger.traceMsg("isPAYG pAYGrelationID : " + pAYGrelationID);
            if (!TextUtils.isEmpty(usingOrderRelationID) && usingOrderRelationID.length() >= 1
                    && !TextUtils.isEmpty(pAYGrelationID) && pAYGrelationID.length() >= 1) {
                payg = usingOrderRelationID.equalsIgnoreCase(pAYGrelationID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payg;
    }
}
