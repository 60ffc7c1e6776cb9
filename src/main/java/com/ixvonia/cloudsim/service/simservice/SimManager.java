/*
 * Acts as the app-side front end for a remote access service reached through Android binding.
 * bindCoreService starts and binds the service, and the ServiceConnection stores the IUcloudAccess
 * proxy in accessService, registers both callback stubs and reads the seed PLMN. Nearly every
 * public method checks accessService for null and then forwards to the proxy, turning remote
 * failures into logged defaults or CloudSimSetupException/SoftSimDownloadResult events on
 * EventBus. The two callback stubs receive binder calls and translate progress, errors and typed
 * messages into EventBus events, notifications, widget broadcasts and updates of the shared static
 * simState. Binding must complete before start, downloadSoftsim or config calls can reach the
 * service; until then they report the service as missing.
 */
package com.ixvonia.cloudsim.service.simservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.SeedNetworkBandWidthUtil;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.notify.DataSize;
import com.ixvonia.cloudsim.notify.MultiChannelNotify;
import com.ixvonia.cloudsim.notify.NotifyEvent;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.notify.SpeedLimitState;
import com.ixvonia.cloudsim.quickswitchoperator.QuickSwitchMessage;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.UsingGoodsInfo;
import com.ixvonia.cloudsim.ui.appinfo.SeedCardNetInfo;
import com.ixvonia.cloudsim.ui.personal.setting.ErrorInfo2;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ResourceUtil;
import com.ixvonia.cloudsim.utils.SeedNetworkLimitUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.framework.ui.ExceptionValue;
import com.ixvonia.framework.ui.FlowOrder;
import com.ixvonia.framework.ui.IUcloudAccess;
import com.ixvonia.framework.ui.IUcloudAccessCallback;
import com.ixvonia.framework.ui.IUcloudDownloadSoftsimCallback;
import com.ixvonia.framework.ui.PlmnInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SimManager {
    /**
     * Created lazily by getInstance, which takes lock while constructing it.
     */
    private static SimManager instance;
    /**
     * Static and shared by every caller: polling in getSimState/getSyncedSimState writes it, and
     * so do the AccessCallback events through turningOn, stateOn and close.
     */
    public static CloudSimState simState = new CloudSimState();

    private static Object lock = new Object();

    /**
     * Null until onServiceConnected and set back to null in onServiceDisconnected; the wrappers
     * check it before each use, so calls made while unbound fall back to their default result.
     */
    public IUcloudAccess accessService;
    private boolean isStarted = false;
    /**
     * Set true on connect only when the first seed PLMN yields a positive MCC, and by
     * updateSeedPlmn for any non-empty PLMN list; set false when the list is missing or empty.
     */
    private boolean seedPlmnAvailable = false;

    /**
     * Overwritten with the app's own package name on every bindCoreService, so the service
     * component is resolved inside this app's package.
     */
    public static String packageName = "com.ixvonia.uservice";//默认进程包名
    /**
     * Seconds left before the APDU auth notification text is restored. Each AUTH_FAIL resets it to
     * 30, and each tick of the interval started in showApduPushTimeout decrements it by one.
     */
    private static int apduPushCountdown = 30;
    /**
     * True while the connecting text set on an auth failure is shown; updateApduNotification
     * clears it.
     */
    public boolean isShowApduPush = false;// 标识是否显示APDU信息提示通知

    private Context mContext;

    private IUcloudAccessCallback accessCallback;

    private IUcloudDownloadSoftsimCallback softsimCallback;
    /**
     * Built on the first bindCoreService and reused afterwards, so the keep-alive extra is read
     * only once.
     */
    private Intent serviceIntent  ;
    /**
     * rom是否支持基于uid和IP的种子卡网络限制
     */
    private boolean romSupportSeedNetworkLimit = false;

    /**
     * 已注册的app信息
     */
    private HashMap<String, SeedCardNetInfo> appInfoMap = new HashMap<>();

    public void setRomSupportSeedNetworkLimit(boolean
                                                      romSupportSeedNetworkLimit) {
        this.romSupportSeedNetworkLimit = romSupportSeedNetworkLimit;
    }

    public boolean isRomSupportSeedNetworkLimitByUidAndIp() {
        return false;
    }

    /**
     * Entries are keyed by value, so a later registration with the same value replaces the earlier
     * one; null input, or an empty value or packageName, is ignored. getAppInfoMap returns this
     * same map object, not a copy.
     */
    public synchronized void registerAppInfo(SeedCardNetInfo seedCardNetInfo) {
        if(seedCardNetInfo != null &&
                !TextUtils.isEmpty(seedCardNetInfo.value) &&
                !TextUtils.isEmpty(seedCardNetInfo.packageName)) {
            appInfoMap.put(seedCardNetInfo.value,seedCardNetInfo);
        }
    }

    public HashMap<String,SeedCardNetInfo> getAppInfoMap(){
        return appInfoMap;
    }

    private CompositeDisposable disposables;

    /**
     * Private so that only getInstance creates it. Both callback stubs are built once here and
     * reused on every rebind, and the context comes from the application rather than from an
     * activity.
     */
    private SimManager() {
        AppLogger.traceMsgWithTag(TAG, "SimManager init");
        accessCallback = new AccessCallback();
        softsimCallback =new SoftsimDownloadCallback();
        mContext = CloudsimApp.getAppContext();
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from building two instances.
     */
    public static SimManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SimManager();
                }
            }
        }
        return instance;
    }

    /**
     * Polls the service's progress percent before returning: 0 maps to 1, exactly 100 to 3, 1 to
     * 99 to 2, and anything else to 1. With no service bound the stored state is returned
     * unchanged.
     */
    public CloudSimState getSimState() {
        syncSimStateFromServer();
        return simState;
    }

    /**
     * get state for sync to ui
     */
    public CloudSimState getSyncedSimState(){
        // Uses the queryAccessStatus mapping, which treats 90 and above as connected; getSimState
        // needs exactly 100, so a progress of 95 gives 3 here and 2 there.
        syncSimState();
        return simState;
    }

    private void syncSimState(){
        int ret=queryAccessStatus();
        AppLogger.traceMsgWithTag(TAG, "syncSimState: status = " + ret);
        // queryAccessStatus returns -1 when unbound or when the remote call throws; only positive
        // results overwrite simState, so a lost connection keeps the last known state.
        if(ret > 0) //避免误判,不做处理
            simState.setState(ret);
    }

    private static final String TAG = "SimManager";

    /**
     * 根据底层服务的进度查询云卡状态
     *
     * @return 服务未连接或查询失败时为-1
     */
    private int queryAccessStatus() {
        // Mapping by percent: 0 gives 1 and marks the user disconnected, 90 or more gives 3 and
        // marks connected, 1 to 89 gives 2, and a negative value gives 4. For example, 95 gives 3
        // and 42 gives 2.
        int rtn = -1;
        try {
            if (accessService == null) {
                return -1;
            }
            int systemPercent = accessService.getProcessState();
            AppLogger.traceMsgWithTag(TAG, "syncCloudSimStateWithProcess: systemPercent=" + systemPercent);
            if(systemPercent == 0){
                rtn = 1;
                UserInfo.getInstance().setCloudsimConnected(false);
            } else if(systemPercent >= 90){
                rtn = 3;
                UserInfo.getInstance().setCloudsimConnected(true);
            } else if(systemPercent > 0){
                rtn = 2;
            } else {
                rtn = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.traceMsgWithTag(TAG, "queryAccessStatusWithProcess: result: " + rtn);
        return rtn;
    }

    /**
     * Unlike queryAccessStatus, this never touches UserInfo's connected flag, and an out-of-range
     * percent keeps the default status 1.
     */
    private void syncSimStateFromServer() {
        try {
            if (accessService != null) {
                AppLogger.infoMsgWithTag(TAG, "synchSimState mHomeServer=" + accessService);
                int systemPersent = accessService.getProcessState();
                AppLogger.infoMsgWithTag(TAG, "simmanager   synchSimState:从server读取 systemPersent=" + systemPersent);
                int status = 1;
                if (systemPersent == 0) {
                    status = 1;
                } else if (systemPersent == 100) {
                    status = 3;
                } else if (systemPersent > 0 && systemPersent < 100) {
                    status = 2;
                }
                simState.setState(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as bindCoreService, with its result dropped.
     */
    public void rebindService() {
        bindCoreService();
    }

    /**
     * Starts the service before binding, so it remains a started service independent of this
     * binding; BIND_AUTO_CREATE creates it if needed. Returns bindService's result, or false if
     * either call throws. accessService is filled in only later, when onServiceConnected runs.
     */
    public boolean bindCoreService(){
        packageName = mContext.getPackageName();
        boolean result = false;
        try {
            if(serviceIntent == null){
                serviceIntent = new Intent();
                serviceIntent.putExtra("KEEP_LIVE_JSON_STR", SeedNetworkLimitUtil.getKeepLiveJsonStr());
                serviceIntent.setComponent(new ComponentName(packageName,"com.ixvonia.refact" +
                        ".access.ui.CoreService"));
            }
            mContext.startService(serviceIntent);
            result = mContext.bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            AppLogger.infoMsgWithTag(TAG, "绑定服务结果：result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binder lifecycle handler that owns accessService: it fills it in on connect, and on
     * disconnect it clears it and schedules a rebind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.infoMsgWithTag(TAG, "onServiceConnected");
            // asInterface wraps the binder in a proxy, or returns the local object for an
            // in-process service; every later wrapper call goes through it.
            accessService = IUcloudAccess.Stub.asInterface(service);
            try {
                // Registration runs on every connect, including reconnects made by the disconnect
                // handler, because each connect replaces the proxy.
                accessService.registerCallback(accessCallback);
                accessService.registerDownloadSoftsimCallback(softsimCallback);
                PlmnInfo seedinfo = accessService.getSeedSimPlmn();
                if(seedinfo != null && seedinfo.getPlmnList() != null &&
                        seedinfo.getPlmnList().size() > 0) {
                    // The MCC is the first three characters of the first PLMN string, for example
                    // '12345' gives 123. A shorter or non-numeric string throws; the catch below
                    // logs it and skips the rest of this try block.
                    int mcc = Integer.parseInt(seedinfo.getPlmnList().get(0).substring(0,3));
                    if(mcc > 0) {
                        setSeedPlmnAvailable(true);
                        UserInfo.getInstance().setLatestMcc(mcc);
                    }
                    // LocationUpdated is posted even when the parsed MCC is 0, but availability is
                    // set and the MCC stored only for a positive value.
                    EventBus.getDefault().post(new LocationUpdated(true,seedinfo));
                    AppLogger.traceMsgWithTag(TAG,"plmnInfo="+seedinfo.toString());
                } else  {
                    setSeedPlmnAvailable(false);
                }
                AppLogger.infoMsgWithTag(TAG, "ServiceCallback="+accessCallback);
            } catch (Exception e) {
                AppLogger.errorMsgWithTag(TAG, "ServiceConnection error " + e.toString());
            }
            AppLogger.infoMsgWithTag(TAG, "onServiceConnected mHomeServer="+accessService);
            // Runs outside the try, so bandwidth and network-limit configuration happen even if
            // callback registration or PLMN reading failed.
            SeedNetworkBandWidthUtil.configSeedNetworkBandWidth("onServiceConnected", NetworkUtils.getNetworkType());

            SimManager.getInstance().setRomSupportSeedNetworkLimit(SeedNetworkLimitUtil.isRomSupportSeedNetworkLimit());
            if (SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp()) {
                SeedNetworkLimitUtil.setSeedNetworkLimitByUidAndIp(null);
            }

            AppLogger.infoMsgWithTag(TAG, "onServiceConnected SeedCardNetLog isRomSupportSeedNetworkLimitByUidAndIp = " +
                    SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.infoMsgWithTag(TAG, "onServiceDisconnected");
            // Cleared first, so the wrappers report the service as missing while the rebind is
            // pending.
            accessService = null;

            //异常停止，重新启动底层服务
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits one second on a pool thread, keeping the delay off the thread that
                        // delivers this callback, then starts and binds again; a failed rebind is
                        // only logged, with no further retry.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!bindCoreService()) {
                        AppLogger.infoMsgWithTag(TAG, "onServiceDisconnected: Service异常停止,重新绑定失败");
                    } else {
                        AppLogger.infoMsgWithTag(TAG, "onServiceDisconnected: Service异常停止,重新绑定成功");
                    }
                }
            });
        }
    };

    /**
     * Set by checkInitialized on its first call, and by queryConfigFlag when it answers one of its
     * listed capability keys.
     */
    private boolean initialized = false;

    /**
     * Raw progress percent from the service; returns 0 when unbound or when the call throws, the
     * same value as a real 0.
     */
    public int getPercent() {
        int systemPercent = 0;
        try {
            if (accessService != null) {
                systemPercent = accessService.getProcessState();
                AppLogger.infoMsgWithTag(TAG, "simmanager synchSimState:从server读取 systemPersent=" + systemPercent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemPercent;
    }

    /**
     * start and downloadSoftsim fill these fields right before passing the values to the service.
     */
    public void setCredentials(String userName, String password) {
        credentials.userName = userName;
        credentials.password = password;
    }

    /**
     * Package-private holder for the last account and password handed to the service; it starts
     * with empty strings.
     */
    UserCredential credentials = new UserCredential("", "");

    /**
     * 启动云卡
     *
     * @param orderRelationId
     */
    public void start(String orderRelationId) {
        // Checks run in order, and the first one that fails posts a single CloudSimSetupException:
        // 1100 no context, 1101 empty order id, 1108 no stored flag for this order, 1102 empty
        // account or password, 1104 service unbound, 1103 the remote start threw.
        try {
            if (mContext == null) {
                // mContext is null on this path, so the message text comes from CloudsimApp's
                // context instead.
                AppLogger.infoMsgWithTag("SimManager", "start cloudsim"+ CloudsimApp.getAppContext().getString(R.string.type_not_init));
                EventBus.getDefault().post(new CloudSimSetupException(1100,CloudsimApp.getAppContext().getString(R.string.type_not_init)));
            }else if (TextUtils.isEmpty(orderRelationId)) {
                AppLogger.infoMsgWithTag("SimManager", "start cloudsim"+mContext.getString(R.string.type_orderrelationid_is_null));
                EventBus.getDefault().post(new CloudSimSetupException(1101,mContext.getString(R.string.type_orderrelationid_is_null)));
            } else if (!PreferenceHelper.getBoolean(orderRelationId)) {
                AppLogger.infoMsgWithTag("SimManager", "start cloudsim"+mContext.getString(R.string.type_softsim_download_noexist));
                EventBus.getDefault().post(new CloudSimSetupException(1108,mContext.getString(R.string.type_softsim_download_noexist)));
            } else {
                String account = UserInfo.getInstance().getUserCode();
                String password = UserInfo.getInstance().getPassword();
                AppLogger.traceMsgWithTag(
                        "SimManager",
                        "start cloudsim: account=" + account
                                + " PREFERENCE_NAME =" + PreferenceHelper.currentPrefFile);
                if (account == null || account.length() <= 0 || password == null
                        || password.length() <= 0) {
                    AppLogger.infoMsgWithTag("SimManager","start cloudsim: 账号或密码为空，请退出重新登陆！" );
                    EventBus.getDefault().post(new CloudSimSetupException(1102,mContext.getString(R.string.type_account_exception)));
                }else {
                    setCredentials(account, password);
                    // The config flags are sent before startCloudsimService so the service holds
                    // the server type, roaming, local seed option and slot when the start begins.
                    // While unbound, each addConfigFlag only logs and returns false, and the null
                    // check below then reports 1104.
                    addConfigFlag("SERVER_TYPE",
                                  CloudsimApp.getInstance().getConfig().getServiceEnv());
                    if (UserInfo.getInstance().isUsingRoamingData()) {
                        addConfigFlag("PHY_ROAM_ENABLE", "true");
                    } else {
                        addConfigFlag("PHY_ROAM_ENABLE", "false");
                    }
                    // Concatenating with an empty string turns the boolean into the text 'true' or
                    // 'false'.
                    addConfigFlag("LOCAL_SEEDSIM_DEPTH_OPT", ""+UserInfo.getInstance().isLocalSoftsimSwitch());
                    AppLogger.infoMsgWithTag("SimManager","start cloudsim SimManager start");

                    if (accessService != null) {
                        try {
                            int slot = UserInfo.getInstance().getCloudSimSlot();
                            addConfigFlag("CLOUDSIM_SLOT",slot+"");
                            AppLogger.infoMsgWithTag(TAG, "start cloudsim CLOUDSIM_SLOT " + slot +",orderRelationId " + orderRelationId);


                            // When a connection service exists, a stop the user made by click
                            // suppresses the start; without one the start always proceeds.
                            // simState.turningOn runs only after the remote call returns without
                            // throwing.
                            if (ConnManager.getInstance().getConnService() != null) {
                                if (!ConnManager.getInstance().getConnService().isStopFromClick()) {
                                    accessService.startCloudsimService(credentials.userName, credentials.password, orderRelationId);
                                    simState.turningOn();
                                } else {
                                    AppLogger.infoMsgWithTag(TAG, "start cloudsim is stoped by click cancel");
                                }

                            } else {
                                AppLogger.infoMsgWithTag(TAG, "start cloudsim Connservice is null maybe never print!");
                                accessService.startCloudsimService(credentials.userName, credentials.password, orderRelationId);
                                simState.turningOn();
                            }
                        } catch (Exception e) {
                            AppLogger.errorMsgWithTag("SimManager","start cloudsim: " + e.getMessage());
                            EventBus.getDefault().post(new CloudSimSetupException(1103,mContext.getString(R.string.type_setup_exception)));
                        }
                    } else {
                        AppLogger.infoMsgWithTag(TAG, "start cloudsim ucapp service did't connected!");
                        EventBus.getDefault().post(new CloudSimSetupException(1104,mContext.getString(R.string.type_service_is_null)));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts 1107 after a successful remote stop, and 1106 when unbound or when the call throws.
     * simState is not changed here; eventCloudsimServiceStop closes it when the service reports
     * the stop.
     */
    public void stopCloudsim() {
        try {
            if (accessService != null) {
                accessService.stopCloudsimService();
                EventBus.getDefault().post(new CloudSimSetupException(1107,mContext.getString(R.string.type_stop_service)));
            } else {
                EventBus.getDefault().post(new CloudSimSetupException(1106,mContext.getString(R.string.type_stop_exception)));
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "stopVsim Exception：" + e.getMessage());
            EventBus.getDefault().post(new CloudSimSetupException(1106, mContext.getString(R.string.type_stop_exception)));
        }
    }

    public void stopVsim() {
        stopCloudsim();
    }

    /**
     * Alias of addConfigFlag.
     */
    public boolean addConfig(String cmd, String args) {
        return addConfigFlag(cmd, args);
    }

    /**
     * The remote return value is only logged; an unbound service or a thrown exception is logged
     * and otherwise ignored.
     */
    public void activateUserOrder(String account, String password, long orderId, long accountId) {
        try {
            if (accessService != null) {
                AppLogger.traceMsgWithTag(TAG, "activateUserOrder ret "
                        + accessService.activateUserOrder(account, password, orderId, accountId));
            } else {
                AppLogger.infoMsgWithTag(TAG, "activateUserOrder mHomeServer is null");
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "activateUserOrder Exception：" + e.toString());
        }
    }

    /**
     * No event is posted in any branch, so the caller gets no signal of an unbound service or a
     * failure.
     */
    public void stopSoftsim() {
        try {
            if (accessService != null) {
                accessService.stopSeedSoftsim();

            } else {
                AppLogger.infoMsgWithTag(TAG, "stopSoftsim ucapp service did't connected!");
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "stopSoftsim Exception：" + e.toString());
        }
    }

    /**
     * Binder stub that the service calls back into; remote calls arrive on binder threads, and
     * EventBus posting is how results reach the rest of the app.
     */
    class AccessCallback extends  IUcloudAccessCallback.Stub {

        @Override
        public void errorUpdate(int errorCode, String message) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "errorUpdate：errroCode=" + errorCode + ";message=" + message);
            // The raw code is posted as event kind 4 even when it is 0. A notification is shown
            // only for a non-zero code, only when a connection service exists, and only when the
            // stop did not come from a user click.
            EventBus.getDefault().post(new CloundSimEvent(4, errorCode, ErrorMessages.getServiceErrMsg(errorCode)));
            if(errorCode != 0) {
                if (ConnManager.getInstance().getConnService() != null) {
                    if (!ConnManager.getInstance().getConnService().isStopFromClick()) {
                        NotifyHelper.getInstance().showNotification(mContext
                                        .getString(R.string.app_name_xiaomi),
                                ErrorMessages.getServiceErrMsg(errorCode), HomeActivity.class);
                    }
                }
            }
        }

        @Override
        public void processUpdate(int persent) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "processUpdate persent=" + persent);
            EventBus.getDefault().post(new CloundSimEvent(3, persent, ""));
            // The returned state is discarded; the call only re-polls the service's progress into
            // simState.
            SimManager.getInstance().getSimState();
        }

        @Override
        public void eventCloudsimServiceStop(int reasonCode, String message) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "eventCloudsimServiceStop reason=" + reasonCode + ";message=" + message);
            // A non-zero reason posts event kind 1 and shows a notification; reason 0 does
            // neither.
            if (reasonCode != 0) {
                EventBus.getDefault().post(new CloundSimEvent(1, reasonCode, ErrorMessages.getServiceErrMsg(reasonCode)));
                NotifyHelper.getInstance().showNotification(mContext
                        .getString(R.string.app_name_xiaomi), ErrorMessages.getServiceErrMsg(reasonCode),
                        HomeActivity.class);
            }
            // Every reason except 1021 closes simState, so 1021 leaves the state as it was; the
            // connect animation timestamp is reset in every case.
            if (1021 != reasonCode ){
                simState.close();
            }
            UserInfo.getInstance().setStopConnectAnim(0L);

        }

        @Override
        public void eventCloudsimServiceSuccess() throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "eventCloudsimServiceSuccess");
            // Event kind 2 with -1 signals success. The update service is started after the state
            // turns on, and a failure to start it is swallowed.
            EventBus.getDefault().post(new CloundSimEvent(2, -1, ""));
            simState.stateOn();
            // 云卡启动成功后，启动更新服务
            try {
                mContext.startService(new Intent(mContext, UpdateService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void enterExceptionState() throws RemoteException {
            AppLogger.errorMsgWithTag(TAG, "HomeServiceCallback enterExceptionState");
        }

        @Override
        public void exitExceptionState() throws RemoteException {
            AppLogger.errorMsgWithTag(TAG, "HomeServiceCallback exitExceptionState");
        }

        @Override
        public void updateSeedPlmn(PlmnInfo plmnInfo) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "updateSeedPlmn:"+plmnInfo);// 有多个plmn时取第一个
            // Unlike the connect path, availability is set true here even when the parsed MCC is
            // not positive; only storing the MCC depends on it.
            if(plmnInfo != null && plmnInfo.getPlmnList() != null && plmnInfo.getPlmnList().size() > 0) {
                int mcc = Integer.parseInt(plmnInfo.getPlmnList().get(0).substring(0,3));
                if(mcc > 0) {
                    UserInfo.getInstance().setLatestMcc(mcc);
                }
                setSeedPlmnAvailable(true);
                EventBus.getDefault().post(new LocationUpdated(true, plmnInfo));
            } else  {
                setSeedPlmnAvailable(false);
            }
        }

        @Override
        public void enterRecoveryState() throws RemoteException {
            AppLogger.infoMsgWithTag(TAG, "enterRecoveryState");
        }

        @Override
        public void exitRecoveryState() throws RemoteException {
            AppLogger.traceMsgWithTag(TAG, "exitRecoveryState");
        }

        @Override
        public void updateCommMessage(int type, String message) throws RemoteException {
            AppLogger.traceMsgWithTag(TAG, "simManager updateCommMessage code " + type + ",msg " + message);
            // Dispatches on type. An exception thrown while parsing a message (a missing colon, a
            // non-numeric code, or a null message in most branches) is caught at the end, and that
            // message then produces no event.
            try {
                switch (type){
                    case 1:
                        EventBus.getDefault().post(new SoftsimUpdateState(1,false,""));
                        break;
                    case 2:
                        boolean updateResult = false;
                        String errorMsg = "";
                        // 'succ' anywhere in the text, ignoring case, means success. Otherwise a
                        // message containing 'fail' yields its second colon-separated segment, for
                        // example 'fail:timeout' gives 'timeout'. A message with neither word
                        // posts a failure with an empty text.
                        if(message.toLowerCase().contains("succ")) {
                            updateResult = true;
                        } else if (message.toLowerCase().contains("fail")) {
                            if(message.split(":").length >= 2)
                                errorMsg = message.split(":")[1];
                        }
                        EventBus.getDefault().post(new SoftsimUpdateState(2,updateResult,errorMsg));
                        break;
                    case 3:
                        // Parses comma-separated 'key:value' pairs, for example
                        // 'display:true,up:128,down:512' gives display true, up '128' and down
                        // '512'. A pair without a colon throws on param[1], and a missing display,
                        // up or down key throws on isEmpty; both are caught below.
                        String[] params = message.split(",");
                        Map<String, String> maps = new HashMap<String, String>();
                        for (int i = 0; i < params.length; i++) {
                            String[] param = params[i].split(":");
                            maps.put(param[0], param[1]);
                        }
                        SpeedLimitState speedLimitState = null;
                        if (!maps.get("display").isEmpty() && !maps.get("up").isEmpty() && !maps.get("down").isEmpty()) {
                            speedLimitState = new SpeedLimitState(true, maps.get("display").equals("true"), maps.get("up"), maps.get("down"));
                            AppLogger.traceMsgWithTag(TAG, "SPEED_LIMIT_START ->  speedLimitState = " + speedLimitState.toString());
                            EventBus.getDefault().post(speedLimitState);
                            // The widget broadcast carries the display flag, not the limit flag,
                            // so a limit that is active but hidden reports false.
                            sendFutBroadcast(speedLimitState.isShowLimitState());
                        } else {
                            AppLogger.traceMsgWithTag(TAG, "SPEED_LIMIT_START -> speedLimitState = null");
                        }
                        break;
                    case 4:
                        // A stop clears both flags and tells the widget there is no limit.
                        SpeedLimitState speedLimitState1 = new SpeedLimitState(false, false,"","");
                        AppLogger.traceMsgWithTag(TAG, "SPEED_LIMIT_STOP -> speedLimitState = " + speedLimitState1.toString());
                        EventBus.getDefault().post(speedLimitState1);
                        sendFutBroadcast(false);
                        break;
                    case 5:
                        // Only 'true' or 'false', ignoring case, post an event; any other text is
                        // ignored. Cases 8 and 10 follow the same rule.
                        if (message.equalsIgnoreCase("true")) {
                            EventBus.getDefault().post(new ExceptionState( 1, true, 0, message,""));
                        } else if (message.equalsIgnoreCase("false")) {
                            EventBus.getDefault().post(new ExceptionState( 1, false, 0, message,""));
                        }
                        break;
                    case 6:
                        // The message must be a numeric code, which is translated to text. Cases 6
                        // and 7 differ only in the third argument, 1 here and 2 there.
                        String resultString = ErrorMessages.getServiceErrMsg(Integer.parseInt(message));
                        EventBus.getDefault().post(new ExceptionState( 2, false, 1, message, resultString));
                        break;
                    case 7:
                        String warningString = ErrorMessages.getServiceErrMsg(Integer.parseInt(message));
                        EventBus.getDefault().post(new ExceptionState( 2 , false, 2, message, warningString));
                        break;

                    case 8:
                        if (message.equalsIgnoreCase("true")) {
                            // 'true' sends the show action and 'false' the hide action, both
                            // through the application context.
                            Intent intent = new Intent("com.cloudsim.widget.call.restore.show");
                            CloudsimApp.getAppContext().sendBroadcast(intent);
                        } else if (message.equalsIgnoreCase("false")) {
                            Intent intent = new Intent("com.cloudsim.widget.call.restore.hide");
                            CloudsimApp.getAppContext().sendBroadcast(intent);
                        }
                        break;

                    case 9:
                        EventBus.getDefault().post(new ErrorInfo2(message));
                        break;
                    case 10://实体卡网络状态
                        if (message.equalsIgnoreCase("true")) {
                            // 'true' posts the three leading flags as true with kind 1, and
                            // 'false' posts them as false with kind 2, each with its own banner
                            // string.
                            EventBus.getDefault().post(new MultiChannelNotify(true,true, true, 1, "", mContext.getString(R.string.banner_tip_physim_network_use)));
                        } else if (message.equalsIgnoreCase("false")) {
                            EventBus.getDefault().post(new MultiChannelNotify(false,false, false, 2, "", mContext.getString(R.string.banner_tip_physim_network_clear)));
                        }
                        break;
                    case 11:
                        EventBus.getDefault().post(new NotifyEvent(2));
                        break;
                    case 12:
                        try {
                            // An unparsable count falls back to 0 and is still posted, so
                            // listeners receive zero rather than no event.
                            long dayUsedData = 0;
                            try {
                                dayUsedData = Long.parseLong(message);
                            } catch (Exception e) {
                                //ignored
                            }
                            EventBus.getDefault().post(new DataSize(dayUsedData));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 13:
                        // Types 13, 14 and 16 are forwarded unchanged together with their type, so
                        // QuickSwitchMessage listeners can tell them apart.
                        EventBus.getDefault().post(new QuickSwitchMessage(type, message));
                        break;
                    case 14:
                        EventBus.getDefault().post(new QuickSwitchMessage(type, message));
                        break;

                    case 15:                // APDU鉴权消息
                        // Null is filtered here because handleApduAuth calls equals on the
                        // message.
                        if (message != null) {
                            handleApduAuth(message);
                        }
                        break;

                    case 16:
                        EventBus.getDefault().post(new QuickSwitchMessage(type, message));
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理APDU鉴权消息
     */
    private void handleApduAuth(String message) {
        AppLogger.traceMsgWithTag(TAG, "apduAuth 鉴权信息处理，msg="+message+",isShowAPDUPush="+isShowApduPush);

        // A failure while the timer already runs only restarts the 30-second countdown, so one
        // timer serves repeated failures. A first failure swaps in the connecting text, resets the
        // countdown and starts the timer. A success while that text is shown restores the plan
        // text at once. Any other combination does nothing.
        if (message.equals("AUTH_FAIL") && isShowApduPush) {//鉴权失败已经显示定时器
            //只重置倒计时
            apduPushCountdown = 30;
        } else if (message.equals("AUTH_FAIL") && !isShowApduPush) {//鉴权失败，显示定时器
            // Replaces the notification text with a fixed connecting message in the same
            // '#'-delimited layout that buildNotificationContent produces.
            addConfigFlag("UPDATA_NOTIFICATION_CONTENT", "云卡正在连接！#请保持实体卡联网通畅##");
            apduPushCountdown = 30;
            showApduPushTimeout();
            // Set after the timer starts; Observable.interval delivers its first tick only after
            // one full second, so the flag is already in place by then.
            isShowApduPush = true;
        } else if (message.equals("AUTH_SUCCESS")&& isShowApduPush) {//鉴权成功，恢复通知内容
            updateApduNotification();
        }


    }

    /**
     * 显示APDU推送超时
     */
    private void showApduPushTimeout() {
        // Clears any earlier subscription before creating a new set, so only the latest countdown
        // keeps ticking. Ticks are emitted every second on the io scheduler and handled on the
        // main thread, which reads and writes the static countdown.
        AppLogger.traceMsgWithTag(TAG, "apduAuth showAPDUPushTimeOut begin");
        if(disposables!=null){
            disposables.clear();
        }
        disposables = new CompositeDisposable();
        disposables.add(Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

                // Starting from 30, the first 30 ticks count down to 0 and the 31st acts: if the
                // connecting text is still shown, the plan text is restored, and the subscription
                // is cleared in both branches.
                if (apduPushCountdown <= 0) {//超时
                    AppLogger.traceMsgWithTag(TAG, "apduAuth showAPDUPushTimeOut timeout:" + apduPushCountdown + ",isShowAPDUPush=" + isShowApduPush);
                    if (isShowApduPush) {//还在显示锁定需要更新内容
                        updateApduNotification();
                        disposables.clear();
                    } else {
                        if (disposables != null) {
                            disposables.clear();
                        }
                    }
                } else {
                    apduPushCountdown--;
                }
            }
        }));
    }

    /**
     * 更新APDU通知
     */
    private void updateApduNotification() {
        // Cleared before reading plan info, so even if that throws, the next auth failure is
        // treated as a first failure and starts a new timer.
        isShowApduPush = false;
        try {

            // Flow and unit are joined with no separator, for example flow '2' and unit 'GB' give
            // '2GB'.
            String name = UsingGoodsInfo.getIstance().getGoodsName();
            String flow = UsingGoodsInfo.getIstance().getFlow();
            String flowUnit = UsingGoodsInfo.getIstance().getFlowtype();
            int type = UsingGoodsInfo.getIstance().getType();
            addConfigFlag("UPDATA_NOTIFICATION_CONTENT", buildNotificationContent(name, flow + flowUnit, type));
        } catch (Exception e) {
            AppLogger.traceMsgWithTag(TAG, "apduAuth Exception = " + e.getMessage());
        }
    }

    /**
     * Layout is name, '#', category text, flow with unit, then '##'. Types 2 and 3 use the same
     * category string; any other type, including 0, falls back to a default text without name or
     * flow.
     */
    private String buildNotificationContent(String orderName, String flowPlusUnit, int type) {
        String result = "";
        switch (type) {
            case 1:
                result = orderName + "#" + ResourceUtil.getString(R.string.notification_category_code_lltc)
                        + flowPlusUnit + "##";
                break;
            case 2:
                result = orderName + "#" + ResourceUtil.getString(R.string.notification_category_code_bttc)
                        + flowPlusUnit + "##";
                break;
            case 3:
                result = orderName + "#" + ResourceUtil.getString(R.string.notification_category_code_bttc)
                        + flowPlusUnit + "##";
                break;
            default:
                result = ResourceUtil.getString(R.string.notification_default);
                break;
        }
        AppLogger.infoMsgWithTag(TAG, "apduAuth ConfigString = " + result);
        return result;
    }

    /**
     * Broadcast to the widget with an isLimit extra, sent through mContext, which the constructor
     * sets.
     */
    private void sendFutBroadcast(boolean isLimit) {
        Intent futIntent = new Intent("com.cloudsim.widget.update.futstate");
        futIntent.putExtra("isLimit", isLimit);
        mContext.sendBroadcast(futIntent);
        AppLogger.traceMsgWithTag(TAG, "sendFutBroadcase: " + isLimit);
    }

    /**
     * Second binder stub, for softsim download results and seed-SIM start results; it records
     * per-package flags in preferences.
     */
    class SoftsimDownloadCallback extends IUcloudDownloadSoftsimCallback.Stub {

        @Override
        public void eventSoftsimDownloadResult(String packageId, int errorCode) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG,"DownloadSoftsimCallback eventSoftsimDownloadResult packageId:"+packageId+",errorCode:"+errorCode);
            if (errorCode == 0){
                // The preference key is the package id. Success writes true, and any error
                // overwrites it with false, even after an earlier successful download.
                PreferenceHelper.putBoolean(packageId,true);
                EventBus.getDefault().post(new SoftSimDownloadResult(errorCode,
                        mContext.getString(R.string.type_softsim_download_success),packageId));
            }else{
                PreferenceHelper.putBoolean(packageId,false);
                // Codes 1024, 1025 and 1077 post the service's own message text; every other error
                // posts a generic failure string.
                if ((1024 == errorCode)
                        || (1025 == errorCode)
                        || (1077 == errorCode)) {
                    EventBus.getDefault().post(new SoftSimDownloadResult(errorCode, ErrorMessages.getServiceErrMsg(errorCode),packageId));
                    return;
                }
                EventBus.getDefault().post(new SoftSimDownloadResult(errorCode,
                        mContext.getString(R.string.type_softsim_download_failed),packageId));
            }
        }

        @Override
        public void eventStartSeedSimResult(String packageName, int errcode) throws RemoteException {
            AppLogger.infoMsgWithTag(TAG,"DownloadSoftsimCallback eventStartSeedSimResult packageName:"+packageName+",errcode:"+errcode);
            // 1017 and 1018 clear the flag for this package. 1021 sets a separate flag under the
            // key with the '_ofd' suffix and, when a network is available, starts the update
            // service. Every code, including 0, still posts StartSoftsimException.
            if (1018 == errcode
                    || 1017 == errcode) {
                PreferenceHelper.putBoolean(packageName,false);
            } else if (1021 == errcode) {
                AppLogger.infoMsgWithTag(TAG, "deal with out of date order " + packageName);
                PreferenceHelper.putBoolean(packageName + "_ofd", true);
                if (NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                    try {
                        CloudsimApp.getAppContext().startService(new Intent(CloudsimApp.getAppContext(), UpdateService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            EventBus.getDefault().post(new StartSoftsimException(errcode,ErrorMessages.getServiceErrMsg(errcode)));
        }

    }

    /**
     * Returns an empty string on a successful hand-off, when unbound and on exception; only the
     * empty-credentials branch returns a message. Each failure event is tagged with the first
     * order's id.
     */
    public String downloadSoftsim( ArrayList<FlowOrder> flowOrderArrayList){
        String result = "";
        try {
            if (accessService != null) {
                String account = UserInfo.getInstance().getUserCode();
                String password = UserInfo.getInstance().getPassword();
                // SERVER_TYPE is sent before the credential check, so it reaches the service even
                // when the download is refused.
                addConfigFlag("SERVER_TYPE",
                        CloudsimApp.getInstance().getConfig().getServiceEnv());
                AppLogger.traceMsgWithTag("SimManager", "start downloadSoftsim: account=" + account);
                if (account == null || account.length() <= 0 || password == null
                        || password.length() <= 0) {
                    ToastUtil.showToastText("账号或密码为空，请退出重新登陆！",0);
                    AppLogger.infoMsgWithTag("SimManager","账号或密码为空，请退出重新登陆！" );
                    result = "账号或密码为空，请退出重新登陆！";
                    EventBus.getDefault().post(new SoftSimDownloadResult(SoftSimDownloadResult.SOFTSIM_DOWNLOAD_ACCOUNT_EXCEPTION,mContext.getString(R.string.softsim_download_account_exception),flowOrderArrayList.get(0).getOrderId()));
                    return result;
                } else {
                    setCredentials(account, password);
                    accessService.downloadSoftsim(account, password, flowOrderArrayList);
                }
            } else {
                AppLogger.infoMsgWithTag(TAG, "downloadSoftsim, mHomeServer is null");
                EventBus.getDefault().post(new SoftSimDownloadResult(SoftSimDownloadResult.SOFTSIM_DOWNLOAD_SERVICE_IS_NULL,mContext.getString(R.string.softsim_download_service_is_null),flowOrderArrayList.get(0).getOrderId()));
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG,"downloadSoftsim exception:"+e.getMessage());
            EventBus.getDefault().post(new SoftSimDownloadResult(SoftSimDownloadResult.SOFTSIM_DOWNLOAD_SETUP_EXCEPTION,mContext.getString(R.string.softsim_download_setup_exception),flowOrderArrayList.get(0).getOrderId()));
        }
        return result;
    }

    /**
     * 添加配置
     *
     * @param cmd  配置命令
     * @param args cmd的参数
     */
    public boolean addConfigFlag(String cmd, String args) {
        // Success means the service returned 0 or more; an unbound service or a thrown exception
        // gives false. USERINFO arguments are kept out of the log.
        boolean sucess = false;
        try {
            if (accessService != null) {
                int ret = accessService.addConfig(cmd, args);
                if (cmd.equals("USERINFO")) {
                    AppLogger.infoMsgWithTag(TAG, "addConfig cmd:" + cmd + ",ret " + ret);
                } else {
                    AppLogger.infoMsgWithTag(TAG, "addConfig cmd:" + cmd + ",args " + args + ",ret " + ret);
                }

                // After a CHANGE_PACKAGE that returned exactly 0, the new order relation id is
                // also pushed to the connection service, when one exists.
                if (cmd.equals("CHANGE_PACKAGE")) {
                    if (ConnManager.getInstance().getConnService() != null && ret == 0) {
                        AppLogger.infoMsgWithTag(TAG, "do update current orderrelationid " + args);
                        ConnManager.getInstance().getConnService().setRelationId(args);
                    }
                }

                if (ret >= 0) {
                    sucess = true;
                }
            } else {
                AppLogger.infoMsgWithTag(TAG, "addConfig mHomeServer is null but cmd like below");
                if (cmd.equals("USERINFO")) {
                    AppLogger.infoMsgWithTag(TAG, "addConfig cmd:" + cmd + ",ret ");
                } else {
                    AppLogger.infoMsgWithTag(TAG, "addConfig cmd:" + cmd + ",args " + args);
                }
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "addConfig Exception：" + e.toString());
        }
        return sucess;
    }

    public boolean getSeedPlmnAvailable() {
        return seedPlmnAvailable;
    }

    public void setSeedPlmnAvailable(boolean seedPlmnAvailable) {
        this.seedPlmnAvailable = seedPlmnAvailable;
    }

    /**
     * Like addConfigFlag, but returns the raw code and has no CHANGE_PACKAGE side effect; -1
     * stands for unbound or failure, which looks the same as a service reply of -1.
     */
    public int addConfigForResult(String cmd, String args) {
        try {
            if (accessService != null) {
                int ret = accessService.addConfig(cmd, args);
                if (cmd.equals("USERINFO")) {
                    AppLogger.traceMsgWithTag("SimManager", "addConfig cmd:" + cmd + ",ret " + ret);
                } else {
                    AppLogger.traceMsgWithTag("SimManager", "addConfig cmd:" + cmd + ",args " + args + ",ret " + ret);
                }

                return ret;
            } else {
                AppLogger.traceMsgWithTag("SimManager", "addConfig cmd:" + cmd + ",args " + args);
                return -1;
            }
        } catch (Exception e) {
            AppLogger.traceMsgWithTag("SimManager", "addConfig Exception：" + e.toString());
            return -1;
        }
    }

    /**
     * Returns an empty string when unbound or when the call throws; a null reply from the service
     * is passed through as null.
     */
    public String queryConfigValue(String param) {
        try{
            if(accessService!=null){
                String result = accessService.queryConfig(param);
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
            AppLogger.traceMsgWithTag(TAG, "queryConfig Exception：" + e.getMessage());
        }
        return "";
    }

    /**
     * For the six listed capability keys, returns true only for a non-empty reply that
     * Boolean.parseBoolean accepts as true (case-insensitive), and also marks the manager
     * initialized. IS_SUPPORT_DEVICE needs exactly 'true'. Every other key, an empty reply, an
     * unbound service or a failure gives false.
     */
    public boolean queryConfigFlag(String param) {
        boolean sucess = false;
        try {
            String retStr =  "";
            if (accessService != null) {
                retStr = accessService.queryConfig(param);
                AppLogger.traceMsgWithTag(TAG, "cmd= " + param + ",retStr=" + retStr);
                if (param.equals("ROM_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP")
                        || "query_support_default_relation".equals(param)
                        || "query_support_change_net".equals(param)
                        || "query_support_no_net_login".equals(param)
                        || "query_support_no_net_register".equals(param)
                        || "query_existe_soft_card".equals(param)) {
                    try {
                        setInitialized(true);
                        return !TextUtils.isEmpty(retStr) && Boolean.parseBoolean(retStr);
                    } catch (Exception e) {
                        AppLogger.traceMsgWithTag(TAG, "queryConfig Boolean.parseBoolean() Exception：" + e.toString());
                        return false;
                    }
                }else if("IS_SUPPORT_DEVICE".equals(param)){
                    if(!TextUtils.isEmpty(retStr) ){
                            return "true".equals(retStr);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG,"queryConfig Exception："+e.toString());
        }
        return sucess;
    }


    /**
     * Defaults to true: an unbound service, a failure, an empty reply, or any key other than the
     * two listed all count as supported. Only a non-empty reply other than 'true' for those two
     * keys gives false.
     */
    public boolean  querySupport(String param){
        boolean sucess = true;
        try {
            // true是完全支持，false是不支持
            if (accessService != null) {
                String retStr = accessService.queryConfig(param);
                AppLogger.traceMsgWithTag(TAG,"querySupport:  cmd= " + param + ",retStr=" + retStr);
                if("IS_SUPPORT_DEVICE".equals(param)
                        ||"IS_SUPPORT_MODEL_VERSION".equals(param) ){
                    if(!TextUtils.isEmpty(retStr) ) {
                        return "true".equals(retStr);
                    }
                }
            }else{
                AppLogger.errorMsgWithTag(TAG,"querySupport mHomeServer == null");
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "querySupport Exception：" + e.toString());
        }
        return sucess;

    }

    /**
     * Throws NullPointerException for a null or empty reply and lets remote exceptions propagate,
     * yet returns an empty string when unbound, so '' from this method means no service.
     */
    public String queryConfigOrThrow(String param) throws Exception{
        String retStr = "";
        if (accessService != null) {
            AppLogger.traceMsgWithTag(TAG, "cmd:" + param);
            retStr = accessService.queryConfig(param);
            if(retStr==null||"".equalsIgnoreCase(retStr)){
                throw new NullPointerException("params can not be null");
            }
        } else {
            AppLogger.traceMsgWithTag(TAG,"mHomeServer is nul");
        }
        return retStr;
    }

    /**
     * Returns false on the first call and true afterwards, setting the flag as a side effect; if
     * queryConfigFlag has already set it, even the first call returns true.
     */
    public boolean checkInitialized(){
        if (!initialized) {
            setInitialized(true);
            return false;
        }
        return initialized;
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Null when unbound or when the call throws. isSpeedLimit reads module 2 and
     * getSpeedLimitState reads module 3.
     */
    public String getStateStatus(int code) {
        String result = null;
        try {
            if (accessService != null) {
                result = accessService.getStateStatus(code);
                AppLogger.traceMsgWithTag(TAG, "getStateStatus module " + code + " ret" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isSpeedLimit() {
        boolean result = false;
        try {
            String speedLimitValue = getStateStatus(2);
            // Only the exact text 'true' counts; null, empty or any other text gives false.
            if(!TextUtils.isEmpty(speedLimitValue) && speedLimitValue.equals("true")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public SpeedLimitState getSpeedLimitState() {
        SpeedLimitState speedLimitState = null;
        try {
            // Same key:value format as message type 3, for example 'display:false,up:64,down:256'
            // gives an active limit that is not displayed. A null status, a malformed pair or a
            // missing key throws and yields the inactive state, so this method never returns null.
            String speedLimitValue = getStateStatus(3);
            String[] params = speedLimitValue.split(",");
            Map<String, String> maps = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                String[] param = params[i].split(":");
                maps.put(param[0], param[1]);
            }
            AppLogger.traceMsgWithTag(TAG, "getSpeedLimitValue " + maps.toString());
            if (!maps.get("display").isEmpty() && !maps.get("up").isEmpty() && !maps.get("down").isEmpty()) {
                speedLimitState = new SpeedLimitState(true, maps.get("display").equals("true"), maps.get("up"), maps.get("down"));
            } else {
                speedLimitState = new SpeedLimitState(false, false, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            speedLimitState = new SpeedLimitState(false, false, "", "");
        }
        return speedLimitState;
    }

    /**
     * False when unbound or when the call throws.
     */
    public boolean isInException() {
        boolean isInException = false;
        try {
            if (accessService != null) {
                isInException = accessService.isInException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInException;
    }

    /**
     * Null when unbound or when the call throws, so callers have to check the result before use.
     */
    public ExceptionValue getExceptionState() {
        ExceptionValue exceptionValue = null;
        try {
            if (accessService != null) {
                exceptionValue = accessService.getExceptionState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionValue;
    }
}
