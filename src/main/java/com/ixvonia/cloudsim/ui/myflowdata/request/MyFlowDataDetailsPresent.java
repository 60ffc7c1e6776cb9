package com.ixvonia.cloudsim.ui.myflowdata.request;

import android.content.Intent;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.config.UserXMInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.goods.TopUserPackageInstParam;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.CancelOrderParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.seed.SeedCardNetInfo;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.FrameworkUtil;
import com.ixvonia.cloudsim.utils.ImeiUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RSAUtil;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;

import java.util.HashMap;
import java.util.List;

public class MyFlowDataDetailsPresent extends RxPresenter<MyFlowDataDetailsContact.View>
        implements MyFlowDataDetailsContact.Presenter {
    BaseMVPActivity mBaseMvpActivity;
    private boolean mRetryAfterLogin;
    public MyFlowDataDetailsPresent(BaseMVPActivity baseMvpActivity) {
        mBaseMvpActivity = baseMvpActivity;
    }
    @Override
    public void activePackage(UserAvailableFb.DataBean.DataListBean dataListBean) {
        final boolean isRetry = mRetryAfterLogin;
        mRetryAfterLogin = false;

        // 激活前开启种子卡网络限制
        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(true, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
        SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(true);
        JLog.i("activePackage start SeedCardNetLog, ENABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());

        ActivePackageParam activePackageParam = new ActivePackageParam();
        activePackageParam.setStreamNo(StreamNoUtil.getStreamNo());
        activePackageParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        activePackageParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        activePackageParam.setLangType(Prefs.getLocaleLang());
        activePackageParam.setOrderRelationId(dataListBean.getRelationId());
        activePackageParam.setDiscType(dataListBean.getGoodsType());
        activePackageParam.setGoodsCode(dataListBean.getGoodsName());
        JLog.d(activePackageParam);

        JLog.i("activePackage param " + activePackageParam.getStreamNo());
        CloudApi.getInstance().activePackage(activePackageParam)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        JLog.i("activePackage baseResponseData " + baseResponseData.getStreamNo() +  " ResultCode " +baseResponseData.getResultCode());
                        HashMap<String, String> values = new HashMap<>();
                        values.put("GoodsId", dataListBean.getGoodsId());
                        values.put("goodsName", dataListBean.getGoodsName());
                        values.put("country",  UserInfo.getIstance().getTempAccountISO2());
                        UmengUtil.event(mBaseMvpActivity, "event033",values, 10);
                        getAvaibleFlow(dataListBean);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("activePackage  _onError "+ resultCode + " "+ resultDesc);

                        if (resultCode.equals("01040107")) {
                            //包天包月套餐已经激活过，启动套餐
                            JLog.i("包天包月套餐已经激活过，启动套餐！");
                            mView.activePackageReturned(true);
                            SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                            SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                            JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        } else if (resultCode.equals("01040076")) {
                            JLog.i("流量包已经激活过，进行置顶操作！");
                            TopFlowPackage(dataListBean);
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                            // 这些错误码时先自动登录，再重新激活
                            if (!isRetry && (resultCode.equalsIgnoreCase("00000006")
                                    || resultCode.equalsIgnoreCase("00000007")
                                    || resultCode.equalsIgnoreCase("00000008"))) {
                                loginAuto(dataListBean);
                            } else {
                                JLog.i("套餐激活失败，所以不能启动套餐！");
                                mView.activePackageReturned(false);
                                SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                                SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                                boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                                JLog.i("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                            }
                        }
                    }
                });
    }

    @Override
    public void unSubscribePackage(UserAvailableFb.DataBean.DataListBean dataListBean) {
        CancelOrderParam cncelOrderParam;
        cncelOrderParam = new CancelOrderParam();
        cncelOrderParam.setStreamNo(StreamNoUtil.getStreamNo());
        cncelOrderParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        cncelOrderParam.setLangType(Prefs.getLocaleLang());
        cncelOrderParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        cncelOrderParam.setOrderId(dataListBean.getOrderId());
        JLog.i("unSubscriblePackage param " + cncelOrderParam.getStreamNo());
        CloudApi.getInstance().unSubscriblePackage(cncelOrderParam)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        JLog.i("unSubscriblePackage _onNext  "+baseResponseData.getStreamNo() +  " ResultCode " +baseResponseData.getResultCode());
                        HashMap<String, String> values = new HashMap(3);
                        values.put("GoodsId", dataListBean.getGoodsId());
                        values.put("goodsName", dataListBean.getGoodsName());
                        JLog.e("Status 1 = "+ dataListBean.getStatus());
                        dataListBean.setStatus("UNSUBSCRIBE");
                        values.put("country",  UserInfo.getIstance().getTempAccountISO2());
                        UmengUtil.event(mBaseMvpActivity, "event032", values, 10);
                        mView.unSubscribePackage(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("unSubscriblePackage _onError  " + resultDesc + " ResultCode " + resultCode);
                        if (resultCode.equalsIgnoreCase("110999404")
                                || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtils.toastShow(ErrorDisplay.
                                        getErrorMsg("110999404"), 0);
                            } else {
                                ToastUtils.toastShow(ErrorDisplay.
                                        getErrorMsg("404999404"), 0);
                            }
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                        mView.unSubscribePackage(false);
                    }
                });
    }
    public void getAvaibleFlow(UserAvailableFb.DataBean.DataListBean dataBean) {
        UserAvailableParam userAvailablePackageParam = new UserAvailableParam();
        userAvailablePackageParam.setStreamNo(StreamNoUtil.getStreamNo());
        userAvailablePackageParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        userAvailablePackageParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        userAvailablePackageParam.setLangType(Prefs.getLocaleLang());
        userAvailablePackageParam.setPerPageCount(10);
        userAvailablePackageParam.setTerminalType("DSDS");
        JLog.d(userAvailablePackageParam);
        JLog.i("queryUserAvailableOfferListInfo param " + userAvailablePackageParam.getStreamNo());
        CloudApi.getInstance().queryUserAvailableOfferListInfo(userAvailablePackageParam)
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<UserAvailableFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<UserAvailableFb>withFlowable())
                .subscribe(new ProgressSubscriber<UserAvailableFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(UserAvailableFb feeback) {
                        JLog.i("queryUserAvailableOfferListInfo _onNext " + feeback.getStreamNo() +  " ResultCode " +feeback.getResultCode());
                        JLog.d("getAvaibleFlow UserAvailableFb = "+feeback.toString());
                        if(feeback == null || feeback.getData() == null || feeback.getData().getDataList() == null) {
                            mBaseMvpActivity.finish();
                            return;
                        }
                        List<UserAvailableFb.DataBean.DataListBean> dataLists = feeback.getData().getDataList();
                        for (UserAvailableFb.DataBean.DataListBean dataListBean : dataLists) {
                            if (dataBean.getRelationId().equals(dataListBean.getRelationId()) ) {
                                dataBean.setEffectiveTime(dataListBean.getEffectiveTime());
                                dataBean.setExpiryTime(dataListBean.getExpiryTime());
                                dataBean.setStatus(dataListBean.getStatus());
                            }
                        }
                        if (dataBean.getGoodsType().equalsIgnoreCase("PKAG")) {
                            mView.activePackageReturned(true);
                        } else {
                            mView.activePackageReturned(true);
                            mBaseMvpActivity.startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));
                            SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                            SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                            JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        }
                    }
                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("getAvaibleFlow _onError resultCode " + resultCode+", resultDesc = "+resultDesc);
                        mBaseMvpActivity.finish();
                    }
                    @Override
                    public void onError(Throwable e) {
                        JLog.i("getAvaibleFlow _onError Throwable " + e.getMessage());
                        mBaseMvpActivity.finish();
                    }
                });
    }
    private void TopFlowPackage(UserAvailableFb.DataBean.DataListBean dataListBean) {
        TopUserPackageInstParam cmd;
        cmd = new TopUserPackageInstParam();
        cmd.setStreamNo(StreamNoUtil.getStreamNo());
        cmd.setPartnerCode(AccessParamConst.PARTNERCODE);
        cmd.setLoginCustomerId(UserInfo.getIstance().getUserId());
        cmd.setLangType(Prefs.getLocaleLang());
        cmd.setOrderRelationId(dataListBean.getRelationId());
        cmd.setGoodsCode(dataListBean.getGoodsName());
        CloudApi.getInstance().topUserPackageInst(cmd)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        JLog.d("流量包置顶成功，启动云卡！");
                        mView.activePackageReturned(true);
                        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                        SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        JLog.d("流量包置顶失败，仍然启动云卡！");
                        mView.activePackageReturned(true);
                        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                        SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.d("activePackage onSuccess SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });
    }
    private void loginAuto(UserAvailableFb.DataBean.DataListBean dataBean) {
        LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(StreamNoUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        String loginStr = UserXMInfo.getIstance().getOpenId() + "|"
                + UserXMInfo.getIstance().getUserCode() + "|"
                + ImeiUtil.getImei() + "|"
                + UserXMInfo.getIstance().getAutoRegisterFlag();
        String loginBase64Str = null;
        try {
            loginBase64Str = RSAUtil.encryptBASE64(RSAUtil.RSAEncode(RSAUtil.getPubKey(
                    ""
                            + ""
                            + ""
                            + ""
            ), loginStr.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
            mView.activePackageReturned(false);
            SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
            SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
            JLog.d("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
            return;
        }
        JLog.i("login  param: " +loginParam.getStreamNo());
        loginParam.setReqStr(loginBase64Str);
        JLog.d(loginParam.toString());
        CloudApi.getInstance().login(loginParam)
                .compose(RxJavaHelper.getInstance().<LoginFb>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<LoginFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseMvpActivity).<LoginFb>withFlowable())
                .subscribe(new ProgressSubscriber<LoginFb>(mBaseMvpActivity) {
                    @Override
                    protected void _onNext(LoginFb loginFb) {
                        JLog.i("login  _onNext: " + loginFb.getStreamNo() +  " ResultCode " +loginFb.getResultCode());
                        JLog.d("流量包置顶成功，启动云卡！");
                        JLog.d("MyFlowActivateActivity loginAuto BACK_LOGIN_TYPE_ACTIVE onSuccess" + loginFb);
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            try {
                                String data = loginFb.getData();
                                String key = RSAUtil.getPubKey(
                                        ""
                                                + ""
                                                + ""
                                                + ""
                                );
                                String resultData64 = RSAUtil.decrypt(key, data);
                                String resultData = new String(RSAUtil.decryptBASE64(resultData64));
                                loginFb.setData(resultData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String[] accinfo = loginFb.getData().split("\\|");
                            if (accinfo.length >= 3) {
                                SharedPreferencesUtil.setUserConfigName(accinfo[0]);
                                UserInfo.getIstance().setAccessToken(accinfo[1]);
                                UserInfo.getIstance().setUserId(accinfo[0]);
                                UserInfo.getIstance().setPasswd(accinfo[2]);
                            }
                            mRetryAfterLogin = true;
                            activePackage(dataBean);
                        } else {
                            mView.activePackageReturned(false);
                            SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                            SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                            boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                            JLog.d("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                        }
                    }
                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        JLog.i("login  _onError: " + resultDesc + " ResultCode " +resultCode);
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        mView.activePackageReturned(false);
                        SeedCardNetInfo seedCardNetInfo = new SeedCardNetInfo(false, ServerApiConst.getBaseUrl(), FrameworkUtil.getPackageName());
                        SimManager.getInstance().putSeedCardInfo(seedCardNetInfo);
                        boolean ret = FrameworkUtil.dispatchSeedNetworkLimit(false);
                        JLog.d("activePackage onFailed SeedCardNetLog, DISABLE ret " + ret + ", isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
                    }
                });
    }
    @Override
    public void detachView() {
        super.detachView();
        mBaseMvpActivity = null;
    }
}
