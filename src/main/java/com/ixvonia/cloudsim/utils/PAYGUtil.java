/*
 * Keeps the pay-as-you-go state in the UserInfo singleton in step with the server.
 * queryDSDSUserInfo fetches the user's profile and copies the PAYG flag, balance, codes and
 * register country into UserInfo. The updateBasePayFlag variants send a new flag and, on success,
 * store that flag and the returned order relation ID; two of them also start a DownloadSoftsim job
 * when SharedPreferences does not mark that ID. The isPAYG overloads compare an order relation ID
 * with the stored one. Each request is asynchronous, so UserInfo changes only once its
 * subscriber's _onNext runs.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.NoProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsim;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoParam;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayFb;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayParam;
import com.ixvonia.framework.ui.FlowOrder;

public class PAYGUtil {

    public static void queryDSDSUserInfo() {
        // Every request in this class carries the same four common fields: a fresh stream number,
        // the partner code, the locale language and the logged-in user ID.
        QueryUserInfoParam param = new QueryUserInfoParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());

        // The two RxJavaHelper transformers are applied before subscribing; a failed request
        // reaches _onError with a result code and description instead of _onNext.
        CloudApi.getInstance().queryUserInfo(param)
                .compose(RxJavaHelper.getInstance().<QueryUserInfoFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .subscribe(new NoProgressSubscriber<QueryUserInfoFb>() {

            @Override
            protected void _onNext(QueryUserInfoFb queryUserInfoFb) {
                JLog.i("queryDSDSUserInfo onSuccess : "
                        + queryUserInfoFb.getResultCode());
                JLog.d("queryDSDSUserInfo getData : " + queryUserInfoFb.getData().toString());
                // The PAYG flag is stored as the server reports it; the branch below only logs and
                // starts no download.
                UserInfo.getIstance().setPAYGState(queryUserInfoFb.getData().isBasePayFlag());
                boolean basePayFlag = queryUserInfoFb.getData().isBasePayFlag();
                if (basePayFlag) {
                    JLog.i("queryDSDSUserInfo onSuccess "
                            + " download ");
                } else {
                    JLog.i("queryDSDSUserInfo onSuccess "
                            + " donn't download ");
                }
                UserInfo.getIstance().setEnterpriseRemark(
                        queryUserInfoFb.getData().getEnterpriseRemark());

                JLog.d(queryUserInfoFb.getData().getMvnoCode());
                // The balance is stored as PriceUitl.getGoodsPrice formats it from the amount and
                // currency type.
                UserInfo.getIstance().setBalance(PriceUitl.getGoodsPrice
                        (queryUserInfoFb.getData().getAmount(),
                                queryUserInfoFb.getData().getCurrencyType()));
                UserInfo.getIstance().setMvnoCode(queryUserInfoFb.getData().getMvnoCode());

                // A missing register country falls back to "CN".
                if (queryUserInfoFb.getData() != null &&
                        queryUserInfoFb.getData().getRegisterCountry() != null) {
                    UserInfo.getIstance().setIOS2Belong(queryUserInfoFb.
                            getData().getRegisterCountry());
                } else {
                    UserInfo.getIstance().setIOS2Belong("CN");
                }
                UserInfo.getIstance().setUserCode(queryUserInfoFb.getData().getUserCode());
                UserInfo.getIstance().setCountryCode(queryUserInfoFb.getData().getCountryCode());
                JLog.d("MvnoCode : " + queryUserInfoFb.getData().toString());

            }
            @Override
            protected void _onError(String resultCode, String resultDesc) {
                // Errors are only logged; UserInfo keeps its previous values.
                JLog.d("queryDSDSUserInfo _onError : " + resultCode + "  " + resultDesc);
            }
        });
    }

    /**
     * Sends the requested flag; when opening, this may start a DownloadSoftsim job, and no result
     * is reported back to the caller.
     */
    public static void updateBasePayFlag(final boolean basePayFlag){

        UpdateBasePayParam param = new UpdateBasePayParam();

        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());

        param.setBasePayFlag(basePayFlag);
        JLog.d(param.toString());
        CloudApi.getInstance().updateBasePayFlag(param)
                .compose(RxJavaHelper.getInstance().<UpdateBasePayFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .subscribe(new NoProgressSubscriber<UpdateBasePayFb>(){
                    @Override
                    protected void _onNext(UpdateBasePayFb updateBasePayFb) {
                        JLog.d(updateBasePayFb.toString());
                        String orderRelationId = null;
                        // Without a data body the order relation ID stays null, which sends an
                        // opening request to the log-only branch below.
                        if (updateBasePayFb!=null && updateBasePayFb.getData()!=null){
                            orderRelationId = updateBasePayFb.getData().getOrderRelationId();
                        }
                        // The local state takes the requested flag, not a value read from the
                        // response.
                        UserInfo.getIstance().setPAYGState(basePayFlag);
                        if (basePayFlag){
                            if (!TextUtils.isEmpty(orderRelationId)){
                                UserInfo.getIstance().setPAYGOrderRelationId(orderRelationId);
                                // A true value stored under the order relation ID marks that order
                                // as already configured, so the download is skipped.
                                boolean configuration = SharedPreferencesUtil.getBoolean
                                        (orderRelationId);
                                if (!configuration){
                                    int[] mccLists = {0};
                                    long starTime = System.currentTimeMillis();
                                    int activeDeadline = -1;
                                    int mvnoCode = 4;
                                    // Only the order relation ID comes from the server; the MCC
                                    // list, start time, deadline and MVNO code are the fixed
                                    // values above.
                                    FlowOrder flowOrder = new FlowOrder(orderRelationId, mccLists,
                                            starTime, activeDeadline, mvnoCode);
                                    JLog.d("updateBasePayFlag flowOrder" + flowOrder.toString());
                                    // The download is handed to ThreadPoolManager rather than run
                                    // inside _onNext.
                                    ThreadPoolManager.getInstance().execute(
                                            new DownloadSoftsim(flowOrder));
                                } else {
                                    JLog.d("updateBasePayFlag don't config, payg was configed!");
                                }
                            }
                            else{
                                JLog.d("updateBasePayFlag PAYG open " + basePayFlag
                                        + ",orderRelationId is null " + orderRelationId);
                            }
                        }
                        else{
                            // Clearing the stored ID makes both isPAYG overloads return false
                            // until a new ID is stored.
                            UserInfo.getIstance().setPAYGOrderRelationId(null);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // UserInfo is left unchanged on failure; handling of the code is left to
                        // ServerFbErrorHandler.
                        ServerFbErrorHandler.handleServerErrorCode(resultCode,resultDesc);
                    }
                });
    }

    /**
     * Same request and state handling as updateBasePayFlag(boolean), plus the Callback results;
     * callback may be null.
     */
    public static void updateBasePayFlag(final boolean basePayFlag,
                                         final Callback callback){

        UpdateBasePayParam param = new UpdateBasePayParam();

        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());

        param.setBasePayFlag(basePayFlag);
        JLog.d(param.toString());
        CloudApi.getInstance().updateBasePayFlag(param)
                .compose(RxJavaHelper.getInstance().<UpdateBasePayFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .subscribe(new NoProgressSubscriber<UpdateBasePayFb>(){
                    @Override
                    protected void _onNext(UpdateBasePayFb updateBasePayFb) {
                        JLog.d(updateBasePayFb.toString());
                        String orderRelationId = null;
                        if (updateBasePayFb!=null && updateBasePayFb.getData()!=null){
                            orderRelationId = updateBasePayFb.getData().getOrderRelationId();
                        }
                        UserInfo.getIstance().setPAYGState(basePayFlag);
                        if (basePayFlag){
                            if (!TextUtils.isEmpty(orderRelationId)){
                                UserInfo.getIstance().setPAYGOrderRelationId(orderRelationId);
                                boolean configuration = SharedPreferencesUtil.getBoolean
                                        (orderRelationId);
                                if (!configuration){
                                    int[] mccLists = {0};
                                    long starTime = System.currentTimeMillis();
                                    int activeDeadline = -1;
                                    int mvnoCode = 4;
                                    FlowOrder flowOrder = new FlowOrder(orderRelationId, mccLists,
                                            starTime, activeDeadline, mvnoCode);
                                    JLog.d("updateBasePayFlag flowOrder" + flowOrder.toString());
                                    ThreadPoolManager.getInstance().execute(
                                            new DownloadSoftsim(flowOrder));
                                } else {
                                    JLog.d("updateBasePayFlag don't config, payg was configed!");
                                }
                            }
                            else{
                                JLog.d("updateBasePayFlag PAYG open " + basePayFlag
                                        + ",orderRelationId is null " + orderRelationId);
                            }

                            // onOpen runs whether or not an ID was returned, so it may receive
                            // null or an empty string; for example, a response with no data body
                            // gives onOpen(null).
                            if (callback != null) {
                                callback.onOpen(orderRelationId);
                            }
                        }
                        else{
                            UserInfo.getIstance().setPAYGOrderRelationId(null);
                            if (callback != null) {
                                callback.onClose();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode,resultDesc);
                        if (callback != null) {
                            // onFailed runs after the server error handler, with the PAYG state
                            // and stored ID unchanged.
                            callback.onFailed();
                        }
                    }
                });
    }
    // 不下载
    public static void updateBasePayFlag2(final boolean basePayFlag){
        // Records the flag and order relation ID like updateBasePayFlag, but never reads
        // SharedPreferences or starts a download. An opening response without an ID leaves the
        // previously stored ID in place.
        UpdateBasePayParam param = new UpdateBasePayParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());

        param.setBasePayFlag(basePayFlag);
        JLog.d(param.toString());
        CloudApi.getInstance().updateBasePayFlag(param)
                .compose(RxJavaHelper.getInstance().<UpdateBasePayFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .subscribe(new NoProgressSubscriber<UpdateBasePayFb>(){
                    @Override
                    protected void _onNext(UpdateBasePayFb updateBasePayFb) {
                        JLog.d(updateBasePayFb.toString());
                        String orderRelationId = null;
                        if (updateBasePayFb!=null && updateBasePayFb.getData()!=null){
                            orderRelationId = updateBasePayFb.getData().getOrderRelationId();
                        }
                        UserInfo.getIstance().setPAYGState(basePayFlag);
                        if (basePayFlag){
                            if (!TextUtils.isEmpty(orderRelationId)){
                                UserInfo.getIstance().setPAYGOrderRelationId(orderRelationId);
                            }
                        }
                        else{
                            UserInfo.getIstance().setPAYGOrderRelationId(null);
                        }
                    }
                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode,resultDesc);
                    }
                });
    }

    /**
     * True only when both IDs are non-empty and equal ignoring case; for example, "ab12" in the
     * response and "AB12" stored gives true. Any exception, such as from a null output or null
     * data, is printed and gives false.
     */
    public static boolean isPAYG(QueryUsingGoodsFromDsdsFb2 output) {
        boolean isPAYG = false;
        try {
            String usingOrderRelationID = output.getData().getUsingOrderRelationId();
            String pAYGrelationID = UserInfo.getIstance().getPAYGOrderRelationId();
            JLog.d("isPAYG usingOrderRelationID : " + usingOrderRelationID);
            JLog.d("isPAYG pAYGrelationID : " + pAYGrelationID);
            if (usingOrderRelationID != null && usingOrderRelationID.length() >= 1
                    && pAYGrelationID != null && pAYGrelationID.length() >= 1) {
                isPAYG = usingOrderRelationID.equalsIgnoreCase(pAYGrelationID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPAYG;
    }

    /**
     * Same comparison as the other overload, on an ID passed directly; a null or empty argument,
     * or no stored ID, gives false.
     */
    public static boolean isPAYG(String usingOrderRelationID) {
        boolean isPAYG = false;
        try {
            String pAYGrelationID = UserInfo.getIstance().getPAYGOrderRelationId();
            JLog.d("isPAYG usingOrderRelationID : " + usingOrderRelationID);
            JLog.d("isPAYG pAYGrelationID : " + pAYGrelationID);
            if (!TextUtils.isEmpty(usingOrderRelationID) && usingOrderRelationID.length() >= 1
                    && !TextUtils.isEmpty(pAYGrelationID) && pAYGrelationID.length() >= 1) {
                isPAYG = usingOrderRelationID.equalsIgnoreCase(pAYGrelationID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPAYG;
    }

    /**
     * Results of updateBasePayFlag(boolean, Callback), delivered from the subscriber after
     * UserInfo is updated: onOpen when opening succeeds, onClose when closing succeeds, and
     * onFailed after a failed request.
     */
    public interface Callback {
        void onOpen(String orderRelationId);
        void onClose();
        void onFailed();
    }
}
