/*
 * Runs the cloud SIM connect flow as a bound, sticky Android service. A start request passes a
 * chain of checks on device support, packages, softsim configuration, payg, airplane mode and the
 * current mcc. It then picks a package relation id and hands it to a background start task.
 * Progress, success, stop and error events come back over EventBus and become NotifyType and
 * MultiChannelNotify posts, widget broadcasts and system notifications, while a TimeoutTimer
 * watches for stalled progress. The mcc lookup and package choice run in ConnHandler on the thread
 * that created the service. State is shared through the fields below, SimManager's percent and
 * UserInfo's saved UI percent, and stopConnect2 resets most of it.
 */
package com.ixvonia.cloudsim.service.simservice;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.BannersMsg;
import com.ixvonia.cloudsim.notify.MultiChannelNotify;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.notify.OrderToChoose;
import com.ixvonia.cloudsim.quickswitchoperator.uievent.EventDispatcher;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.TimeoutTimer;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.framework.ui.ExceptionValue;
import com.ixvonia.framework.ui.FlowOrder;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ConnService extends Service {
    /**
     * Static, but assigned in every onCreate; the anonymous run method reads its own armed percent
     * back through this field, so the field must be set before the timer can fire.
     */
    private static TimeoutTimer timeoutTimer;
    private ConnHandler handler;
    /**
     * Set to true only by restartConnect and to false by startConnectAuto. In startConnect's payg
     * path a false value means the service stops and shows the payg notice instead of starting.
     */
    private boolean restartOnConnect = false;
    /**
     * Set by a user stop. While it is true, startConnect stops again instead of starting, and both
     * mcc retry messages in ConnHandler give up. startConnectAuto, restartConnect and
     * startConnectFromClick clear it.
     */
    private boolean stopFromClick = false;
    /**
     * While true, state changes and id-6 notices are mirrored as system notifications. It is
     * cleared by stopConnect2, by a stop event, and when the state reaches 3.
     */
    private boolean fromStartClick = false;
    private boolean stopAfterLogin = false;

    /**
     * When set, ConnHandler and the LocationUpdated handler stop a start whose country is in the
     * configured no-auto-start list. Each of them clears the flag once it has checked, so the
     * check runs at most once per start.
     */
    private boolean bootAutoStart = false;
    /**
     * Set only after the payg start in startConnect and cleared at the top of every startConnect.
     * The LocationUpdated handler acts only while both this flag and bootAutoStart are set.
     */
    private boolean startPending = false;
    /**
     * Set when the timeout notice is posted. The next time refreshTimeCounts arms the timer, it
     * clears the flag and posts a type-6 MultiChannelNotify with empty text, which clears the
     * banner.
     */
    private boolean timeoutNotified = false;
    public boolean connectStopped = false;

    /**
     * The service's own progress value, kept next to SimManager's percent and UserInfo's saved UI
     * percent. getDisplayPercent and getCurrentPercent compare these values.
     */
    private int percent;
    /**
     * Relation id of the package being started. After a successful autoLogin it is used to resume
     * the start, and on stop codes 1017, 1018 and 1021 it is used as a preference key.
     */
    private String relationId;
    /**
     * Captured on each startConnect from SimEnvHelper.isPhyOnlySeedModeAvailable. It controls
     * which packages ConnHandler may pick and which cloud SIM slot is chosen.
     */
    private boolean physicalSimEnabled;
    /**
     * Volatile so that the double-checked creation in getQuickSwitchOperator makes the fully built
     * dispatcher visible to other threads.
     */
    private volatile EventDispatcher quickSwitchOperator = null;

    public final IBinder binder = new ServiceBinder();

    /**
     * Snapshot of the pending flow packages taken in startConnect. ConnHandler filters it by the
     * country resolved from the mcc.
     */
    ArrayList<UserAvailableFb.DataBean.DataListBean> allUserPackages = new ArrayList<>();
    /**
     * Packages still waiting for softsim configuration. A SoftSimDownloadResult removes the entry
     * it names, and once the list is empty during a download batch, startConnect runs again.
     */
    ArrayList<UserAvailableFb.DataBean.DataListBean> softsimDownloadPackages = new ArrayList<>();
    /**
     * Read by the StartSoftsimException handler: while it is set, an error code of 0 starts an mcc
     * lookup, and the flag is cleared once an mcc is found.
     */
    private boolean waitingSoftsimMcc = false;
    private boolean softsimDownloading = false;
    /**
     * Set when startConnect starts configuring the payg relation. The matching
     * SoftSimDownloadResult clears it and reruns startConnect; a stop, a stop event or a success
     * also clears it.
     */
    private boolean paygConfigPending = false;
    /**
     * The last stage band for which the timeout was armed. shouldRefreshTime uses it so that a
     * band arms the timer only once.
     */
    private int perFlag = 0;
    /**
     * Stage boundaries in percent. Band 2..3 belongs to stage 1, band 76..79 to stage 75, band
     * 81..89 to stage 80, and 90 is the last value that still arms the timer.
     */
    private int firstStage = 1;
    private int firstStageEnd = 3;
    private int secondStage = 75;
    private int thirdStage = 80;
    private int finalStage = 90;
    /**
     * Counts login retries after result code 01020148. It is reset to 0 before each autoLogin that
     * a 1102 setup exception triggers, so each such exception allows one retry.
     */
    private int loginRetryCount = 0;

    private StartCloudsimTask startTask;
    private StopConnectTask stopTask;
    private NetSpeedTask speedTask;
    Timer timer = new Timer();
    /**
     * The previous total received-KB sample and its time, which NetSpeedTask uses to work out the
     * rate since its last run.
     */
    private long lastRxKb = 0;
    private long lastSpeedTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed. No intent content
        // is read here, so a null redelivered intent does no harm.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectStopped = false;
        AppLogger.traceMsgWithTag("ConnService", "ConnService onCreate");
        // Seeds the local percent from SimManager so that a recreated service continues from the
        // current progress.
        percent = SimManager.getInstance().getPercent();
        handler = new ConnHandler(this);
        // Registers every onEventMainThread and onEventBackgroundThread method below. onDestroy
        // unregisters them, so events stop reaching the service after that.
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addService(this);
        // Posts a timeout notification when the connect progress stays at one percent for too long
        timeoutTimer = new TimeoutTimer() {
            @Override
            public void run() {
                AppLogger.traceMsgWithTag("ConnService", "percent timeout notify!" + timeoutTimer.getPercent());
                // The timer records the percent it was armed with. A notice is posted only if
                // SimManager is past 0 and still at that same percent. For example, a timer armed
                // at 5 that fires while SimManager reports 10 posts nothing.
                if (SimManager.getInstance().getPercent() == 0) {
                    AppLogger.traceMsgWithTag("ConnService", "service is in 0 percent do not show timeout notify!");
                    return;
                }
                if (timeoutTimer.getPercent() != SimManager.getInstance().getPercent()) {
                    AppLogger.traceMsgWithTag("ConnService", "Timer is in 0 percent do not show timeout notify!");
                    return;
                }
                timeoutNotified = true;
                EventBus.getDefault().post(new MultiChannelNotify(false, false, true, 5,
                        getString(R.string.home_timeout_connect_title),
                        getString(R.string.home_timeout_connect)));
            }
        };
        // On Android 8 and later, a service started through startForegroundService must call
        // startForeground soon after it starts. stopForeground(true) right afterwards removes the
        // foreground state and its notification again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForeground(1,NotifyHelper.getInstance().getNotification());
            this.stopForeground(true);
        }
    }

    /**
     * Creates the dispatcher on first use, with a second null check inside the class lock so that
     * two threads racing here still end up with one instance.
     */
    private EventDispatcher getQuickSwitchOperator() {
        if (quickSwitchOperator == null) {
            synchronized (ConnService.class) {
                if (quickSwitchOperator == null) {
                    quickSwitchOperator = new EventDispatcher();
                }
            }
        }
        return quickSwitchOperator;
    }

    /**
     * Forwards the topic and payload to the lazily created dispatcher; nothing else in this class
     * reads what it does with them.
     */
    public void sendQuickSwitchEvent(int topic, Object message) {
        getQuickSwitchOperator().dispatch(topic, message);
    }

    /**
     * States 2 and 3 are the ones the CloudSimState handler logs as turning on and on.
     */
    public boolean isCloudSimActive() {
        /*starting or running*/
        return SimManager.getInstance().getSimState().getState() == 2
                || SimManager.getInstance().getSimState().getState() == 3;
    }

    /**
     * Returns false on every early exit, and each exit that stops the attempt also stops the
     * timeout timer and sends widget state 1. It returns true once a payg start has been handed
     * off, once the payg notice has been shown, or once an mcc message has been queued to
     * ConnHandler, which then finishes the package choice.
     */
    public boolean startConnect() {
        AppLogger.infoMsgWithTag("ConnService", "startConnect ---");
        // Both branches only log; the pending-package check that matters comes just below.
        if(SimEnvHelper.hasPendingFlowPackages()){
            AppLogger.infoMsgWithTag("ConnService", "startConnect ---2322222222222222");
        }else{
            AppLogger.infoMsgWithTag("ConnService", "startConnect ---1111111111111111");
        }

        connectStopped = false;
        // Clears a startPending left over from an earlier payg start, so LocationUpdated does not
        // check the country for this new attempt until the payg path sets the flag again.
        setStartPending(false);
        // The widget shows starting (2) before any check runs, so each failing branch below has to
        // send 1 again.
        sendWidgetState(2);
        NotifyHelper.getInstance().clearNotification();
        int percent = 0;

        // updatePercent(0) posts a 0 progress notice and saves 0 as the UI percent.
        // shouldRefreshTime rejects 0, so the timeout timer is not armed here.
        updatePercent(percent);
        if (!NetworkUtils.isDeviceSupported()) {
            AppLogger.infoMsgWithTag("ConnService", "your phone is not support connnect service!");
            postNotify(new NotifyType(1, 0, 6,
                    "", getString(R.string.setting_deviceinfo_nosupport), 0));
            stopTimeoutTimer();
            sendWidgetState(1);
            return false;
        }

        if (stopFromClick) {
            AppLogger.infoMsgWithTag("ConnService", "stopFromClick do not start auto!");
            stopConnect2();
            return false;
        }
        postNotify(new NotifyType(1, 0, 1, 1,
                "", getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
        // With no pending packages, the start can only continue through payg. That needs payg
        // enabled, a non-empty payg relation id and that relation's preference flag set to true;
        // each missing piece ends the attempt here.
        if(!SimEnvHelper.hasPendingFlowPackages()){
            AppLogger.infoMsgWithTag("ConnService", "not isExistLocalPackage");
            if (!NetworkUtils.isPaygEnabled()){
                postNotify(new NotifyType(1, 1, 6, "",
                        getString(R.string.home_no_available_packages), 0));
                postNotify(new NotifyType(2, 1, 6, "",
                        getString(R.string.home_no_available_packages), 0));
                stopTimeoutTimer();
                sendWidgetState(1);
                try {
                    Intent intent = new Intent(CloudsimApp.getAppContext(), UpdateService.class);
                    intent.putExtra("com.ixvonia.cloudsim.service.simservice.start_type", 1);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            if (TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId())){
                postNotify(new NotifyType(1, 1, 6, "",
                        getString(R.string.home_no_available_packages), 0));
                postNotify(new NotifyType(2, 1, 6, "",
                        getString(R.string.home_no_available_packages), 0));

                stopTimeoutTimer();
                sendWidgetState(1);
                return false;
            }
            // A false flag means the payg relation is not configured yet. DownloadSoftsimTask
            // configures it, and paygConfigPending makes the SoftSimDownloadResult for that
            // relation id run startConnect again.
            if (!PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())){
                postNotify(new NotifyType(1, 1, 6, "",
                        getString(R.string.home_no_available_packages) + "(payg)", 0));
                paygConfigPending = true;
                AppLogger.infoMsgWithTag("ConnService", "config payg OrderRelationId "+UserInfo.getInstance().getPaygOrderRelationId());
                FlowOrder flowOrder = SimEnvHelper.createPaygOrder();
                ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrder));
                stopTimeoutTimer();
                sendWidgetState(1);
                return false;
            }
        }

        // With network, UpdateService is started and softsimDownloading is set. Download results
        // then remove entries from softsimDownloadPackages and rerun startConnect once the list is
        // empty. Without network, the attempt ends with a download hint.
        if (SimEnvHelper.shouldRestoreLocalPackages()) {
            softsimDownloadPackages = SimEnvHelper.getPackagesNeedingConfig();
            if (NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                softsimDownloading = true;
                postNotify(new NotifyType(1, 0, 11, "",
                        getString(R.string.softsim_download_start), 0));
                try {
                    Intent intent = new Intent(CloudsimApp.getAppContext(), UpdateService.class);
                    intent.putExtra("com.ixvonia.cloudsim.service.simservice.start_type", 1);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopTimeoutTimer();
                sendWidgetState(1);
                return false;
            } else {
                postNotify(new NotifyType(1, 0, 6, "",
                        getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
                stopTimeoutTimer();
                sendWidgetState(1);
                return false;
            }
        }
        // A start or run already in progress only gets a notice. Flags, the timer and the widget
        // are left as they are, because stopping here would cut off the running attempt.
        if (isCloudSimActive()) {
            postNotify(new NotifyType(1, 0, 12, "",
                    getString(R.string.home_cloudsim_starting), 0));
            return false;
        }
        if (NetworkUtils.isAirplaneModeOn(CloudsimApp.getAppContext())) {
            postNotify(new NotifyType(1, 0, 6, "",
                    getString(R.string.air_plane_mode_turn_on_tips), 0));

            stopTimeoutTimer();
            sendWidgetState(1);
            return false;
        }
        if (NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            EventBus.getDefault().post(new MultiChannelNotify(true, false, true, 3, "",
                    getString(R.string.banner_tip_wifi_network_use)));
        }
        // Resets the stage marker so that the percent-1 update below can arm the stage-1 timeout
        // again.
        perFlag = 0;
        allUserPackages = SimEnvHelper.getPendingFlowPackages();
        physicalSimEnabled = SimEnvHelper.isPhyOnlySeedModeAvailable(CloudsimApp.getAppContext());
        percent = 0;
        updatePercent(percent);
        // The block above returns unless payg is on and its relation is configured, so with no
        // packages this normally takes the payg start path.
        if (!SimEnvHelper.hasPendingFlowPackages()) {
            AppLogger.infoMsgWithTag("ConnService", "start  !EnvCheckAndPrepare.isExistLocalPackage()");
            //查看payg
            if (NetworkUtils.isPaygEnabled()) {
                AppLogger.infoMsgWithTag("ConnService", "start PAYG 1");
                if (!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                    // Only restartConnect sets restartOnConnect. Any other entry stops and shows
                    // the payg-in-use notice, and still returns true.
                    if(!restartOnConnect){
                        stopConnect2();
                        showPaygUsingNotice();
                        return true;
                    }
                    int cloudsimSlot = SimEnvHelper.getCloudSimSlotForPayg(CloudsimApp.getAppContext());
                    UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                    // Jumps straight to 4 and skips the mcc stages. shouldRefreshTime(4) falls
                    // into its last branch and returns true, and getTimeoutForPercent(4) reaches
                    // the default case and keeps 360 seconds.
                    percent = 4;
                    updatePercent(percent);
                    startWithRelation(UserInfo.getInstance().getPaygOrderRelationId());
                    // Marks that a payg start is under way, which lets a later LocationUpdated
                    // event stop it if this is a boot auto start in a no-auto-start country.
                    setStartPending(true);
                    return true;
                } else {
                    AppLogger.traceMsgWithTag("ConnService", "start home_no_available_packages 2");
                    postNotify(new NotifyType(1, 0, 6, "",
                            getString(R.string.home_no_available_packages) + "(payg)", 0));
                    postNotify(new NotifyType(2, 0, 6, "",
                            getString(R.string.home_no_available_packages) + "(payg)", 0));
                    AppLogger.traceMsgWithTag("ConnService", "PAYG套餐订购关系不存在，不启动服务");
                    stopConnect2();
                    return false;
                }
            } else {
                AppLogger.traceMsgWithTag("ConnService", "start home_no_available_packages 3");
                postNotify(new NotifyType(1, 0, 6, "",
                        getString(R.string.home_no_available_packages), 0));
                postNotify(new NotifyType(2, 0, 6, "",
                        getString(R.string.home_no_available_packages), 0));
                AppLogger.infoMsgWithTag("ConnService", "没有套餐，且PAYG未打开，不启动服务。");
                stopConnect2();
                return false;
            }
        }
        // Percent 1 sets perFlag to 1 and arms a 360-second timeout. Later updates to 2 and 3 then
        // leave that timer running.
        percent = 1;
        updatePercent(percent);
        // With a physical SIM, the mcc is read now; if it is empty, one retry runs 5 seconds later
        // through RETYR_GET_PHYSIM_MCC. Without a physical SIM, only the China version continues,
        // using the fixed mcc 460; every other build ends with the softsim error.
        if (SimEnvHelper.hasAnyPhysicalSim(CloudsimApp.getAppContext())) {
            String mcc = SimEnvHelper.getSimMcc(CloudsimApp.getAppContext());
            if (!TextUtils.isEmpty(mcc)) {
                Message msg = Message.obtain();
                msg.what = ConnHandler.GET_CURRENT_PHY_MCC_SUCC;
                Bundle b = new Bundle();
                b.putString("current_mcc", mcc);
                msg.setData(b);
                handler.sendMessage(msg);
            } else {
                // The delay posts a message instead of reading the mcc directly, so the retry goes
                // through handleMessage, which drops it when the user has stopped in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendDelayedMessage(ConnHandler.RETYR_GET_PHYSIM_MCC);
                    }
                }, 5000);
            }
        } else {
            if (NetworkUtils.isChinaVersion()) {
                Message msg = Message.obtain();
                msg.what = ConnHandler.GET_CURRENT_PHY_MCC_SUCC;
                Bundle b = new Bundle();
                b.putString("current_mcc", "460");
                msg.setData(b);
                handler.sendMessage(msg);
            } else {
                handleSoftsimError();
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the softsim exception notice and then stops the whole attempt through stopConnect2.
     */
    private void handleSoftsimError() {
        postNotify(new NotifyType(1, 0, 6, "",
                getString(R.string.type_softsim_softsim_exception), 0));
        stopConnect2();
    }

    public void postNotify(NotifyType notifyType) {
        EventBus.getDefault().post(notifyType);
    }

    /**
     * The choice list is only useful while HomeActivity is in the foreground. Otherwise the
     * attempt is stopped and a system notification that opens HomeActivity takes its place.
     */
    private void postOrderToChoose(OrderToChoose orderToChoose) {
        if (ActivityStack.isActivityForeground(CloudsimApp.getAppContext(),
                "com.ixvonia.cloudsim.activity.home.HomeActivity")) {
            EventBus.getDefault().post(orderToChoose);
        } else {
            AppLogger.infoMsgWithTag("ConnService", "Personal page and home page do not working.  "+getPackageName());
            stopConnect2();
            NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.no_actived_order_and_run_inback), HomeActivity.class);
        }

    }

    /**
     * Tells the user that payg is in use: in-app while HomeActivity is in front, otherwise through
     * a system notification. It changes no connect state itself.
     */
    private void showPaygUsingNotice() {
        if (ActivityStack.isActivityForeground(CloudsimApp.getAppContext(),
                "com.ixvonia.cloudsim.activity.home.HomeActivity")) {
            postNotify(new NotifyType(1, 0, 6, "",
                    getString(R.string.now_package_and_uespayg), 0));
        } else {
            AppLogger.infoMsgWithTag("ConnService", "Personal page and home page do not working.");
            NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.no_actived_order_and_run_inback), HomeActivity.class);
        }
    }

    /**
     * Clears the user-stop, restart and boot flags before starting, so the boot country checks do
     * not run for this attempt.
     */
    public boolean startConnectAuto() {
        stopFromClick = false;
        restartOnConnect = false;
        setBootAutoStart(false);
        return startConnect();
    }

    /**
     * Unlike startConnectAuto, this keeps bootAutoStart as it is and sets restartOnConnect, which
     * lets the payg path start instead of showing the payg notice.
     */
    public boolean restartConnect() {
        stopFromClick = false;
        restartOnConnect = true;
        return startConnect();
    }

    public void stopConnectFromClick() {
        stopFromClick = true;
        AppLogger.infoMsgWithTag("ConnService", "stopConnectFromClick --  ");
        stopConnect2();
    }

    /**
     * If no user is logged in, a notification that opens FirstActivity is shown and nothing
     * starts. Otherwise fromStartClick makes the progress follow through system notifications.
     */
    public void startConnectFromClick() {
        if (!UserInfo.getInstance().isLoggedIn()) {
            NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.connservice_login_before_start), FirstActivity.class);
        } else {
            fromStartClick = true;
            stopFromClick = false;
            setBootAutoStart(false);
            startConnect();
        }
    }

    /**
     * Treated like a user stop: stopFromClick blocks automatic restarts until one of the start
     * methods clears it.
     */
    public void stopConnectAfterLogin() {
        if (!UserInfo.getInstance().isLoggedIn()) {
            NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.connservice_login_before_start), FirstActivity.class);
        } else {
            stopAfterLogin = true;
            stopFromClick = true;
            stopConnect2();
        }
    }

    /**
     * Stops the timer and marks the widget stopped first, then submits the stop task to the thread
     * pool and resets local state. The same StopConnectTask instance is created once and
     * resubmitted on each later stop.
     */
    public void stopConnect2() {
        stopTimeoutTimer();
        sendWidgetState(1);
        AppLogger.infoMsgWithTag("ConnService", "stopConnect()");
        if(stopTask == null){
            stopTask = new StopConnectTask();
            ThreadPoolManager.getInstance().execute(stopTask);
        }else{
            ThreadPoolManager.getInstance().execute(stopTask);
        }
        connectStopped = true;
        // The same id-9 notice also follows a percent-0 progress event and a stop event.
        postNotify(new NotifyType(1, 0, 9, "", "", 0));
        UserInfo.getInstance().setUiPercentSave(0);
        percent = 0;
        relationId = "";
        paygConfigPending = false;
        // Also clears the relation id that UserInfo records as in use, along with the local one
        // reset just above.
        UserInfo.getInstance().setUsingOrderRelationId("");
        setBootAutoStart(false);
        fromStartClick = false;
    }

    public int getDisplayPercent() {
        // A non-zero SimManager percent wins. When it is 0, both arms of the inner test give the
        // saved UI percent: for example, percent 4 with saved 4 gives 4, and percent 90 with saved
        // 4 also gives 4.
        int displayPercent = SimManager.getInstance().getPercent() == 0 ? (percent == UserInfo.getInstance().getUiPercentSave()
                    ? percent : UserInfo.getInstance().getUiPercentSave()) : SimManager.getInstance().getPercent();
        return displayPercent;
    }

    public int getUIConnPercent() {
        // Same value as getDisplayPercent. Note that getConnectProgress below uses the other rule.
        return getDisplayPercent();
    }

    public int getConnectProgress() {
        // Uses getCurrentPercent, which can report 0 where getDisplayPercent would report the
        // saved UI percent.
        return getCurrentPercent();
    }

    /**
     * The quick-settings tile was switched on or off: handled as the user's start or stop.
     */
    public void onDsdsTurnOn() {
        startConnectFromClick();
    }

    public void onDsdsTurnOff() {
        stopConnectFromClick();
    }

    public void stopConnect() {
        // Unlike stopConnectFromClick, this does not set stopFromClick, so later automatic starts
        // are still allowed.
        stopConnect2();
    }

    public boolean isPhysicalSimEnabled() {
        return physicalSimEnabled;
    }

    public boolean isStopFromClick() {
        return stopFromClick;
    }

    public boolean isBootAutoStart() {
        return bootAutoStart;
    }

    public void setBootAutoStart(boolean bootAutoStart) {
        this.bootAutoStart = bootAutoStart;
    }

    public boolean isStartPending() {
        return startPending;
    }

    public void setStartPending(boolean startPending) {
        this.startPending = startPending;
    }

    public int getCurrentPercent() {
        // When SimManager is at 0, this returns the local percent only if it matches the saved UI
        // percent, and SimManager's 0 otherwise. For example, after a progress event sets percent
        // to 90 without saving it, while the saved value is 4, the result is 0.
        int displayPercent = SimManager.getInstance().getPercent() == 0 ?
                (percent == UserInfo.getInstance().getUiPercentSave() ? percent : SimManager.getInstance().getPercent()) : SimManager.getInstance().getPercent();
        return displayPercent;
    }

    private void updatePercent(int percent) {
        // Posts the progress notice, arms the timer for the new value, and only then stores it
        // both locally and as the saved UI percent, which the two percent getters read.
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread hint setUIConnPercent== userSettingLocale: " + LocaleUtils.getLocaleTag() + "  systemLocale: " + Locale.getDefault());
        postNotify(new NotifyType(1, 0, 1, percent, "",
                getString(R.string.home_cloudsim_starting_process, "" + percent), 0));
        refreshTimeCounts(percent);
        this.percent = percent;
        UserInfo.getInstance().setUiPercentSave(percent);
    }

    /**
     * Builds a new start task on each call and runs it on the pool. The relation id is kept so
     * that autoLogin and the stop-code handling can use it later.
     */
    public void startWithRelation(String relationId) {
        this.relationId = relationId;
        startTask = new StartCloudsimTask(this.relationId);
        ThreadPoolManager.getInstance().execute(startTask);
    }

    private void refreshTimeCounts(int mPercent) {
        AppLogger.infoMsgWithTag("ConnService", "refreshTimeCounts percent " + mPercent);
        // When the percent enters a new stage, the timer is re-armed with that stage's seconds and
        // the percent it was armed at; otherwise the running timer keeps counting.
        if (shouldRefreshTime(mPercent)) {
            int seconds = getTimeoutForPercent(mPercent);
            timeoutTimer.startTimeout(seconds, mPercent);
            // A new stage means progress has moved on, so any timeout banner already shown is
            // withdrawn.
            if (timeoutNotified) {
                timeoutNotified = false;
                EventBus.getDefault().post(new MultiChannelNotify(false,
                        false, false, 6, "", ""));
            }

        } else {
            AppLogger.infoMsgWithTag("ConnService", "refreshTimeCounts do not refresh time mPerFlag " + perFlag + " percent " + mPercent);
        }
    }

    private void stopTimeoutTimer() {
        // Also called from stopConnect2 and onDestroy, so the timer has to be in a state that
        // accepts repeated stops.
        timeoutTimer.stop();
    }

    private boolean shouldRefreshTime(int mPercent) {
        // Values below 1 or above 90, including 0 and 100, never arm the timer.
        if (mPercent < 1 || mPercent > 90) {
            return false;
        }
        // The exact stage values 1, 75 and 80 record their stage here and then reach the final
        // else, so they always re-arm the timer.
        if (mPercent == firstStage) {
            perFlag = firstStage;
        } else if (mPercent == secondStage) {
            perFlag = secondStage;
        } else if (mPercent == thirdStage) {
            perFlag = thirdStage;
        }
        boolean result = false;
        // Values inside a band re-arm only if that band's stage was not already recorded. For
        // example, the sequence 1, 2, 3, 4 arms at 1, skips 2 and 3, and arms again at 4.
        if (mPercent > firstStage && mPercent <= firstStageEnd) {
            if (perFlag != firstStage) {
                perFlag = firstStage;
                result = true;
            }
        } else if (mPercent > secondStage && mPercent < thirdStage) {
            if (perFlag != secondStage) {
                perFlag = secondStage;
                result = true;
            }
        } else if ((mPercent > thirdStage && mPercent < finalStage)) {
            if (perFlag != thirdStage) {
                perFlag = thirdStage;
                result = true;
            }
        } else {
            // Any other value from 4 to 74, plus 90, re-arms on every call, even when the same
            // value repeats.
            result = true;
        }
        return result;
    }

    /**
     * Maps a percent to timeout seconds. The listed values have fixed timeouts, 75..79 gets 200,
     * 80..89 gets 370, and anything else (such as 4, 30 or 64) keeps the starting 360 after the
     * log line.
     */
    private int getTimeoutForPercent(int mPercent) {
        // seconds
        int seconds = 360;
        switch (mPercent) {
            case 1:
            case 2:
            case 3:
                seconds = 360;
                break;
            case 5:
                seconds = 130;
                break;
            case 10:
                seconds = 300;
                break;
            case 20:
                seconds = 180;
                break;
            case 35:
                seconds = 480;
                break;
            case 45:
                seconds = 480;
                break;
            case 50:
                seconds = 130;
                break;
            case 55:
                seconds = 135;
                break;
            case 63:
                seconds = 120;
                break;
            case 65:
                seconds = 70;
                break;
            case 90:
                seconds = 70;
                break;
            default:
                if (mPercent >= 75 && mPercent < 80) {
                    seconds = 200;
                } else if (mPercent >= 80 && mPercent < 90) {
                    seconds = 370;
                } else {
                    AppLogger.infoMsgWithTag("ConnService", "impossible state here " + mPercent);
                }
                break;
        }
        return seconds;
    }

    /**
     * Logs in again in the background with stored account data, and on success resumes the start
     * that was waiting on relationId. The request carries the stream number and the partner and
     * enterprise codes from the app config.
     */
    private void autoLogin() {
        final LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // Without an open id, no login can be built, so an account error notice is shown and no
        // request is sent.
        if (TextUtils.isEmpty(LoginConfig.getInstance().getOpenId())) {
            postNotify(new NotifyType(1, 0, 3,
                    getString(R.string.title_account_error),
                    getString(R.string.solve_account_error), 3));
            return;
        }
        // The auth string joins open id, user code, IMEI and auto-register flag with '|'. It is
        // then encrypted with the embedded public key and base64-encoded into reqStr.
        String orgAuthInfo = LoginConfig.getInstance().getOpenId() +
                "|" + LoginConfig.getInstance().getUserCode() +
                "|" + DeviceInfo.getImei()
                + "|" + LoginConfig.getInstance().getAutoRegisterFlag();
        String encryptStr = null;
        try {
            encryptStr = CryptoUtils.base64Encode(CryptoUtils.encryptByPublicKey(CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                    orgAuthInfo.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.infoMsgWithTag("ConnService", "loginAuto param: " + loginParam.getStreamNo());
        loginParam.setReqStr(encryptStr);
        AppLogger.traceMsgWithTag("ConnService",  "loginAuto param: " + loginParam.toString());
        CloudApi.getInstance().login(loginParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .subscribe(new ErrorMappingSubscriber() {
                    @Override
                    protected void _onNext(Object value) {
                        handleLoginResult((LoginFb) value);
                    }

                    protected void handleLoginResult(LoginFb loginFb){
                        if (loginFb != null) {
                            AppLogger.infoMsgWithTag("ConnService", "loginAuto loginFb  :" + loginFb.getResultCode());
                            AppLogger.traceMsgWithTag("ConnService", "loginFb  " + loginFb.getResultCode());
                            // On code 00000000, the data is decrypted with the same public key,
                            // base64-decoded and split on '|': field 0 becomes the user id and
                            // config name, 1 the access token and 2 the password. With fewer than
                            // three fields, the login state is left as it was.
                            if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                try {
                                    String data = loginFb.getData();
                                    data = CryptoUtils.decryptByPublicKey(CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                                            data);
                                    loginFb.setData(new String(CryptoUtils.base64Decode(data)));
                                } catch (final Exception ex) {
                                    ex.printStackTrace();
                                }
                                String[] loginInfoArray = loginFb.getData().split("\\|");
                                if (loginInfoArray.length >= 3) {
                                    PreferenceHelper.setUserConfigName(loginInfoArray[0]);
                                    UserInfo.getInstance().setAccessToken(loginInfoArray[1]);
                                    UserInfo.getInstance().setUserId(loginInfoArray[0]);
                                    UserInfo.getInstance().setUserPassword(loginInfoArray[2]);
                                    UserInfo.getInstance().setLoggedIn(true);
                                    // Resumes the start that was cut off by the setup exception,
                                    // using the relation id remembered before the login.
                                    if (!TextUtils.isEmpty(relationId)) {
                                        startWithRelation(relationId);
                                    }
                                }
                            } else if (loginFb.getResultCode().equalsIgnoreCase("01020148")) {
                                // Code 01020148 gets exactly one more login attempt; a second
                                // failure with that code shows the account error notice.
                                if (loginRetryCount < 1) {
                                    loginRetryCount++;
                                    autoLogin();
                                } else {
                                    postNotify(new NotifyType(1, 0, 3,
                                            getString(R.string.title_account_error),
                                            getString(R.string.solve_account_error), 3));
                                }
                            } else {
                                postNotify(new NotifyType(1, 0, 3,
                                        getString(R.string.title_account_error),
                                        getString(R.string.solve_account_error), 3));
                            }
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // Errors from the request are only logged; no notice is posted and the
                        // connect state is left as it is.
                        AppLogger.infoMsgWithTag("ConnService", "loginAuto loginFb  _onError: resultCode" + resultCode + " resultDesc " + resultDesc);
                    }
                });
    }

    public void onEventMainThread(SoftSimDownloadResult softSimDownloadResult) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread SoftSimDownloadResult:" + softSimDownloadResult);
        // A failed or unnamed result only reports when a download batch is running.
        // paygConfigPending stays set, so a later good result for the payg relation can still
        // restart.
        if (softSimDownloadResult.getError_code() != 0||TextUtils.isEmpty(softSimDownloadResult.getOrderRelationId())) {
            if (softsimDownloading) {
                softsimDownloading = false;
                postNotify(new NotifyType(1, 0, 6, "",
                        getString(R.string.softsim_update_needed_config) + " " +
                                getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
            }
        } else {
            // Drops the waiting package whose relation id matches the finished download.
            for (int i = 0; i < softsimDownloadPackages.size(); i++) {
                if (softsimDownloadPackages.get(i).getRelationId().equals(softSimDownloadResult.getOrderRelationId())) {
                    softsimDownloadPackages.remove(i);
                }
            }
            // The batch case comes first. If no batch was finishing, a payg relation configured by
            // startConnect triggers its own restart.
            if (softsimDownloadPackages.isEmpty() && softsimDownloading) {
                softsimDownloading = false;
                AppLogger.infoMsgWithTag("ConnService", "order config ready,start continue.");
                startConnect();
            }else if(paygConfigPending && UserInfo.getInstance().getPaygOrderRelationId().equals(softSimDownloadResult.getOrderRelationId())){
                paygConfigPending = false;
                startConnect();
            }
        }
    }

    public void onEventMainThread(CloundSimEvent event) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloundSimEvent type=" + event.getType());
        AppLogger.traceMsg("onEventMainThread hint CloundSimEvent== userSettingLocale: " + LocaleUtils.getLocaleTag() + "  systemLocale: " + Locale.getDefault());
        // Type 3 carries progress in the code field. The other types handled are 2, 4 and 1, which
        // the log lines call success, error and stop.
        if (event.getType() == 3) {
            int value = event.getCode();
            // Stored directly rather than through updatePercent, so the saved UI percent keeps its
            // older value.
            percent = value;
            AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloundSimEvent.PERSENT PERSENT = " + value);
            AppLogger.traceMsgWithTag("ConnService", "onEventMainThread hint  mPercent:" + percent);
            if (percent == finalStage) {
                // At 90 with status 4 equal to "true", the progress is shown as 100 and the timer
                // is stopped. refreshTimeCounts(100) does not arm anything, because
                // shouldRefreshTime rejects values above 90.
                if (SimManager.getInstance().getStateStatus(4) != null &&
                        SimManager.getInstance().getStateStatus(4).equals("true")) {
                    AppLogger.traceMsgWithTag("ConnService", "WiFi is open " + percent +
                            ",do not count stop time");
                    percent = 100;
                    postNotify(new NotifyType(1, 0, 1, percent, "",
                            getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                    refreshTimeCounts(percent);
                    stopTimeoutTimer();
                } else {
                    postNotify(new NotifyType(1, 0, 1, percent, "",
                            getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                    refreshTimeCounts(percent);
                }
                // An exception at 90 with a non-empty list ends the wait with the id-8 notice. An
                // empty list just re-posts the progress and re-arms the 90 timeout.
                if (SimManager.getInstance().isInException()) {
                    ExceptionValue exceptionValue = SimManager.getInstance().getExceptionState();
                    if (exceptionValue != null && exceptionValue.getExcept().size() > 0) {
                        stopTimeoutTimer();
                        postNotify(new NotifyType(1, 0, 8, "",
                                getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                    } else {
                        postNotify(new NotifyType(1, 0, 1, percent, "",
                                getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                        refreshTimeCounts(percent);
                    }
                }
            } else if (percent != 0) {
                postNotify(new NotifyType(1, 0, 1, percent, "",
                        getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                refreshTimeCounts(percent);

            } else if (percent == 0) {
                // Progress 0 ends the attempt: the two ids 9 and 10 are posted and the timer is
                // stopped.
                postNotify(new NotifyType(1, 0, 9, "", "", 0));
                postNotify(new NotifyType(1, 0, 10, "", "", 0));
                stopTimeoutTimer();
            }
        } else if (event.getType() == 2) {
            AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloundSimEvent.SUCCESS cloudsim启动完成");
            // Success also ends any pending softsim or payg configuration wait.
            paygConfigPending = false;
            softsimDownloading = false;
            stopTimeoutTimer();
            postNotify(new NotifyType(1, 0, 2, "",
                    getString(R.string.home_cloudsim_starting_process, 100 + ""), 0));
        } else if (event.getType() == 4) {
            AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloundSimEvent.ERROR 显示普通错误:" + event.getMsg());
            stopTimeoutTimer();
            postNotify(new NotifyType(1, 0, 3, "", event.getMsg(), 0));
        } else if (event.getType() == 1) {
            AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloundSimEvent.STOP 显示停止错误:" + event.getMsg());
            stopTimeoutTimer();
            // Codes 1017 and 1018 mark the current relation's preference flag false and restart.
            // If that relation is the payg one and there are no pending packages, the restart then
            // takes the payg configuration download path.
            if (1018 == event.getCode() || 1017 == event.getCode()) {
                AppLogger.traceMsgWithTag("ConnService", "ORDER onstartcloudsim continue set roder false mRelationId " + relationId);
                PreferenceHelper.putBoolean(relationId, false);
                startConnect();
                return;
            }
            // Code 1021 sets a flag under the relation id plus "_ofd" and restarts, leaving the
            // relation's own flag as it is.
            if(1021==event.getCode()){
                AppLogger.traceMsgWithTag("ConnService", "ORDER onstartcloudsim continue set roder LOCAL_ORDER_OUT_OF_DATE mRelationId " + relationId);
                PreferenceHelper.putBoolean(relationId + "_ofd", true);
                startConnect();
                return;
            }
            // These two codes get an extra type-2 notice on top of the stop notices below.
            if (1014 == event.getCode() || 2160012 == event.getCode()) {
                postNotify(new NotifyType(2, 0, 4, "", event.getMsg(), 0));
            }
            // Resets the same fields as stopConnect2, but sends no widget broadcast, runs no stop
            // task and leaves bootAutoStart as it is.
            postNotify(new NotifyType(1, 0, 9, "", "", 0));
            postNotify(new NotifyType(1, 0, 4, "", event.getMsg(), 0));
            UserInfo.getInstance().setUiPercentSave(0);
            percent = 0;
            relationId = "";
            paygConfigPending = false;
            fromStartClick = false;
        }
        // Checked after every event type, so a 1613 code on any event opens the softsim update
        // tips.
        if (1613 == event.getCode()) {
            showSoftsimUpdateTips();
        }
    }

    public void onEventMainThread(ExceptionState exceptionState) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread ExceptionState " + exceptionState.toString());
        // Type 1 handles the switch case that the log calls wifi: when it is on, a 90-percent
        // timeout is cancelled and the wifi banner is posted; when it is off, a type-4
        // MultiChannelNotify is posted.
        if (exceptionState.getType() == 1) {
            if (exceptionState.getSwitchstate()) {
                if (timeoutTimer.getPercent() == finalStage) {
                    AppLogger.infoMsgWithTag("ConnService", "wifi open and in 90 percent,so stop task!");
                    stopTimeoutTimer();
                }
                EventBus.getDefault().post(new MultiChannelNotify(true, false, true, 3, "",
                        getString(R.string.banner_tip_wifi_network_use)));
            } else {
                EventBus.getDefault().post(new MultiChannelNotify(false,
                        false, false, 4, "", ""));
            }
        } else {
            // Type 2 with state 1 stops the timer, and shows the id-8 notice if SimManager sits at
            // 90.
            if (exceptionState.getType() == 2 && exceptionState.getState() == 1) {
                AppLogger.infoMsgWithTag("ConnService", "get into exception_start,so stop task!");
                stopTimeoutTimer();
                if (SimManager.getInstance().getPercent() == finalStage) {
                    postNotify(new NotifyType(1, 0, 8, "",
                            getString(R.string.home_cloudsim_starting_process, percent + ""), 0));
                }
            }
        }
        // For any non-type-1 exception whose code is not in this list, HomeActivity is brought up
        // so the exception can be shown. If Home or the personal settings page is already in
        // front, nothing more happens.
        if (exceptionState.getType() != 1 &&
                !exceptionState.getErrCode().equals("1061") &&
                !exceptionState.getErrCode().equals("1062") &&
                !exceptionState.getErrCode().equals("1057") &&
                !exceptionState.getErrCode().equals("1058") &&
                !exceptionState.getErrCode().equals("1051") &&
                !exceptionState.getErrCode().equals("1052")
                ) {
            if (ActivityStack.isAppInBackground(CloudsimApp.getAppContext())) {
                AppLogger.infoMsgWithTag("ConnService", "start home to show exception");
                ActivityStack.startActivityByName(CloudsimApp.getAppContext(), "com.ixvonia.cloudsim.activity.home.HomeActivity");
            } else if (ActivityStack.isActivityForeground(CloudsimApp.getAppContext(),
                    "com.ixvonia.cloudsim.activity.PersonalSetting.PersonalSettingsActivity") ||
                    ActivityStack.isActivityForeground(CloudsimApp.getAppContext(),
                            "com.ixvonia.cloudsim.activity.home.HomeActivity")) {
                AppLogger.infoMsgWithTag("ConnService", "Personal page or home page working.");
            } else {
                AppLogger.infoMsgWithTag("ConnService", "redirect to home to show exception");
                ActivityStack.startActivityClearTask(HomeActivity.class);
            }
        }
    }

    public void onEventMainThread(CloudSimSetupException exception) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloudSimSetupException " + exception.toString());
        // Any setup exception resets the local percent. Code 1102 logs in again with a fresh retry
        // count, and once that login succeeds, autoLogin resumes the start.
        percent = 0;
        if (exception.getError_code() == 1102) {
            loginRetryCount = 0;
            autoLogin();
        } else if (exception.getError_code() == 1107) {
            postNotify(new NotifyType(1, 0, 13, "",
                    exception.getError_message(), 3));
        } else {
            postNotify(new NotifyType(1, 0, 7, "",
                    exception.getError_message(), 6));
        }
    }

    public void onEventMainThread(StartSoftsimException exception) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread StartSoftsimException " + exception.toString());
        // Code 0 only matters while waitingSoftsimMcc is set. It reads the mcc like startConnect
        // does, but sends GET_CURRENT_SOFT_MCC_SUCC, or RETYR_GET_SOFTSIM_MCC after 5 seconds if
        // the mcc is empty.
        if (exception.getError_code() == 0) {
            if (waitingSoftsimMcc) {
                String mcc = SimEnvHelper.getSimMcc(CloudsimApp.getAppContext());
                if (!TextUtils.isEmpty(mcc)) {
                    waitingSoftsimMcc = false;
                    Message msg = Message.obtain();
                    msg.what = ConnHandler.GET_CURRENT_SOFT_MCC_SUCC;
                    Bundle b = new Bundle();
                    b.putString("current_mcc", mcc);
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendDelayedMessage(ConnHandler.RETYR_GET_SOFTSIM_MCC);
                        }
                    }, 5000);
                }
            }
        } else if (1018 == exception.getError_code() || 1017 == exception.getError_code()) {
            AppLogger.infoMsgWithTag("ConnService", "ORDER error onstartcloudsim continue");
            startConnect();
        } else if (1604 == exception.getError_code() ||
                1605 == exception.getError_code() ||
                1606 == exception.getError_code() ||
                1607 == exception.getError_code() ||
                1608 == exception.getError_code()) {
            AppLogger.infoMsgWithTag("ConnService", "start softsim timeout stop");
            startConnect();
        } else if (1613 == exception.getError_code()) {
            showSoftsimUpdateTips();
            postNotify(new NotifyType(1, 0, 7, "",
                    exception.getError_message(), 0));
            stopConnect2();
        } else if (1021 == exception.getError_code()) {
            AppLogger.infoMsgWithTag("ConnService", "start softsim LOCAL_ORDER_OUT_OF_DATE continue try!");
            startConnect();
        } else {
            // Any other code shows the message as a toast and as an id-7 notice, then stops.
            ToastUtil.showToastText(exception.getError_message(), 0);
            postNotify(new NotifyType(1, 0, 7, "",
                    exception.getError_message(), 0));
            stopConnect2();
        }
    }

    private void showSoftsimUpdateTips() {
        // Opens the update tips only while the app is in front and the tips page is not already
        // showing. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        if (!ActivityStack.isAppInBackground(CloudsimApp.getAppContext())) {
            String packageName = getPackageName();
            if (!ActivityStack.isActivityForeground(CloudsimApp.getAppContext(), "com.ixvonia.cloudsim.activity.myFlow.SoftsimUpdateTips")) {
                Intent intent = new Intent();
                intent.setClassName(packageName, "com.ixvonia.cloudsim.activity.myFlow.SoftsimUpdateTips");
                AppLogger.infoMsgWithTag("ConnService", "start SoftsimUpdateTips!");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                AppLogger.infoMsgWithTag("ConnService", "do not start SoftsimUpdateTips!");
            }
        }
    }

    private void sendDelayedMessage(int messageType) {
        // Sends an empty message of the given type right away; the 5-second delay comes from the
        // Runnable that calls this method.
        Message msg = new Message();
        msg.what = messageType;
        handler.sendMessage(msg);
    }

    public void onEventMainThread(NotifyType notifyType) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread Notify show " + notifyType.toString());
        try {
            if (notifyType.getType() == 1) {
                if (notifyType.getID() != 1 && notifyType.getID() != 3 && notifyType.getID() != 2
                        && notifyType.getID() != 4 && notifyType.getID() != 6 && notifyType.getID() != 5
                        && notifyType.getID() != 7 && notifyType.getID() != 8 && notifyType.getID() == 9) {
                }
            } else if (notifyType.getType() != 2) {
                notifyType.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*when started from a click, message 6 is also shown as a system notification*/
        if (fromStartClick) {
            try {
                if (notifyType.getType() == 1) {
                    // IDs 1 to 4 are excluded here, so among type-1 notices only id 6 reaches the
                    // system notification.
                    if (notifyType.getID() != 1 && notifyType.getID() != 3
                            && notifyType.getID() != 2 && notifyType.getID() != 4) {
                        if (notifyType.getID() == 6) {
                            NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), notifyType.getMsgContent(), FirstActivity.class);
                        } else if (notifyType.getID() != 5 && notifyType.getID() != 7
                                && notifyType.getID() != 8 && notifyType.getID() == 9) {
                        }
                    }
                } else if (notifyType.getType() != 2) {
                    notifyType.getType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(MultiChannelNotify multiChannelNotify) {
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread MultiChannelNotify " + multiChannelNotify.toString());
        try {
            AppLogger.traceMsgWithTag("ConnService", multiChannelNotify.toString());
            if (multiChannelNotify.getType() == 2 || multiChannelNotify.getType() == 4) {
                if (NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
                    // This re-posted type-3 notice comes back to this same method, where only its
                    // card-bar branch can act on it.
                    EventBus.getDefault().post(new MultiChannelNotify(true,
                            false, true, 3, "",
                            getString(R.string.banner_tip_wifi_network_use)));
                } else {
                    EventBus.getDefault().post(new BannersMsg(multiChannelNotify.getMsgTitle(), ""));
                    BannersMsg.saveMsgContent("");
                }
            }
            if (multiChannelNotify.getType() == 6) {
                EventBus.getDefault().post(new BannersMsg(multiChannelNotify.getMsgTitle(), ""));
                BannersMsg.saveMsgContent("");
            }
            if (multiChannelNotify.isCardBarChannel()) {
                EventBus.getDefault().post(new BannersMsg(multiChannelNotify.getMsgTitle(), multiChannelNotify.getMsgContent()));
                BannersMsg.saveMsgContent(multiChannelNotify.getMsgContent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEventBackgroundThread(CloudSimState simState) {
        // Each of states 1, 2, 3 and 5 goes to the widget as a broadcast carrying the same value.
        // States 1, 2 and 5 also stop the net speed updates, and states 1 and 3 clear
        // connectStopped.
        int status = simState.getState();
        AppLogger.infoMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState change state:" + status);
        Intent intent = new Intent("com.cloudsim.widget.update.state");
        switch (status) {
            case 1:
                AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state off");
                AppLogger.traceMsgWithTag("ConnService", "CloudSimState state_off do stopUpdateNetSpeed!");
                stopNetSpeedUpdate();
                intent.putExtra("widget_cloudsim_state", 1);
                sendBroadcast(intent);
                connectStopped = false;
                break;
            case 2:
                AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state_turning_on");
                AppLogger.traceMsgWithTag("ConnService", "CloudSimState state_turning_on do stopUpdateNetSpeed!");
                stopNetSpeedUpdate();
                intent.putExtra("widget_cloudsim_state", 2);
                sendBroadcast(intent);
                // While turning on without a SimManager access service, a rebind is requested;
                // nothing below depends on whether it succeeds.
                if (SimManager.getInstance().accessService == null) {
                    SimManager.getInstance().rebindService();
                    if (SimManager.getInstance().accessService != null) {
                    }
                }
                break;

            case 3:
                AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state on");
                setBootAutoStart(false);
                intent.putExtra("widget_cloudsim_state", 3);
                sendBroadcast(intent);
                connectStopped = false;
                break;
            case 5:
                AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state_switching");
                AppLogger.traceMsgWithTag("ConnService", "CloudSimState state_switching do stopUpdateNetSpeed!");
                stopNetSpeedUpdate();
                intent.putExtra("widget_cloudsim_state", 5);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
        // While a start from a click is being followed, states 1, 2 and 3 are also announced as
        // system notifications. Reaching 3 ends that follow mode.
        if (fromStartClick) {
            switch (status) {
                case 1:
                    AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state off");
                    NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.home_close_cloudsim), HomeActivity.class);
                    connectStopped = false;
                    break;
                case 2:
                    AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state_turning_on");
                    NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.home_cloudsim_starting), HomeActivity.class);
                    break;
                case 3:
                    AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state on");
                    NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi), getString(R.string.home_tips_notify_conned), HomeActivity.class);
                    fromStartClick = false;
                    connectStopped = false;
                    break;
                case 5:
                    AppLogger.traceMsgWithTag("ConnService", "onEventMainThread CloudSimState SimManagerState state_switching");
                    break;
                default:
                    break;
            }
        }
    }

    private void sendWidgetState(int state) {
        AppLogger.infoMsgWithTag("ConnService", "sendStateToWidget  CloudSimState " + state);
        Intent intent = new Intent("com.cloudsim.widget.update.state");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Widget state values are the same 1, 2, 3 and 5 that SimManager reports, so
        // sendWidgetState(1) and sendWidgetState(2) mirror off and turning on.
        intent.putExtra("widget_cloudsim_state", state);
        sendBroadcast(intent);
    }

    public void onEventMainThread(LocationUpdated l) {
        try {
            int nMcc = -1;
            if (l != null) {
                // The mcc is the first three characters of the first PLMN entry, so "23415" gives
                // 234. A null or empty list, or a non-numeric prefix, throws and ends in the catch
                // below.
                nMcc = Integer.parseInt(((String) l.getPlmnInfo().getPlmnList().get(0)).substring(0, 3));
                if (nMcc > 0) {
                    //Get the country code tag
                    String countiso = MccTable.getCountryCode(nMcc).toUpperCase();
                    // Only a boot auto start that went down the payg path is checked here. The
                    // flag is cleared before the country test, so later location updates leave the
                    // start alone.
                    if (isBootAutoStart() && isStartPending()) {
                        String noAutoStartCountryList = SystemConfig.getInstance().getNoAutoStartIso2List().toUpperCase();
                        setBootAutoStart(false);
                        // A substring test on the upper-cased list, so a list such as "US,CA"
                        // matches the code "US".
                        if (noAutoStartCountryList.contains(countiso)) {
                            AppLogger.traceMsgWithTag("ConnService", "boot auto start cloudsim, start payg, do check local is not alow to start");
                            stopConnect2();
                        }
                    }
                }
            }
            AppLogger.infoMsgWithTag("ConnService", "onEventMainThread LocationUpdated mcc: " + nMcc
                    + ", country ");
        } catch (Exception e) {
            AppLogger.errorMsgWithTag("ConnService", "onEventMainThread LocationUpdated: " + e.toString());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the saved banner content, so no stale banner outlives the service.
        BannersMsg.saveMsgContent("");
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().removeService(this);
        timer.cancel();
        stopTimeoutTimer();
        // Drops any queued mcc retries or results, so they cannot run against a service that has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference, so queued messages do not keep the service alive; a message
     * that arrives after the service is collected is ignored. The two SUCC cases expect the mcc
     * string under "current_mcc".
     */
    private static class ConnHandler extends Handler {
        public static final int GET_CURRENT_PHY_MCC_SUCC = 8;
        public static final int GET_CURRENT_SOFT_MCC_SUCC = 9;
        public static final int ACTIVE_SINGLE_PACKAGE_STARTCLOUDSIM = 11;
        public static final int RETYR_GET_PHYSIM_MCC = 12;
        public static final int RETYR_GET_SOFTSIM_MCC = 13;
        private final WeakReference<ConnService> serviceRef;

        public ConnHandler(ConnService service) {
            serviceRef = new WeakReference<ConnService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case GET_CURRENT_SOFT_MCC_SUCC:
                    // The soft mcc path shows 2, the physical path shows 3. Both values fall in
                    // the stage-1 band, so the 360-second timer armed at 1 keeps running.
                    service.updatePercent(2);
                    String mccSoft = msg.getData().getString("current_mcc");
                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC start MCC_SOFT " + mccSoft);
                    String countiso_Soft = MccTable.getCountryCode(Integer.parseInt(mccSoft)).toUpperCase();
                    String noAutoStartCountryList = SystemConfig.getInstance().getNoAutoStartIso2List().toUpperCase();
                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC start noAutoStartCountryList " + noAutoStartCountryList + " countiso_Soft " + countiso_Soft);
                    // A boot auto start in a no-auto-start country stops here and returns without
                    // clearing bootAutoStart itself; stopConnect2 clears it.
                    if (noAutoStartCountryList.contains(countiso_Soft) && service.isBootAutoStart()) {
                        AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC boot auto start cloudsim, start payg, do check local is not alow to start");
                        service.stopConnect2();
                        return;
                    }
                    service.setBootAutoStart(false);
                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC start countiso_Soft " + countiso_Soft);
                    if (!TextUtils.isEmpty(countiso_Soft)) {
                        int flowCount = SimEnvHelper.countFlowPackagesForMcc(countiso_Soft, service.allUserPackages);
                        ArrayList<UserAvailableFb.DataBean.DataListBean> list = SimEnvHelper.getFlowPackagesForMcc(countiso_Soft, service.allUserPackages);
                        // Reached when countFlowPackagesForMcc reports packages for the country
                        // but getFlowPackagesForMcc returns none. Payg is then the only way to
                        // start; otherwise the download hint is shown and the attempt stops.
                        if (flowCount > 0 && list.size() <= 0) {
                            if (NetworkUtils.isPaygEnabled()) {
                                AppLogger.infoMsgWithTag("ConnService", "启动PAYG套餐 2 GET_CURRENT_SOFT_MCC_SUCC");
                                if (!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                                    service.updatePercent(4);
                                    service.startWithRelation(UserInfo.getInstance().getPaygOrderRelationId());
                                    break;
                                } else {
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
                                    service.stopConnect2();
                                    break;
                                }
                            } else {
                                service.postNotify(new NotifyType(1, 0, 6, "",
                                        CloudsimApp.getAppContext().getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
                                service.stopConnect2();
                                break;
                            }
                        }
                        if (list.size() > 0) {
                            UserAvailableFb.DataBean.DataListBean softFlowPackage = SimEnvHelper.selectStartFlowPackage(service.physicalSimEnabled, list);
                            if (softFlowPackage == null) {
                                // With no package picked automatically, the user may choose among
                                // NOT_ACTIVATED ones. In physical mode any SIM card type except
                                // "1" qualifies, and otherwise any type except "0".
                                final ArrayList<UserAvailableFb.DataBean.DataListBean> allSetupFlowUnActivitePackages = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
                                for (UserAvailableFb.DataBean.DataListBean bean : list) {
                                    if (bean.getStatus().equals("NOT_ACTIVATED") &&
                                            ((service.physicalSimEnabled && !bean.getAttrMap().getSimCardType().equals("1")) ||
                                                    (!service.physicalSimEnabled && !bean.getAttrMap().getSimCardType().equals("0")))
                                            ) {
                                        allSetupFlowUnActivitePackages.add(bean);
                                    }
                                }
                                if (allSetupFlowUnActivitePackages.size() > 0) {
                                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC 跳转到选择套餐页面");
                                    service.postOrderToChoose(new OrderToChoose(true, allSetupFlowUnActivitePackages));
                                } else {
                                    AppLogger.traceMsgWithTag("ConnService", "start home_no_available_packages 5");
                                    service.postNotify(new NotifyType(1, 0, 6, "", service.getString(R.string.home_no_available_packages), 0));
                                    service.stopConnect2();
                                    break;
                                }
                            } else {
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC 选择套餐完成，启动服务 RelationId " + softFlowPackage.getRelationId());
                                // Stored on the service before starting, so a later login or stop
                                // code acts on this package.
                                service.relationId = softFlowPackage.getRelationId();
                                service.startWithRelation(service.relationId);
                                break;
                            }
                        } else {
                            if (NetworkUtils.isPaygEnabled()) {
                                AppLogger.infoMsgWithTag("ConnService", "启动PAYG套餐 3 GET_CURRENT_SOFT_MCC_SUCC");
                                if (!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                                    service.updatePercent(4);
                                    service.startWithRelation(UserInfo.getInstance().getPaygOrderRelationId());
                                    break;
                                } else {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_pagy_not_exist), 0);
                                    AppLogger.infoMsgWithTag("ConnService", "启动PAYG套餐，2 GET_CURRENT_PHY_MCC_SUCC PAYG套餐订购关系不存在，不启动服务 countiso_Soft is " + countiso_Soft);
                                    CountryInfo info_soft = CountryUtils.getCountryByCode(CloudsimApp.getAppContext(), countiso_Soft.toUpperCase());
                                    if (info_soft != null) {
                                        service.postNotify(new NotifyType(1, 0, 6, "",
                                                CloudsimApp.getAppContext().getString(R.string.home_tips_to_buy_current_country_flow, info_soft.getCountryName()), 0));
                                        service.stopConnect2();
                                        break;
                                    } else {
                                        service.postNotify(new NotifyType(1, 0, 6, "",
                                                CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                                        service.stopConnect2();
                                        break;
                                    }
                                }
                            } else {
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC 没有当前国家可用的套餐 countiso_Soft is " + countiso_Soft);
                                service.stopConnect2();
                                CountryInfo info_soft = CountryUtils.getCountryByCode(CloudsimApp.getAppContext(), countiso_Soft.toUpperCase());
                                if (info_soft != null) {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_to_buy_current_country_flow, info_soft.getCountryName()), 0);
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_to_buy_current_country_flow, info_soft.getCountryName()), 0));
                                    break;
                                } else {
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                                    service.stopConnect2();
                                    break;
                                }
                            }
                        }
                    } else {
                        AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_SOFT_MCC_SUCC countiso_Soft is " + countiso_Soft);
                        service.postNotify(new NotifyType(1, 0, 6, "", CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                        service.stopConnect2();
                        break;
                    }
                    break;
                case GET_CURRENT_PHY_MCC_SUCC:
                    // Mirrors the soft mcc path, but clears bootAutoStart before stopping, and
                    // also sets the cloud SIM slot before a payg start.
                    service.updatePercent(3);
                    String mcc_Physim = msg.getData().getString("current_mcc");
                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC start MCC_PHY " + mcc_Physim);
                    String countiso = MccTable.getCountryCode(Integer.parseInt(mcc_Physim)).toUpperCase();
                    noAutoStartCountryList = SystemConfig.getInstance().getNoAutoStartIso2List().toUpperCase();
                    AppLogger.traceMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC start noautostartcountrylist " + noAutoStartCountryList + " countiso_Soft " + countiso);
                    if (noAutoStartCountryList.contains(countiso) && service.isBootAutoStart()) {
                        AppLogger.traceMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC boot auto start cloudsim, start payg, do check local is not alow to start");
                        service.setBootAutoStart(false);
                        service.stopConnect2();
                        return;
                    }
                    service.setBootAutoStart(false);
                    if (!TextUtils.isEmpty(countiso)) {
                        int flowCount = SimEnvHelper.countFlowPackagesForMcc(countiso, service.allUserPackages);
                        ArrayList<UserAvailableFb.DataBean.DataListBean> list = SimEnvHelper.getFlowPackagesForMcc(countiso, service.allUserPackages);
                        AppLogger.traceMsgWithTag("ConnService", "allFlowCountsphy=" + flowCount + ",/" + list.toString());
                        if (flowCount > 0 && list.size() <= 0) {
                            if (NetworkUtils.isPaygEnabled()) {
                                AppLogger.infoMsgWithTag("ConnService", "start PAYG 2 GET_CURRENT_PHY_MCC_SUCC");
                                if (!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                                    int cloudsimSlot = SimEnvHelper.getCloudSimSlotForPayg(CloudsimApp.getAppContext());
                                    UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                                    service.updatePercent(4);
                                    service.startWithRelation(UserInfo.getInstance().getPaygOrderRelationId());
                                    break;
                                } else {
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
                                    service.stopConnect2();
                                    break;
                                }
                            } else {
                                service.postNotify(new NotifyType(1, 0, 6, "",
                                        CloudsimApp.getAppContext().getString(R.string.home_tips_flowpage_downloadsoftsim), 0));
                                service.stopConnect2();
                                break;
                            }
                        }
                        // No package for this country at all: payg is tried first; otherwise the
                        // user is told to buy a package for the country, named when CountryUtils
                        // knows it.
                        if (list.size() <= 0) {
                            if (NetworkUtils.isPaygEnabled()) {
                                AppLogger.infoMsgWithTag("ConnService", "启动PAYG套餐 2 GET_CURRENT_PHY_MCC_SUCC");
                                if (!TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                                    int cloudsimSlot = SimEnvHelper.getCloudSimSlotForPayg(CloudsimApp.getAppContext());
                                    UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                                    service.updatePercent(4);
                                    service.startWithRelation(UserInfo.getInstance().getPaygOrderRelationId());
                                    break;
                                } else {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_pagy_not_exist), 0);
                                    AppLogger.infoMsgWithTag("ConnService", "启动PAYG套餐，2 GET_CURRENT_PHY_MCC_SUCC PAYG套餐订购关系不存在，不启动服务 countiso is " + countiso);
                                    CountryInfo info = CountryUtils.getCountryByCode(CloudsimApp.getAppContext(), countiso.toUpperCase());
                                    if (info != null) {
                                        service.postNotify(new NotifyType(1, 0, 6, "",
                                                CloudsimApp.getAppContext().getString(R.string.home_tips_to_buy_current_country_flow, info.getCountryName()), 0));
                                        service.stopConnect2();
                                        break;
                                    } else {
                                        service.postNotify(new NotifyType(1, 0, 6, "",
                                                CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                                        service.stopConnect2();
                                        break;
                                    }
                                }
                            } else {
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 提示购买当前国家可以使用的套餐 countiso is " + countiso);
                                CountryInfo info = CountryUtils.getCountryByCode(CloudsimApp.getAppContext(), countiso.toUpperCase());
                                if (info != null) {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_to_buy_current_country_flow, info.getCountryName()), 0);
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_to_buy_current_country_flow, info.getCountryName()), 0));
                                    service.stopConnect2();
                                    break;
                                } else {
                                    service.postNotify(new NotifyType(1, 0, 6, "",
                                            CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                                    service.stopConnect2();
                                    break;
                                }
                            }
                        }
                        // Here the list is non-empty, because both empty-list branches above end
                        // with break.
                        UserAvailableFb.DataBean.DataListBean physimFlowPackage = SimEnvHelper.selectStartFlowPackage(service.physicalSimEnabled, list);
                        if (physimFlowPackage == null) {
                            AppLogger.traceMsgWithTag("ConnService", "start StartFlowPackage == null");
                            final ArrayList<UserAvailableFb.DataBean.DataListBean> allSetupFlowUnActivitePackages = new ArrayList<UserAvailableFb.DataBean.DataListBean>();
                            for (UserAvailableFb.DataBean.DataListBean bean : list) {
                                if (bean.getStatus().equals("NOT_ACTIVATED") &&
                                        ((service.physicalSimEnabled && !bean.getAttrMap().getSimCardType().equals("1")) ||
                                                (!service.physicalSimEnabled && !bean.getAttrMap().getSimCardType().equals("0")))) {
                                    allSetupFlowUnActivitePackages.add(bean);
                                }
                            }
                            AppLogger.traceMsgWithTag("ConnService", "start allSetupFlowUnActivitePackages.size()=" + allSetupFlowUnActivitePackages.size());
                            if (allSetupFlowUnActivitePackages.size() > 0) {
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 跳转到选择套餐页面");
                                service.postOrderToChoose(new OrderToChoose(true, allSetupFlowUnActivitePackages));
                            } else {
                                AppLogger.traceMsgWithTag("ConnService", "start home_no_available_packages 11");
                                service.postNotify(new NotifyType(1, 0, 6, "", service.getString(R.string.home_no_available_packages), 0));
                                service.stopConnect2();
                                break;
                            }
                        } else {
                            // SIM card type "0" needs physical mode and a free physical slot; a
                            // slot of -1 means none is available, so the attempt stops with a
                            // toast.
                            if (physimFlowPackage.getAttrMap().getSimCardType().equals("0")) {
                                if (service.physicalSimEnabled) {
                                    int cloudsimSlot = SimEnvHelper.getCloudSimSlotForPhyType(CloudsimApp.getAppContext());
                                    if (-1 == cloudsimSlot) {
                                        ToastUtil.showToastText(service.getString(R.string.home_tips_cannot_start_phypackage), 0);
                                        AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 没有可用的物理卡做种子卡，启动不了选择的纯硬卡套餐。");
                                        service.stopConnect2();
                                        break;
                                    }
                                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 启动物理方案 云卡卡槽 cloudsimSlot:" + cloudsimSlot);
                                    UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 选择套餐完成，启动服务 RelationId " + physimFlowPackage.getRelationId()
                                            + ", seedCard type " + physimFlowPackage.getAttrMap().getSimCardType());
                                    service.relationId = physimFlowPackage.getRelationId();
                                    service.startWithRelation(service.relationId);
                                    break;
                                } else {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_cannot_start_phypackage), 0);
                                    AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 不支持物理卡做种子卡，启动不了选择的套餐");
                                    service.stopConnect2();
                                    break;
                                }
                            } else {
                                int cloudsimSlot;
                                // Type "3" uses the physical slot when physical mode is available.
                                // Every other type, and type "3" without physical mode, uses the
                                // soft slot.
                                if (service.physicalSimEnabled && physimFlowPackage.getAttrMap().getSimCardType().equals("3")) {
                                    cloudsimSlot = SimEnvHelper.getCloudSimSlotForPhyType(CloudsimApp.getAppContext());
                                } else {
                                    cloudsimSlot = SimEnvHelper.getCloudSimSlotForSoftType(CloudsimApp.getAppContext());
                                }
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 软卡方案选择的云卡卡槽为：" + cloudsimSlot);
                                UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                                AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC 选择套餐完成，启动服务 RelationId " + physimFlowPackage.getRelationId());
                                service.relationId = physimFlowPackage.getRelationId();
                                service.startWithRelation(service.relationId);
                                break;
                            }
                        }
                    } else {
                        AppLogger.infoMsgWithTag("ConnService", "GET_CURRENT_PHY_MCC_SUCC countiso is " + countiso);
                        service.postNotify(new NotifyType(1, 0, 6, "", CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                        service.stopConnect2();
                        break;
                    }
                    break;
                case ACTIVE_SINGLE_PACKAGE_STARTCLOUDSIM:
                    AppLogger.infoMsgWithTag("ConnService", "ACTIVE_SINGLE_PACKAGE_STARTCLOUDSIM 单个套餐激活成功后启动云卡");
                    // The package arrives as a Serializable under "single_package_bean". Unlike
                    // the mcc paths, type "3" gets the soft slot here.
                    UserAvailableFb.DataBean.DataListBean bean = (UserAvailableFb.DataBean.DataListBean) msg.getData().getSerializable("single_package_bean");
                    if (bean != null) {
                        AppLogger.infoMsgWithTag("ConnService", "ACTIVE_SINGLE_PACKAGE_STARTCLOUDSIM relationId : " + bean.getRelationId());
                        service.relationId = bean.getRelationId();
                        if (bean.getAttrMap().getSimCardType().equals("0")) {
                            if (service.physicalSimEnabled) {
                                int cloudsimSlot = SimEnvHelper.getCloudSimSlotForPhyType(CloudsimApp.getAppContext());
                                if (-1 == cloudsimSlot) {
                                    ToastUtil.showToastText(service.getString(R.string.home_tips_cannot_start_phypackage), 0);
                                    AppLogger.infoMsgWithTag("ConnService", "没有可用的物理卡做种子卡，启动不了选择的纯硬卡套餐。");
                                    service.stopConnect2();
                                    break;
                                }
                                AppLogger.infoMsgWithTag("ConnService", "启动物理方案 云卡卡槽 cloudsimSlot:" + cloudsimSlot);
                                UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                                service.startWithRelation(service.relationId);
                                break;
                            } else {
                                ToastUtil.showToastText(service.getString(R.string.home_tips_cannot_start_phypackage), 0);
                                AppLogger.infoMsgWithTag("ConnService", "不支持物理卡做种子卡，启动不了选择的套餐");
                                service.stopConnect2();
                                break;
                            }
                        } else {
                            int cloudsimSlot = SimEnvHelper.getCloudSimSlotForSoftType(CloudsimApp.getAppContext());
                            AppLogger.infoMsgWithTag("ConnService", "软卡方案选择的云卡卡槽为：" + cloudsimSlot);
                            UserInfo.getInstance().setCloudSimSlot(cloudsimSlot);
                            service.startWithRelation(service.relationId);
                        }
                    } else {
                        AppLogger.infoMsgWithTag("ConnService", "获取单个激活后传来的套餐失败，不可使用。");
                        service.stopConnect2();
                    }
                    break;
                case RETYR_GET_PHYSIM_MCC:
                    AppLogger.infoMsgWithTag("ConnService", "RETYR_GET_PHYSIM_MCC");
                    String mcc = SimEnvHelper.getSimMcc(CloudsimApp.getAppContext());
                    // The mcc is read before the stop check, but a user stop still drops the
                    // retry. There is only one retry: a second empty mcc ends the attempt.
                    if(service.stopFromClick) {
                        AppLogger.infoMsgWithTag("ConnService", "stopFromClick do not retry_get_physim_mcc");
                        return;
                    }
                    if (!TextUtils.isEmpty(mcc)) {
                        Message msg_physim_mcc = Message.obtain();
                        msg_physim_mcc.what = ConnHandler.GET_CURRENT_PHY_MCC_SUCC;
                        Bundle b = new Bundle();
                        b.putString("current_mcc", mcc);
                        msg_physim_mcc.setData(b);
                        service.handler.sendMessage(msg_physim_mcc);
                    } else {
                        // Empty again: the physical path ends with the softsim error notice, while
                        // the soft path below shows the mcc-failed notice.
                        service.handleSoftsimError();
                    }
                    break;
                case RETYR_GET_SOFTSIM_MCC:
                    AppLogger.infoMsgWithTag("ConnService", "RETYR_GET_SOFTSIM_MCC");
                    String mcc_soft = SimEnvHelper.getSimMcc(CloudsimApp.getAppContext());
                    if(service.stopFromClick) {
                        AppLogger.infoMsgWithTag("ConnService", "stopFromClick do not retry_get_softsim_mcc");
                        return;
                    }
                    if (!TextUtils.isEmpty(mcc_soft)) {
                        Message msg_soft_mcc = Message.obtain();
                        msg_soft_mcc.what = ConnHandler.GET_CURRENT_SOFT_MCC_SUCC;
                        Bundle b = new Bundle();
                        b.putString("current_mcc", mcc_soft);
                        msg_soft_mcc.setData(b);
                        service.handler.sendMessage(msg_soft_mcc);
                    } else {
                        service.postNotify(new NotifyType(1, 0, 6, "", CloudsimApp.getAppContext().getString(R.string.home_tips_get_softmcc_failed), 0));
                        service.stopConnect2();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //简单实现一个Binder的底层子类
    public class ServiceBinder extends Binder {
        //上层可以调用的Service的方法
        ConnService getService() {
            return ConnService.this;
        }
    }

    /**
     * Lets a caller set the relation id that autoLogin resumes with and that the stop codes 1017,
     * 1018 and 1021 write preferences for.
     */
    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void stopNetSpeedUpdate() {
        // Cancels and forgets the task; a call with no task running only logs.
        if(speedTask != null){
            speedTask.cancel();
            speedTask = null;
        }
        AppLogger.infoMsgWithTag("ConnService", "stopUpdateNetSpeed!");
    }

    /**
     * Works out the download rate in KB/s from the change in total received KB over the elapsed
     * milliseconds. For example, 2048 KB more over 2000 ms gives 2048 * 1000 / 2000 = 1024 KB/s.
     */
    private class NetSpeedTask extends TimerTask {
        ConnService service;
        @Override
        public void run() {
            try {
                AppLogger.infoMsgWithTag("ConnService", "SpeedTimerTask run");
                long rxTotalBytes = TrafficStats.getTotalRxBytes();
                long rxKb = rxTotalBytes / 1024;
                long now = System.currentTimeMillis();
                long rxAutoRefresh = (rxKb - service.lastRxKb) * 1000 / (now - service.lastSpeedTime);
                service.lastSpeedTime = now;
                service.lastRxKb = rxKb;

                // Rates are broadcast to the widget only while SimManager reports 100; once it
                // drops below, the task cancels itself.
                if (SimManager.getInstance().getPercent() == 100) {
                    if (rxAutoRefresh >= 0) {
                        Intent intent = new Intent("com.cloudsim.widget.update.netspeed");
                        intent.putExtra("widget_net_speed", rxAutoRefresh + "KB/s");
                        service.sendBroadcast(intent);
                        AppLogger.traceMsgWithTag("ConnService", "now speed " + rxAutoRefresh);
                    } else {
                        Intent intent = new Intent("com.cloudsim.widget.update.netspeed");
                        intent.putExtra("widget_net_speed", "0KB/s");
                        service.sendBroadcast(intent);
                        AppLogger.traceMsgWithTag("ConnService", "now speed " + rxAutoRefresh);
                    }
                } else {
                    AppLogger.traceMsgWithTag("ConnService", "SpeedTimerTask do stopUpdateNetSpeed!");
                    service.stopNetSpeedUpdate();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
