package com.ixvonia.cloudsim.service.simservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.db.UpdateLocalOrderTask;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.FlagHolder;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SeedSimModeConverter;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.framework.ui.FlowOrder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderConfService extends Service {

    // set when the server answers with error code 110999404
    private boolean loginBlocked = false;
    private volatile boolean isDownloading = false;
    private HashMap<String, UserAvailableFb.DataBean.DataListBean> orderBeanMap;

    private List<UserAvailableFb.DataBean.DataListBean> availableFlows;

    private int counter = 0;


    private NetworkChangeReceiver netReceiver;
    private Intent mIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addService(this);

        availableFlows = new ArrayList<>();
        orderBeanMap = new HashMap<>();

        //注册网络广播监听
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        netReceiver=new NetworkChangeReceiver();
        registerReceiver(netReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.traceMsg("OrderConfService start mIsDownloading " + isDownloading);
        mIntent = intent;
        if (SimManager.getInstance().getSimState().getState() != 2
                && UserInfo.getInstance().isLoggedIn()) {
            AppLogger.traceMsg("OrderConfService start！" + isDownloading);
            if (tryStartDownloading()) {
                loadAvailableFlow(1);
            }
        } else {
            AppLogger.traceMsg("OrderConfService start do not download ");
            if (UserInfo.getInstance().isLoggedIn() && NetworkUtils.isWifiConnected()) {
                AppLogger.traceMsg("OrderConfService start wifi connect！" + isDownloading);
                if (tryStartDownloading()) {
                    loadAvailableFlow(1);
                }
            } else {
                AppLogger.traceMsg("OrderConfService start do not download ");
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized boolean tryStartDownloading() {
        if (isDownloading) {
            return false;
        }
        isDownloading = true;
        return true;
    }

    public void onEventAsync(SoftSimDownloadResult downloadResult) {
        AppLogger.traceMsg("OrderConfService onEventAsync SoftSimDownloadResult:"+downloadResult);

        if (downloadResult.getError_code() == 0 && !TextUtils.isEmpty(downloadResult.getOrderRelationId())) {
            synchronized (this) {
                UserAvailableFb.DataBean.DataListBean bean = orderBeanMap.get(downloadResult.getOrderRelationId());
                if (bean != null && (bean.getStatus().equals("IN_USING") || bean.getStatus().equals("VALID"))) {
                    SimManager.getInstance().activateUserOrder(UserInfo.getInstance().getUserCode(),
                            bean.getRelationId(), bean.getEffectiveTime(), bean.getExpiryTime());
                    orderBeanMap.remove(bean.getRelationId());
                }
            }
        }
    }

    /**
     * 加载可用流量包信息
     */
    public void loadAvailableFlow(int currentPage) {
        AppLogger.traceMsg("OrderConfService getAvaibleFlow start currentPage " + currentPage);
        if (!NetworkUtils.isSupportCloudSimService()) {
            AppLogger.traceMsg("Devices is not SupportCloudSimService do not download seedsim.");
            isDownloading = false;
            return;
        }

        UserAvailableParam param = new UserAvailableParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPerPageCount(10);
        param.setTerminalType("DSDS");
        param.setCurrentPage(currentPage);

        AppLogger.traceMsg(param);

        CloudApi.getInstance().queryUserAvailable(param).compose(RxTransformers.getInstance().ioToMainTransformer()).compose(RxTransformers.getInstance().checkResultTransformer()).subscribe(new ErrorMappingSubscriber() {
            @Override
            protected void _onNext(Object o) {
                handleFlowResponse((UserAvailableFb) o);
            }

            protected void handleFlowResponse(UserAvailableFb userAvailableFb) {
                if (userAvailableFb.getData().getCurrentPage() < userAvailableFb.getData().getTotalPageCount()) {
                    availableFlows.addAll(FlowPackageFilter.filterUserAvailableFlows(userAvailableFb));
                    loadAvailableFlow(userAvailableFb.getData().getCurrentPage() + 1);

                } else {

                    availableFlows.addAll(FlowPackageFilter.filterUserAvailableFlows(userAvailableFb));
                    updateLocalAvailableFlow(availableFlows);

                }
            }

            @Override
            protected void _onError(String errorCode, String errorDesc) {
                AppLogger.traceMsg("OrderConfService getAvaibleFlow failed: resultCode:" + errorCode + " resultDesc: " + errorDesc);

                int where = 0;
                if (mIntent != null) {
                    where = mIntent.getIntExtra("com.ixvonia.cloudsim.service.simservice.start_type", 0);
                }
                isDownloading = false;
                if (availableFlows.size() > 0) {
                    availableFlows.clear();
                }
                if (errorCode.equalsIgnoreCase("110999404")) {
                    loginBlocked = true;
                }

                // token errors trigger a background login
                if (errorCode.equalsIgnoreCase("00000006")||
                        errorCode.equalsIgnoreCase("00000007")||
                        errorCode.equalsIgnoreCase("00000008")) {
                    sendHandlerMessage(2);
                } else {
                    if (1 != where) {
                        ServerErrorHandler.handleErrorCode(errorCode, errorDesc);
                    }
                }
            }
        });
    }

    private void loginAuto() {
        LoginParam param = new LoginParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        param.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        param.setLangType(LocaleUtils.getLocaleTag());
        String str = LoginConfig.getInstance().getOpenId() + "|"
                + LoginConfig.getInstance().getUserCode() + "|"
                + DeviceInfo.getImei() + "|"
                + LoginConfig.getInstance().getAutoRegisterFlag();

        String base64 = null;
        try {
            byte[] encrypt = CryptoUtils.encrypt(CryptoUtils.getPublicKey(
                    "" +
                            "" +
                            "" +
                            ""), str.getBytes());
            base64 = CryptoUtils.encodeBase64(encrypt).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("HomeActivity  order","reqStr prepared: " + (base64 != null));

        param.setReqStr(base64);

        AppLogger.traceMsg(param.toString());

        CloudApi.getInstance().login(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .subscribe(new ErrorMappingSubscriber() {
                    @Override
                    protected void _onNext(Object o) {
                        handleLoginResponse((LoginFb) o);
                    }

                    protected void handleLoginResponse(LoginFb loginFb) {
                        if (loginFb != null) {
                            AppLogger.traceMsg("loginFb" + loginFb.toString());

                            if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                    try {
                                        String loginstr = loginFb.getData();
                                        String decrypted = CryptoUtils.decrypt(CryptoUtils.getPublicKey(
                                                "" +
                                                        "" +
                                                        "" +
                                                        ""), loginstr);
                                        loginstr = new String(CryptoUtils.decodeBase64(decrypted));
                                        loginFb.setData(loginstr);
                                        Log.i("HomeActivity", "LoginFb data decrypted");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String loginStr = loginFb.getData();
                                    String[] loginInfo = loginStr.split("\\|");
                                    if (loginInfo.length >= 3) {
                                        PreferenceHelper.setUserConfigName(loginInfo[0]);
                                        UserInfo.getInstance().setAccessToken(loginInfo[1]);
                                        UserInfo.getInstance().setUserId(loginInfo[0]);
                                        UserInfo.getInstance().setUserPassword(loginInfo[2]);
                                    }

                                }
                                sendHandlerMessage(3);

                            } else if (
                                    loginFb.getResultCode().equals("01020146")
                                    ||
                                            loginFb.getResultCode().equals("01020152")
                                    ||
                                            loginFb.getResultCode().equals("01131025")
                                    ||
                                            loginFb.getResultCode().equals("00000004")
                                    ||
                                            loginFb.getResultCode().equals("01030061")
                                    ||
                                            loginFb.getResultCode().equals("01131027")
                                    ||
                                            loginFb.getResultCode().equals("01020204")
                                    ||
                                            loginFb.getResultCode().equals("01020205")
                                    ) {
                                // 清除登录信息 跳转到登录界面重新登录
                                ActivityStack.getInstance().clearLoginStateAndGoLogin();
                            } else {
                                ServerErrorHandler.handleServerError(loginFb);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String errorDesc) {
                        Log.d("HomeActivity", "loginAuto:_onError " + errorCode + "  " + errorDesc);
                    }
                });
    }

    /**
     * 更新本地流量包，这里必须采用同步（synchronized）操作
     */
    private void updateLocalAvailableFlow(List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList) {
        synchronized (this) {
            try {
                List<UserAvailableFb.DataBean.DataListBean> locAvaibleFlowList =
                        new ArrayList<UserAvailableFb.DataBean.DataListBean>(avaibleFlowList);
                ThreadPoolManager.getInstance().executeTask(new UpdateLocalOrderTask("BACK", locAvaibleFlowList));
                AppLogger.traceMsg("OrderConfService updateLocalAvaibleFlow avaibleFlowList " + avaibleFlowList.size() + ",locAvaibleFlowList " + locAvaibleFlowList.size());
                ArrayList<FlowOrder> flowOrderList = new ArrayList<FlowOrder>();
                for (int i = 0; i < locAvaibleFlowList.size(); i++) {
                    UserAvailableFb.DataBean.DataListBean flow = locAvaibleFlowList.get(i);
                    if (!PreferenceHelper.getBoolean(flow.getRelationId())) {
                        List<String> countryCodeList = flow.getIso2List();

                        List<Integer> iso2List = new ArrayList<>();

                        for (String iso2 : countryCodeList) {
                            iso2List.addAll(MccTable.getMccsForCountry(iso2));
                        }

                        int[] mcc = new int[iso2List.size()];
                        for (int i1 = 0; i1 < iso2List.size(); i1++) {
                            int mCIntVal = iso2List.get(i1);
                            mcc[i1] = mCIntVal;
                        }
                        Long oderTime = flow.getCreateTime();
                        int activationDeadline = 7;
                        if(flow.getAttrMap().getActiveDeadline()!=null){
                            activationDeadline = Integer.parseInt(flow.getAttrMap().getActiveDeadline());
                        }
                        int simCardType = 4;
                        if(flow.getAttrMap().getSimCardType()!=null){
                            simCardType = SeedSimModeConverter.convertSeedSimMode(Integer.parseInt(flow.getAttrMap().getSimCardType()));
                        }
                        FlowOrder flowOrder = new FlowOrder(flow.getRelationId(),
                                mcc, oderTime, activationDeadline, simCardType);
                        AppLogger.traceMsg("OrderConfService updateLocalAvaibleFlow flowOrder " + flowOrder.toString());
                        orderBeanMap.put(flow.getRelationId(), flow);
                        flowOrderList.add(flowOrder);
                    }
                    AppLogger.traceMsg("bean Status： " + flow.getStatus());
                    if (flow.getStatus().equals("NOT_ACTIVATED")) {
                        int deadlineDays = 7;
                        if (flow.getAttrMap().getActiveDeadline() != null) {
                            deadlineDays = Integer.parseInt(flow.getAttrMap().getActiveDeadline());
                        }
                        long activeDeadTime = deadlineDays * NormalConst.ONE_DAY + flow.getCreateTime();
                        long preTime = UserInfo.getInstance().getFlowPackageRemindTime();
                        long newTime = System.currentTimeMillis();

                        AppLogger.traceMsg("NOT_ACTIVATED name: " + flow.getGoodsName() + "\n"
                                + " activeDeadTime: " + activeDeadTime + "\n"
                                + " preTime: " + preTime + "\n"
                                + " newTime: " + newTime + "\n"
                                + " intervalTime: " + (activeDeadTime - newTime));

                        if (newTime > activeDeadTime) {
                            AppLogger.traceMsg("NOT_ACTIVATED newTime >activeDeadTime: " + (newTime > activeDeadTime));
                        } else if (preTime != 0
                                && DateUtil2.isWithinDuration(preTime, newTime, NormalConst.ONE_HOUR)) {
                            AppLogger.traceMsg("NOT_ACTIVATED isInIntervalTime ONE_HOUR: "
                                    + DateUtil2.isWithinDuration(preTime, newTime, NormalConst.ONE_HOUR));
                        } else {
                            AppLogger.traceMsg("NOT_ACTIVATED isInIntervalTime ONE_DAY: "
                                    + DateUtil2.isWithinDuration(newTime, activeDeadTime, NormalConst.ONE_DAY));
                            if (DateUtil2.isWithinDuration(newTime, activeDeadTime, NormalConst.ONE_DAY)) {
                                EventBus.getDefault().post(new FlagHolder(true));
                                NotifyHelper.getInstance().showNotification(
                                        getString(R.string.app_name_xiaomi),
                                        getString(R.string.order_active_dead_line_tips),
                                        MyFlowDataActivity.class);
                                UserInfo.getInstance().setFlowPackageRemindTime(newTime);
                            }
                        }


                    }

                }


                if(NetworkUtils.isPaygSupported()){
                    if(!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId())){
                        if (!PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                            AppLogger.traceMsg("OrderConfService PAYG OrderRelationId " + UserInfo.getInstance().getPaygOrderRelationId());
                            FlowOrder paygOrder = SimEnvHelper.createPaygOrder();
                            flowOrderList.add(paygOrder);
                        }
                    }
                }


                if (flowOrderList.size() > 0) {
                    if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                        AppLogger.traceMsg("connecting on >= 5 and < 100 do not download softsim!");
                        if (NetworkUtils.isWifiConnected()) {
                            AppLogger.traceMsg("wifi is connect do softsim download!");
                            ThreadPoolManager.getInstance().executeTask(new DownloadSoftsimTask(flowOrderList));
                        }
                    } else {
                        ThreadPoolManager.getInstance().executeTask(new DownloadSoftsimTask(flowOrderList));
                    }
                }

                AppLogger.traceMsg("OrderConfService updateLocalAvaibleFlow avaibleFlowList " + avaibleFlowList.size() + ",locAvaibleFlowList " + locAvaibleFlowList.size());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (availableFlows.size() > 0) {
                    availableFlows.clear();
                }
                isDownloading = false;
            }
        }
    }

    private void sendHandlerMessage(int message) {
        Message msg = new Message();
        msg.what = message;
        mHandler.sendMessage(msg);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    AppLogger.traceMsg("OrderConfService DO_BACKGROUND_LOGIN");
                    if (UserInfo.getInstance().isLoggedIn()) {
                        loginAuto();
                    } else {
                        AppLogger.traceMsg("OrderConfService DO_BACKGROUND_LOGIN is not excute not in login state");
                    }
                    break;
                case 3:
                    AppLogger.traceMsg("OrderConfService DO_ORDER_INFO_UPDATE");
                    scheduleOrderUpdate();
                    break;
                default:
                    break;
            }
        }
    };

    Timer updateTimer = new Timer();
    OrderInfoUpdateTask updateTask;

    private class OrderInfoUpdateTask extends TimerTask {

        @Override
        public void run() {
            try {

                if (!isDownloading && SimManager.getInstance().getSimState().getState() != 2 && UserInfo.getInstance().isLoggedIn()) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        AppLogger.traceMsg("OrderInfoUpdateTask NetworkState isnot  Connected ");
                        return;
                    }

                    if (tryStartDownloading()) {
                        loadAvailableFlow(1);
                    }


                }
                AppLogger.infoMsg("OrderInfoUpdateTask: get OrderInfoUpdateTask error:");
            } catch (Exception e) {
                AppLogger.infoMsg("get OrderInfoUpdateTask error:" + e.toString());
            }
        }
    }

    public void scheduleOrderUpdate() {
        if (updateTask != null) updateTask.cancel();
        updateTask = new OrderInfoUpdateTask();
        try {
            updateTimer.schedule(updateTask, 0, 20 * 60 * 1000);
        } catch (IllegalStateException e) {
            AppLogger.traceMsg("OrderConfService scheduleOrderUpdate timer not available: " + e.toString());
        }

    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                AppLogger.traceMsg("NetReceiver network change");
                if (info != null&&info.isConnected()) {
                    AppLogger.traceMsg("NetReceiver network change netInfo is connected " + info.isConnected());
                    scheduleOrderUpdate();
                    AppLogger.traceMsg("NetReceiver state update!");

                    if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                        if (NetworkUtils.isWifiConnected()) {
                            AppLogger.traceMsg("NetReceiver update NoAutoStartIso2List  Wifi!");
                        }
                    } else {
                        if(NetworkUtils.isNetworkConnected()) {
                            AppLogger.traceMsg("NetReceiver update NoAutoStartIso2List NetworkState!");
                        }
                    }

                }


            }

        }
    }

    @Override
    public void onDestroy() {
        updateTimer.cancel();
        try{
            EventBus.getDefault().unregister(this);
            unregisterReceiver(netReceiver);
        }catch (Exception e){
            AppLogger.errorMsg("OrderConfService onDestroy error:" + e.toString());
        }finally {
            super.onDestroy();
        }
        ActivityStack.getInstance().removeService(this);
        AppLogger.traceMsg("OrderConfService onDestroy ");

    }


    private long lastOrderTime = 0;
    private long lastCheckTime = 0;
    private long lastNetworkTime = 0;

}
