/*
 * Drives activation, unsubscription and status refresh of one data package for a details screen,
 * and reports the outcomes to the attached DetailsView. Each request builds a param object with a
 * fresh stream number, partner code, user id and locale tag. It runs through the io-to-main and
 * result-check transformers, is bound to the activity's untilDestroy, and is handled by a
 * ProgressSubscriber. Activation registers seed-network info with true, and success leads to
 * queryAvailableFlow, which copies the server's dates and status into the passed bean. Session
 * error codes lead to login, which stores fresh credentials in UserInfo and then calls
 * activePackage again.
 */
package com.ixvonia.cloudsim.ui.myflowdata.mvp;

import android.content.Intent;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.appinfo.SeedCardNetInfo;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.CancelOrderParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SeedNetworkLimitUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;

import java.util.HashMap;

public class DetailsPresenter extends BasePresenterImpl<DetailsContract.DetailsView>
        implements DetailsContract.DetailsBaseView {
    /**
     * Host activity used for lifecycle binding, progress display, analytics, starting
     * UpdateService and finishing the screen; detachView sets it to null.
     */
    BaseMVPActivity activity;
    private static final String TAG = "MyFlowDataDetailsPresent";

    public DetailsPresenter(BaseMVPActivity baseMVPActivity) {
        activity = baseMVPActivity;
    }

    /**
     * Activates the package held in dataListBean. The bean's relation id, goods type and goods
     * name go into the request, and its goods id and name go into the analytics event.
     */
    public void activePackage(final UserAvailableFb.DataBean.DataListBean dataListBean) {
        // Registers seed-network info with the flag true before the request. Several error
        // branches, the login failure path and the non-PKAG success path register it again with
        // false.
        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(true, ServerApiConst.getBaseUrl(),
                SeedNetworkLimitUtil.getPackageName());
        SimManager.getInstance().registerAppInfo(seedCardNetInfo);
        // dispatchSeedNetworkLimit2(true) and the ROM support check run while this log message is
        // built, so trimming or removing this log line also drops those calls.
        AppLogger.infoMsgWithTag(TAG, "activePackage start SeedCardNetLog"
                + ", ENABLE ret " + SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(true)
                + ", isRomSupportSeedNetworkLimitByUidAndIp = "
                + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());

        ActivePackageParam param = new ActivePackageParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setLangType(LocaleUtils.getLocaleTag());
        // The relation id sent here is the key that queryAvailableFlow later uses to find this
        // package in the refreshed list; the goods name is sent as the goods code.
        param.setOrderRelationId(dataListBean.getRelationId());
        param.setDiscType(dataListBean.getGoodsType());
        param.setGoodsCode(dataListBean.getGoodsName());
        AppLogger.traceMsgWithTag(TAG, param);
        AppLogger.infoMsgWithTag(TAG, "activePackage param " + param.getStreamNo());
        CloudApi.getInstance()
                .activePackage(param)
                .compose(RxTransformers.getInstance().<BaseResponseData>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<BaseResponseData>checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber<BaseResponseData>(activity) {
                    @Override
                    protected void _onNext(BaseResponseData o) {
                        onActivateResponse(o);
                    }

                    // On success the activation is tracked with goods id, goods name and the
                    // temporary account country, and then the package is re-queried. The view's
                    // activate state is set only when that query returns.
                    protected void onActivateResponse(BaseResponseData baseResponseData) {
                        AppLogger.infoMsgWithTag(TAG, "activePackage baseResponseData "
                                + baseResponseData.getStreamNo() + " ResultCode " + baseResponseData.getResultCode());
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("GoodsId", dataListBean.getGoodsId());
                        params.put("goodsName", dataListBean.getGoodsName());
                        params.put("country", UserInfo.getInstance().getTempAccountIso2());
                        MtaTracker.trackEventWithParams(activity, "event033", params, 10);
                        queryAvailableFlow(dataListBean);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        AppLogger.infoMsgWithTag(TAG, "activePackage  _onError " + resultCode + " " + resultDesc);
                        // 01040107 and 01040076 both count as success. Other codes are handled
                        // once, in the branches below.
                        if (resultCode.equals("01040107") || resultCode.equals("01040076")) {
                            mView.setActivateState(true);
                        }

                        // For 01040107, besides the success state set above, the seed-network info
                        // is re-registered with false. No re-query runs on this path, so the bean
                        // keeps its old dates and status.
                        if (resultCode.equals("01040107")) {
                            AppLogger.infoMsgWithTag(TAG, "包天包月套餐已经激活过，启动套餐！");
                            mView.setActivateState(true);
                            SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(),
                                    SeedNetworkLimitUtil.getPackageName());
                            SimManager.getInstance().registerAppInfo(seedCardNetInfo);
                            AppLogger.infoMsgWithTag(TAG, "activePackage onFailed SeedCardNetLog"
                                    + ", DISABLE ret " + SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false)
                                    + ", isRomSupportSeedNetworkLimitByUidAndIp = "
                                    + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        } else if (resultCode.equals("01040076")) {
                            AppLogger.infoMsgWithTag(TAG, "流量包已经激活过，进行置顶操作！");
                        } else {
                            // Session codes 00000006, 00000007 and 00000008 (case-insensitive) go
                            // to login. No activate state is set on this branch, because login
                            // either reports failure or calls activePackage again.
                            if (resultCode.equalsIgnoreCase("00000006") || resultCode.equalsIgnoreCase("00000007")
                                    || resultCode.equalsIgnoreCase("00000008")) {
                                // log in again, then retry the activation
                                login(dataListBean);
                            } else {
                                AppLogger.infoMsgWithTag(TAG, "套餐激活失败，所以不能启动套餐！");
                                // Any other code goes through the shared error handler; the view
                                // is told of failure and the seed-network info is registered with
                                // false.
                                ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                                mView.setActivateState(false);
                                SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(),
                                        SeedNetworkLimitUtil.getPackageName());
                                SimManager.getInstance().registerAppInfo(seedCardNetInfo);
                                AppLogger.infoMsgWithTag(TAG, "activePackage onFailed SeedCardNetLog"
                                        + ", DISABLE ret " + SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false)
                                        + ", isRomSupportSeedNetworkLimitByUidAndIp = "
                                        + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                            }
                        }
                    }
                });
    }

    /**
     * Cancels the order by the bean's order id. On success the passed bean itself is marked
     * UNSUBSCRIBE, so any caller holding the same object sees the new status.
     */
    public void unsubscribePackage(final UserAvailableFb.DataBean.DataListBean dataListBean) {
        CancelOrderParam param = new CancelOrderParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setOrderId(dataListBean.getOrderId());
        AppLogger.infoMsgWithTag(TAG, "unSubscriblePackage param " + param.getStreamNo());
        AppLogger.traceMsgWithTag(TAG, "unSubscriblePackage param " + param);
        CloudApi.getInstance()
                .cancelOrder(param)
                .compose(RxTransformers.getInstance().<BaseResponseData>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<BaseResponseData>checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber<BaseResponseData>(activity) {
                    @Override
                    protected void _onNext(BaseResponseData o) {
                        onActivateResponse(o);
                    }

                    protected void onActivateResponse(BaseResponseData baseResponseData) {
                        AppLogger.infoMsgWithTag(TAG, "unSubscriblePackage _onNext  "
                                + baseResponseData.getStreamNo() + " ResultCode " + baseResponseData.getResultCode());
                        HashMap<String, String> params = new HashMap<String, String>(3);
                        params.put("GoodsId", dataListBean.getGoodsId());
                        params.put("goodsName", dataListBean.getGoodsName());
                        // Logs the old status, before the next line overwrites it.
                        AppLogger.errorMsgWithTag(TAG, "Status 1 = " + dataListBean.getStatus());
                        dataListBean.setStatus("UNSUBSCRIBE");
                        params.put("country", UserInfo.getInstance().getTempAccountIso2());
                        MtaTracker.trackEventWithParams(activity, "event032", params, 10);
                        mView.setUnsubscribeState(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        AppLogger.infoMsgWithTag(TAG, "unSubscriblePackage _onError  "
                                + resultDesc + " ResultCode " + resultCode);
                        // Codes 110999404 and 110999999 pick their toast by connectivity: when
                        // offline it shows the message for 110999404, when online the one for
                        // 404999404. Other codes go to the shared handler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                String errorMsg = ErrorMessages.getErrorMessage("110999404");
                                ToastUtil.showToastText(errorMsg, Toast.LENGTH_SHORT);
                            } else {
                                String errorMsg = ErrorMessages.getErrorMessage("404999404");
                                ToastUtil.showToastText(errorMsg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                        // The view is told of failure on every error code, after the message is
                        // shown.
                        mView.setUnsubscribeState(false);
                    }
                });
    }

    /**
     * Re-fetches the user's available offer list with 10 per page and terminal type DSDS. It
     * copies effective time, expiry time and status from the entry with the same relation id into
     * dataListBean, then reports activation success.
     */
    public void queryAvailableFlow(final UserAvailableFb.DataBean.DataListBean dataListBean) {
        UserAvailableParam param = new UserAvailableParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPerPageCount(10);
        param.setTerminalType("DSDS");
        AppLogger.traceMsgWithTag(TAG, param);
        AppLogger.infoMsgWithTag(TAG, "queryUserAvailableOfferListInfo param "
                + param.getStreamNo());
        CloudApi.getInstance()
                .queryUserAvailableOfferListInfo(param)
                .compose(RxTransformers.getInstance().<UserAvailableFb>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<UserAvailableFb>checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).<UserAvailableFb>untilDestroy())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(activity) {
                    @Override
                    protected void _onNext(UserAvailableFb o) {
                        onQueryResponse(o);
                    }

                    protected void onQueryResponse(UserAvailableFb userAvailableFb) {
                        AppLogger.infoMsgWithTag(TAG, "queryUserAvailableOfferListInfo _onNext "
                                + userAvailableFb.getStreamNo() + " ResultCode " + userAvailableFb.getResultCode());
                        AppLogger.traceMsgWithTag(TAG, "getAvaibleFlow UserAvailableFb = "
                                + userAvailableFb.toString());

                        // A missing data object or data list closes the screen without setting any
                        // view state.
                        if(userAvailableFb == null || userAvailableFb.getData() == null ||
                                userAvailableFb.getData().getDataList() == null) {
                            activity.finish();
                            return;
                        }
                        // The loop scans every entry without breaking, so if two entries share the
                        // relation id, the last one's values remain. If none matches, the bean
                        // keeps its old values but success is still reported.
                        for (UserAvailableFb.DataBean.DataListBean item : userAvailableFb.getData().getDataList()) {
                            if (dataListBean.getRelationId().equals(item.getRelationId())) {
                                dataListBean.setEffectiveTime(item.getEffectiveTime());
                                dataListBean.setExpiryTime(item.getExpiryTime());
                                dataListBean.setStatus(item.getStatus());
                            }
                        }
                        // Both branches report success. Only goods types other than PKAG (compared
                        // case-insensitively) also start UpdateService and register the
                        // seed-network info with false.
                        if (dataListBean.getGoodsType().equalsIgnoreCase("PKAG")) {
                            mView.setActivateState(true);
                        } else {
                            mView.setActivateState(true);
                            // An exception from starting the service or from registering the info
                            // is printed and logged, and the success state already sent stands.
                            try {
                                activity.startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));
                                SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false,
                                        ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName());
                                SimManager.getInstance().registerAppInfo(seedCardNetInfo);
                                AppLogger.traceMsgWithTag(TAG, "activePackage onSuccess SeedCardNetLog"
                                        + ", DISABLE ret " + SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false)
                                        + ", isRomSupportSeedNetworkLimitByUidAndIp = "
                                        + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.traceMsgWithTag(TAG, "activePackage onSuccess try catch startService UpdateService");
                            }
                        }
                    }

                    // Server error codes from the refresh close the screen instead of reporting a
                    // state to the view.
                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        AppLogger.infoMsgWithTag(TAG, "getAvaibleFlow _onError resultCode "
                                + resultCode + ", resultDesc = " + resultDesc);
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.infoMsgWithTag(TAG, "getAvaibleFlow _onError Throwable " + e.getMessage());
                        activity.finish();
                    }
                });
    }

    /**
     * Logs in again with the stored login data, then retries activePackage for the same bean.
     */
    private void login(final UserAvailableFb.DataBean.DataListBean dataListBean) {
        LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // Joins open id, user code, IMEI and auto-register flag with '|', as in o|c|i|f. The
        // result is RSA-transformed with the embedded public key and then Base64-encoded.
        String reqStr = LoginConfig.getInstance().getOpenId() + "|" + LoginConfig.getInstance().getUserCode() + "|"
                + DeviceInfo.getImei() + "|" + LoginConfig.getInstance().getAutoRegisterFlag();
        String reqStrEncode = null;
        // If any step throws, the stack trace is printed, reqStrEncode stays null and that null is
        // set on the param.
        try {
            reqStrEncode = CryptoUtils.encodeBase64(CryptoUtils.rsaTransform(CryptoUtils.
                            loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                    reqStr.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.infoMsgWithTag(TAG, "login  param: " + loginParam.getStreamNo());
        loginParam.setReqStr(reqStrEncode);
        AppLogger.traceMsgWithTag(TAG, loginParam.toString());
        CloudApi.getInstance()
                .login(loginParam)
                .compose(RxTransformers.getInstance().<LoginFb>ioToMainTransformer())
                .compose(RxTransformers.getInstance().<LoginFb>checkResultTransformer())
                .compose(LifecycleBinder.bind(activity).<LoginFb>untilDestroy())
                .subscribe(new ProgressSubscriber<LoginFb>(activity) {
                    @Override
                    protected void _onNext(LoginFb o) {
                        onLoginResponse(o);
                    }

                    protected void onLoginResponse(LoginFb loginFb) {
                        AppLogger.infoMsgWithTag(TAG, "login  _onNext: "
                                + loginFb.getStreamNo() + " ResultCode " + loginFb.getResultCode());
                        AppLogger.traceMsgWithTag(TAG, "流量包置顶成功，启动云卡！");
                        AppLogger.traceMsgWithTag(TAG, "MyFlowActivateActivity loginAuto "
                                + "BACK_LOGIN_TYPE_ACTIVE onSuccess" + loginFb);
                        // Only result code 00000000 updates the stored credentials; a response
                        // with any other code still falls through to activePackage.
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            // the response data is RSA-transformed with the public key, then Base64-decoded
                            try {
                                String encodeStr = CryptoUtils.rsaTransformString(CryptoUtils.
                                        loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                                        loginFb.getData());
                                loginFb.setData(new String(CryptoUtils.decodeBase64(encodeStr)));
                            } catch (Exception e) {
                                // If the transform throws, the data keeps its received value and
                                // the split below works on that.
                                e.printStackTrace();
                            }
                            // Splits the data on '|'. For a|b|c, a becomes both the config name
                            // and the user id, b the access token and c the password. With fewer
                            // than three parts nothing is stored, and parts after the third are
                            // ignored.
                            String[] result = loginFb.getData().split("\\|");
                            if (result.length >= 3) {
                                PreferenceHelper.setUserConfigName(result[0]);
                                UserInfo.getInstance().setAccessToken(result[1]);
                                UserInfo.getInstance().setUserId(result[0]);
                                UserInfo.getInstance().setUserPassword(result[2]);
                            }
                        }
                        // Runs on every response that reaches onNext. If activation again returns
                        // a session code, the login-and-activate cycle repeats.
                        activePackage(dataListBean);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        AppLogger.infoMsgWithTag(TAG, "login  _onError: "
                                + resultDesc + " ResultCode " + resultCode);
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        mView.setActivateState(false);
                        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false,
                                ServerApiConst.getBaseUrl(), SeedNetworkLimitUtil.getPackageName());
                        SimManager.getInstance().registerAppInfo(seedCardNetInfo);
                        AppLogger.traceMsgWithTag(TAG, "activePackage onFailed SeedCardNetLog"
                                + ", DISABLE ret " + SeedNetworkLimitUtil.dispatchSeedNetworkLimit2(false)
                                + ", isRomSupportSeedNetworkLimitByUidAndIp = "
                                + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        activity = null;
    }
}
