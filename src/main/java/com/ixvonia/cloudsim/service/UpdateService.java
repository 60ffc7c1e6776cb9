/*
 * Background service that keeps the user's data-package orders and the usage display in step with
 * the server. An order query pages through the available orders, turns orders without a stored
 * flag into FlowOrder entries for DownloadSoftsimTask, and activates an order when its
 * SoftSimDownloadResult arrives. Network-time tasks on checkTimer feed NetworkTimeHandler, which
 * starts UsingGoodsTask; its answer updates UsingGoodsInfo, the SIM notification text and the byte
 * totals. Screen, connectivity, account and package broadcasts start, defer or cancel these steps,
 * or log the user out. isOrderQuerying and the static isUpdateNow are checked before a query
 * starts and cleared when it ends.
 */
package com.ixvonia.cloudsim.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.db.UpdateLocalOrderTask;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.notify.DataSize;
import com.ixvonia.cloudsim.notify.FlagHolder;
import com.ixvonia.cloudsim.notify.NamedItem;
import com.ixvonia.cloudsim.notify.NotifyEvent;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.CloudSimState;
import com.ixvonia.cloudsim.service.simservice.CloundSimEvent;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.AccumulatedFlowListBean;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.GoodsListBean;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsParam;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.UsingGoodsInfo;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DateUtil2;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.MccTable;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SeedSimModeConverter;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.framework.ui.FlowOrder;
import com.ixvonia.framework.ui.IUcloudAccess;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    /**
     * Static, so every instance shares it. Set to true just before a UsingGoodsTask is queued and
     * set back to false on each way that task ends (non-positive time, answer, error), so
     * updateHomeDataFromServer starts nothing new while a usage query is in flight.
     */
    private static boolean isUpdateNow = false;
    /**
     * Package whose uninstall or data-clear broadcast makes AppChangeReceiver end the session.
     */
    private final String virtualSimPackage = "com.miui.virtualsim";
    /**
     * Created in onCreate, which runs on the main thread, so messages are handled there;
     * NetworkTimeTask sends its what=3 messages to it from the timer thread.
     */
    private Handler networkTimeHandler = null;
    /**
     * Orders turned into FlowOrder entries for download, keyed by relation id.
     * updateLocalAvailableFlow fills it and onEventAsync removes an entry once that order is
     * activated; both touch it under the lock on this service.
     */
    private HashMap<String, UserAvailableFb.DataBean.DataListBean> orderMap;
    /**
     * Last UsingGoodsTask handed to the pool, kept so that updateHomeDataFromServer can remove it
     * from the pool before queuing a newer one.
     */
    private UsingGoodsTask updateDataTask;
    private String loginAccountsAction = "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED";   // 账号变更广播
    /**
     * Start intent from the latest onStartCommand; the order-query error path checks it for null
     * before reading an extra from it.
     */
    private Intent mIntent;
    private ScreenReceiver screenReceiver;
    private NetChangeReceiver netChangeReceiver;
    private AppChangeReceiver appChangeReceiver;
    private AccountReceiver accountReceiver;
    /**
     * Filtered orders gathered across the recursive page requests of one order query. It is
     * cleared on a query error and in the finally of updateLocalAvailableFlow, so each full query
     * starts from an empty list.
     */
    private List<UserAvailableFb.DataBean.DataListBean> availableFlowList;
    /**
     * Set when an order query fails with result code 110999404; the next NotifyEvent of type 3,
     * posted on connectivity, then reschedules the order query. Sending a new query clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * True while an order query runs, from its first page through the local update. It is set only
     * through tryStartQuery and reset on each way the query ends; volatile because timer, pool,
     * main and EventBus threads all read it.
     */
    private volatile boolean isOrderQuerying = false;
    /**
     * Marks a periodic network-time check as due even before the five-minute interval is over. Set
     * on screen-off, on a NotifyEvent type 2 while the screen is off, and on any usage-query
     * error; cleared after a usage query answers.
     */
    private boolean networkCheckNeeded = false;
    /**
     * Read by NetworkTimeTask on the timer thread; while it is false, tasks already scheduled
     * fetch nothing.
     */
    private boolean isScreenOn = true;
    /**
     * lastQueryTime and mCurrentPage form the five-second throttle of queryAvailableFlow: a repeat
     * request for the same page within 5000 ms is answered with the stored package name instead of
     * a server call.
     */
    private long lastQueryTime = 0;
    private int mCurrentPage = 0;
    //流量套餐使用量变量
    private long totalSize;
    /**
     * remainSize, like totalSize above, is in bytes; both are written only through setFlowTotals
     * from showOverplusData and read when a DataSize event is forwarded to the content provider.
     */
    private long remainSize;
    /**
     * Counters of the short check burst: shortCheckCount rises on each time accepted by
     * NetworkTimeHandler while the burst runs, shortErrorCount on each listed usage-query error.
     * Both go back to 0 when a burst starts or is cancelled.
     */
    private int shortCheckCount = 0;
    private int shortErrorCount = 0;

    /**
     * Pending one-shot order refresh on orderTimer; scheduleOrderInfoUpdate cancels it and puts a
     * new one in its place.
     */
    private OrderInfoUpdateTask orderInfoUpdateTask;
    /**
     * Burst task started by startShortNetworkTimeCheck, repeating every 5000 ms. A non-null value
     * is what lets the handler and the usage-error path count checks and errors.
     */
    private NetworkTimeTask shortNetworkTimeTask;
    /**
     * Limits checked in NetworkTimeHandler: when a time is accepted and at least 5 errors or 20
     * checks have been counted, the burst is cancelled.
     */
    private int maxShortErrorCount = 5;
    private int maxShortCheckCount = 20;
    /**
     * checkTimer runs both network-time tasks and orderTimer the order refresh, each Timer on its
     * own single background thread. onDestroy cancels both, and a cancelled Timer accepts no
     * further tasks.
     */
    private Timer checkTimer = new Timer();
    private Timer orderTimer = new Timer();
    //时间校验
    private static long networkTime;
    /**
     * Periodic task repeating every networkCheckInterval ms. A TimerTask can be scheduled only
     * once, so each restart cancels the old one and creates a new instance.
     */
    private NetworkTimeTask networkTimeCheckTask;
    /**
     * Wall-clock time of the last accepted network time. A value of 0 makes the next
     * startNetworkTimeCheck run at once, because now minus 0 is far above the interval.
     */
    private long lastNetworkCheckTime = 0;
    private int networkCheckInterval = 300000;//5分钟

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering with EventBus lets the onEvent methods below receive CloudSimState,
        // NotifyEvent, CloundSimEvent, DataSize and SoftSimDownloadResult posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addService(this);
        // The handler and both collections are created before registerReceivers, so a broadcast
        // delivered right after registration finds them set.
        networkTimeHandler = new NetworkTimeHandler();
        availableFlowList = new ArrayList<>();
        orderMap = new HashMap<>();
        AppLogger.infoMsgWithTag(TAG, "UpdateService onCreate ");
        registerReceivers();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Zeroing the static last network time lets the first time fetched after each start pass
        // the 4-second duplicate check in NetworkTimeHandler.
        networkTime = 0;
        mIntent = intent;
        // The SIM-state checks and the query start run on a pool thread instead of the main thread
        // that calls onStartCommand; any exception there is only printed.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLogger.infoMsgWithTag(TAG, Thread.currentThread().getName() + " UpdateService onStartCommand ");
                    // State 3 starts the periodic time check. The order query starts when the
                    // state is not 2 and the user is logged in, or, in state 2, only while Wi-Fi
                    // is connected.
                    if (SimManager.getInstance().getSimState().getState() == 3) {
                        startNetworkTimeCheck();
                    }
                    if (SimManager.getInstance().getSimState().getState() != 2 &&
                            UserInfo.getInstance().isLoggedIn()) {
                        AppLogger.infoMsgWithTag(TAG, "OrderConfService start！" + isOrderQuerying);
                        // tryStartQuery claims the query flag atomically; if a query is already
                        // running, nothing new starts here.
                        if (tryStartQuery()) {
                            queryAvailableFlow(1);
                        }
                    } else if (UserInfo.getInstance().isLoggedIn() &&
                            NetworkUtils.isWifiConnected()) {
                        AppLogger.infoMsgWithTag(TAG, "OrderConfService start wifi connect！" + isOrderQuerying);
                        if (tryStartQuery()) {
                            queryAvailableFlow(1);
                        }
                    } else {
                        AppLogger.infoMsgWithTag(TAG, "OrderConfService start do not download ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic task and the burst, and resets the burst counters, before the timers
        // themselves are cancelled.
        cancelNetworkTimeCheck();
        checkTimer.cancel();
        orderTimer.cancel();
        AppLogger.infoMsgWithTag(TAG, "UpdateService onDestroy ");
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        if (appChangeReceiver != null) {
            unregisterReceiver(appChangeReceiver);
        }
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
        }
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().removeService(this);
        // Drops time messages already queued on the handler so none is handled after teardown.
        networkTimeHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Synchronized test-and-set of isOrderQuerying: only the first caller gets true and sets the
     * flag, so onStartCommand and OrderInfoUpdateTask racing each other see one true and one
     * false. The winner must clear the flag when its query ends, which the paths of
     * queryAvailableFlow and updateLocalAvailableFlow do.
     */
    private synchronized boolean tryStartQuery() {
        if (isOrderQuerying) {
            return false;
        }
        isOrderQuerying = true;
        return true;
    }

    /**
     * 完成查询可用套餐操作，如果套餐尚未下载，则进行下载操作
     */
    public void queryAvailableFlow(int currentPage) {
        // Throttle: the same page asked for again within 5000 ms returns at once, frees the query
        // flag and reposts the stored package name. Page 1 at t=10 000 and again at t=13 000 is
        // skipped, while page 2 at t=13 000 goes through, so the page recursion below is never
        // throttled.
        if (System.currentTimeMillis() - lastQueryTime < 5000 &&
                mCurrentPage == currentPage) {
            String name = PreferenceHelper.getString("WAIT_USE_PACKAGE_NAME", "null");
            AppLogger.infoMsgWithTag(TAG, "UpdateService getAvaibleFlow  not start  time in 5000 currentPage " + currentPage + ",name=" + name);
            isOrderQuerying = false;
            EventBus.getDefault().post(new NamedItem(name));
            return;
        }
        // Recorded before the request, so the five seconds count from the send, not from the
        // answer.
        lastQueryTime = System.currentTimeMillis();
        mCurrentPage = currentPage;
        AppLogger.infoMsgWithTag(TAG, "UpdateService getAvaibleFlow start currentPage " + currentPage);
        // On devices without cloud SIM support no request is sent and only the query flag is
        // released.
        if (!NetworkUtils.isSupportCloudSimService()) {
            AppLogger.traceMsgWithTag(TAG, "Devices is not SupportCloudSimService do not download seedsim.");
            isOrderQuerying = false;
        } else {
            // Sending a new query clears any retry mark left by an earlier 110999404 failure.
            pendingRefresh = false;
            UserAvailableParam param = new UserAvailableParam();
            param.setStreamNo(SerialNumberUtil.getStreamNo());
            param.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
            param.setLoginCustomerId(UserInfo.getInstance().getUserId());
            param.setLangType(LocaleUtils.getLocaleTag());
            // Ten orders per page; the answer handler keeps asking for the next page until
            // currentPage reaches totalPageCount.
            param.setPerPageCount(10);
            param.setTerminalType("DSDS");
            param.setCurrentPage(currentPage);
            AppLogger.traceMsgWithTag(TAG, param);
            CloudApi.getInstance().queryUserAvailable(param)
                    .compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .subscribe(new ErrorMappingSubscriber() {

                        @Override
                        protected void _onNext(Object o) {
                            handleAvailableFlow((UserAvailableFb) o);
                        }

                        protected void handleAvailableFlow(final UserAvailableFb bean) {
                            // Each page's filtered orders are appended. While the page number is
                            // below totalPageCount the next page is requested; the last page hands
                            // the whole list to updateLocalAvailableFlow. With totalPageCount 3,
                            // pages 1 and 2 recurse and page 3 runs the update. The query flag
                            // stays set across all pages.
                            if (bean.getData().getCurrentPage() < bean.getData().getTotalPageCount()) {
                                availableFlowList.addAll(FlowPackageFilter.filterUserAvailableFlows(bean));
                                queryAvailableFlow(bean.getData().getCurrentPage() + 1);
                            } else {
                                availableFlowList.addAll(FlowPackageFilter.filterUserAvailableFlows(bean));
                                updateLocalAvailableFlow(availableFlowList);
                            }
                        }

                        @Override
                        protected void _onError(String resultCode, String resultDesc) {
                            //获取订单失败
                            AppLogger.infoMsgWithTag(TAG, "queryUserAvailableOfferListInfo  failed: resultCode:" + resultCode + " resultDesc: " + resultDesc);
                            int type = mIntent != null ? mIntent.getIntExtra("com.ixvonia.cloudsim.service.simservice.start_type", 0) : 0;
                            // A failure on any page ends the whole query: the flag is released and
                            // pages gathered so far are dropped, so a retry starts from an empty
                            // list.
                            isOrderQuerying = false;
                            if (availableFlowList.size() > 0) {
                                availableFlowList.clear();
                            }
                            // This code marks the order query for a retry on the next connectivity
                            // event.
                            if (resultCode.equalsIgnoreCase("110999404")) {
                                pendingRefresh = true;
                            }
                            // Listeners still receive a package name: the one saved by the last
                            // successful update, or the string null.
                            EventBus.getDefault().post(new NamedItem(PreferenceHelper.getString("WAIT_USE_PACKAGE_NAME", "null")));
                            // For these three codes a background login is tried while the user
                            // counts as logged in. lastQueryTime is zeroed so the order query
                            // scheduled after a successful login is not dropped by the five-second
                            // throttle.
                            if (resultCode.equalsIgnoreCase("00000006")
                                    || resultCode.equalsIgnoreCase("00000007")
                                    || resultCode.equalsIgnoreCase("00000008")) {
                                AppLogger.traceMsgWithTag(TAG, "UpdateService DO_BACKGROUND_LOGIN");
                                //尝试后台登录一下,套餐信息同步完再...
                                if (UserInfo.getInstance().isLoggedIn()) {
                                    lastQueryTime = 0;
                                    backgroundLogin();
                                } else {
                                    AppLogger.traceMsgWithTag(TAG, "UpdateService DO_BACKGROUND_LOGIN is not excute not in login state");
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Runs after the last page: stores the orders locally, builds download requests for new ones,
     * sends activation-deadline reminders, publishes the package name to show and starts the
     * softsim download. It holds the lock shared with onEventAsync, and its finally clears
     * availableFlowList and frees the query flag even when a step throws.
     */
    private void updateLocalAvailableFlow(final List<UserAvailableFb.DataBean.DataListBean> avaibleFlowList) {
        synchronized (this) {
            try {
                // Works on a copy, because availableFlowList is cleared in the finally below while
                // the copy goes on to UpdateLocalOrderTask on another thread.
                List<UserAvailableFb.DataBean.DataListBean> locAvaibleFlowList = new ArrayList<>(avaibleFlowList);
                ThreadPoolManager.getInstance().execute(new UpdateLocalOrderTask("BACK", locAvaibleFlowList));
                AppLogger.infoMsgWithTag(TAG, "UpdateService updateLocalAvaibleFlow avaibleFlowList " + avaibleFlowList.size() + ",locAvaibleFlowList " + locAvaibleFlowList.size());
                //解析所有推送或需下载的套餐
                ArrayList<FlowOrder> flowOrderList = new ArrayList<>();
                for (int i = 0; i < locAvaibleFlowList.size(); i++) {
                    UserAvailableFb.DataBean.DataListBean bean = locAvaibleFlowList.get(i);
                    AppLogger.traceMsgWithTag(TAG, "UpdateService updateLocalAvaibleFlow bean " + bean.toString());
                    // Only orders whose relation id has no true flag in PreferenceHelper become
                    // FlowOrder entries and go into orderMap; flagged orders still go through the
                    // status checks below.
                    if (!PreferenceHelper.getBoolean(bean.getRelationId())) {
                        List<String> iso2List = bean.getIso2List();
                        List<Integer> mccList = new ArrayList<>();
                        // Every ISO2 code adds all of its MCCs from MccTable, and the result is
                        // flattened into the int array that FlowOrder takes; two codes with two
                        // MCCs each give four entries.
                        for (String iso2 : iso2List) {
                            mccList.addAll(MccTable.getMccsForCountry(iso2));
                        }
                        int[] mccs = new int[mccList.size()];
                        for (int i2 = 0; i2 < mccList.size(); i2++) {
                            mccs[i2] = mccList.get(i2);
                        }
                        Long effectiveTime = bean.getCreateTime();
                        // The activation deadline defaults to 7 days when the attribute is absent;
                        // a value that does not parse as an integer throws and ends the whole loop
                        // in the catch below.
                        int activeDeadTime = 7;
                        if (bean.getAttrMap().getActiveDeadline() != null) {
                            activeDeadTime = Integer.parseInt(bean.getAttrMap().getActiveDeadline());
                        }
                        // Without a simCardType attribute the mode is 4; otherwise the parsed
                        // attribute is mapped through SeedSimModeConverter.
                        int simCardType = 4;
                        if (bean.getAttrMap().getSimCardType() != null) {
                            simCardType = SeedSimModeConverter.convertSeedSimMode(Integer.parseInt(bean.getAttrMap().getSimCardType()));
                        }
                        FlowOrder flowOrder = new FlowOrder(bean.getRelationId(), mccs, effectiveTime, activeDeadTime, simCardType);
                        AppLogger.traceMsgWithTag(TAG, "UpdateService updateLocalAvaibleFlow flowOrder " + flowOrder.toString());
                        // Kept so onEventAsync can find this order by relation id when its
                        // download result arrives.
                        orderMap.put(bean.getRelationId(), bean);
                        flowOrderList.add(flowOrder);
                    }
                    AppLogger.infoMsgWithTag(TAG, "bean Status： " + bean.getStatus() + " " + bean.getGoodsName());
                    /***************************************套餐激活截止时间通知********************************************/
                    if (bean.getStatus().equals("NOT_ACTIVATED")) {
                        // Deadline is createTime plus ActiveDeadline days: for a deadline of 7 it
                        // is createTime + 7 * ONE_DAY. A missing attribute counts as 7 days, as in
                        // the FlowOrder branch above.
                        String activeDeadline = bean.getAttrMap().getActiveDeadline();
                        long activeDeadTime = bean.getCreateTime() + (activeDeadline == null ? 7 : Integer.parseInt(activeDeadline)) * NormalConst.ONE_DAY;
                        // preTime is the last reminder sent for any order, so the one-hour gap
                        // applies across all orders in the list, not to each order on its own.
                        long preTime = UserInfo.getInstance().getFlowPackageRemindTime();
                        long newTime = System.currentTimeMillis();
                        AppLogger.infoMsgWithTag(TAG, "NOT_ACTIVATED name: " + bean.getGoodsName() +
                                "  activeDeadTime: " + activeDeadTime +
                                "  preTime: " + preTime +
                                "  newTime: " + newTime +
                                "  intervalTime: " + (activeDeadTime - newTime));
                        // 通知逻辑：if 当前时间>激活截止时间--不通知
                        // else if 若在一小时内有过通知，后续不再通知
                        // else 如果激活截止时间减去当前时间在一天之内，则推送激活截止通知
                        if (newTime > activeDeadTime) {
                            AppLogger.traceMsgWithTag(TAG, "NOT_ACTIVATED newTime >activeDeadTime: " + (newTime > activeDeadTime));
                        } else if (preTime != 0 && DateUtil2.isWithinDuration(preTime, newTime, NormalConst.ONE_HOUR)) {
                            AppLogger.traceMsgWithTag(TAG, "NOT_ACTIVATED isInIntervalTime ONE_HOUR: " + DateUtil2.isWithinDuration(preTime, newTime, NormalConst.ONE_HOUR) + "");
                        } else {
                            AppLogger.traceMsgWithTag(TAG, "NOT_ACTIVATED isInIntervalTime ONE_DAY: " + DateUtil2.isWithinDuration(newTime, activeDeadTime, NormalConst.ONE_DAY) + "");
                            // Reminder only inside the last 24 hours: a deadline 10 hours ahead
                            // with no reminder in the past hour posts FlagHolder(true), shows the
                            // notification and stores now as the reminder time, which then holds
                            // back reminders for later orders in this same loop.
                            if (DateUtil2.isWithinDuration(newTime, activeDeadTime, NormalConst.ONE_DAY)) {//return true ，表示在24小时之内
                                EventBus.getDefault().post(new FlagHolder(true));
                                NotifyHelper.getInstance().showNotification(getString(R.string.app_name_xiaomi),
                                        getString(R.string.order_active_dead_line_tips), MyFlowDataActivity.class);
                                UserInfo.getInstance().setFlowPackageRemindTime(newTime);
                            }
                        }
                    } else if (bean.getStatus().equals("IN_USING")) {
                        // Each IN_USING order writes its name to UsingGoodsInfo, so when several
                        // are in use the last one in the list is kept.
                        UsingGoodsInfo.getIstance().setGoodsName(bean.getGoodsName());
                    }
                }
                //套餐列表数据设置显示套餐是最后添加套餐
                if (locAvaibleFlowList != null && locAvaibleFlowList.size() > 0) {
                    PreferenceHelper.putString("WAIT_USE_PACKAGE_NAME", locAvaibleFlowList.get(locAvaibleFlowList.size() - 1).getGoodsName());
                    EventBus.getDefault().post(new NamedItem(locAvaibleFlowList.get(locAvaibleFlowList.size() - 1).getGoodsName()));
                    AppLogger.traceMsgWithTag(TAG, "UpdateService PAYG OrderRelationId locAvaibleFlowList.get(-1).getGoodsName()=" + locAvaibleFlowList.get(locAvaibleFlowList.size() - 1).getGoodsName());
                } else {
                    PreferenceHelper.putString("WAIT_USE_PACKAGE_NAME", "null");
                    EventBus.getDefault().post(new NamedItem("null"));
                    AppLogger.traceMsgWithTag(TAG, "UpdateService PAYG OrderRelationId locAvaibleFlowList.get(0).getGoodsName()=" + "null");
                }
                // A pay-as-you-go order is appended when PAYG is supported, its relation id is
                // set, and that id has no true flag in PreferenceHelper.
                if (NetworkUtils.isPaygSupported() && !TextUtils.isEmpty(UserInfo.getInstance().getPaygOrderRelationId()) && !PreferenceHelper.getBoolean(UserInfo.getInstance().getPaygOrderRelationId())) {
                    AppLogger.traceMsgWithTag(TAG, "UpdateService PAYG OrderRelationId " + UserInfo.getInstance().getPaygOrderRelationId());
                    FlowOrder paygFlowOrder = SimEnvHelper.createPaygOrder();
                    flowOrderList.add(paygFlowOrder);
                }
                if (flowOrderList.size() > 0) {
                    // While SimManager's percent is from 5 up to 99, downloads start only over
                    // Wi-Fi; at 0 to 4, or 100 and above, they always start. Percent 50 on mobile
                    // data skips the download this round.
                    if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                        AppLogger.infoMsgWithTag(TAG, "connecting on >= 5 and < 100 do not download softsim!");
                        if (NetworkUtils.isWifiConnected()) {
                            AppLogger.traceMsgWithTag(TAG, "wifi is connect do softsim download!");
                            ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrderList));
                        }
                    } else {
                        ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(flowOrderList));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always empty the gathered list and free the query flag, so a failed update does
                // not block the next query.
                if (availableFlowList.size() > 0) {
                    availableFlowList.clear();
                }
                isOrderQuerying = false;
            }
        }
    }

    /**
     * 自动后台登录
     **/
    private void backgroundLogin() {
        // Logs in again without user input: openId, userCode, IMEI and password are joined with
        // bars, encrypted with the public key and Base64-encoded into reqStr. A missing openId or
        // userCode ends the session with a notice and sends nothing.
        LoginParam param = new LoginParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        param.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        param.setLangType(LocaleUtils.getLocaleTag());
        String encryptInfoStr = LoginConfig.getInstance().getOpenId() + "|" + LoginConfig.getInstance().getUserCode()
                + "|" + DeviceInfo.getImei()
                + "|" + UserInfo.getInstance().getPassword();
        // The check runs after the string is built but before anything is encrypted or sent.
        if(TextUtils.isEmpty(LoginConfig.getInstance().getOpenId()) || TextUtils.isEmpty(LoginConfig.getInstance().getUserCode())){
            showLogoutNotice(CloudsimApp.getAppContext(),R.string.login_param_invalid);
            return;
        }

        String reqStr = null;
        try {
            reqStr = CryptoUtils.encodeBase64(CryptoUtils.encryptByPublicKey(CryptoUtils.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                    encryptInfoStr.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.infoMsgWithTag(TAG, "loginAuto LoginParam: " + param.getStreamNo());
        param.setReqStr(reqStr);
        AppLogger.traceMsgWithTag(TAG, param.toString());
        // Only the thread transformer is applied here, so handleLoginResult reads the result code
        // itself.
        CloudApi.getInstance().login(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .subscribe(new ErrorMappingSubscriber() {

                    @Override
                    protected void _onNext(Object o) {
                        handleLoginResult((LoginFb) o);
                    }

                    protected void handleLoginResult(LoginFb loginFb) {
                        if (loginFb != null) {
                            AppLogger.infoMsgWithTag(TAG, "loginAuto loginFb: " + loginFb.getStreamNo() + " code " + loginFb.getResultCode());
                            AppLogger.traceMsgWithTag(TAG, "loginAuto loginFb: " + loginFb.toString());
                            // On success the data field is decrypted with the public key and
                            // Base64-decoded into plain text before the split below; if decryption
                            // throws, the error is printed and the split runs on the data as
                            // received.
                            if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                try {
                                    if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                        String data = loginFb.getData();
                                        String decryptData = CryptoUtils.decryptByPublicKey(CryptoUtils.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), data);
                                        String decryptString = new String(CryptoUtils.decodeBase64(decryptData));
                                        loginFb.setData(decryptString);
                                        AppLogger.traceMsgWithTag(TAG, "LoginFb: data decrypted");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //userId|accessToken|userPassword
                                String[] strings = loginFb.getData().split("\\|");
                                // With fewer than three fields the stored session stays as it was,
                                // yet the refreshes below still run.
                                if (strings.length >= 3) {
                                    PreferenceHelper.setUserConfigName(strings[0]);
                                    UserInfo.getInstance().setAccessToken(strings[1]);
                                    UserInfo.getInstance().setUserId(strings[0]);
                                    UserInfo.getInstance().setUserCode(LoginConfig.getInstance().getUserCode());
                                    UserInfo.getInstance().setUserPassword(strings[2]);
                                }
                                // After login the order list is refreshed at once, and the usage
                                // display with the last accepted network time.
                                scheduleOrderInfoUpdate();
                                updateHomeDataFromServer(networkTime);
                            } else if (loginFb.getResultCode().equals("01020146")
                                    || loginFb.getResultCode().equals("01020152")
                                    || loginFb.getResultCode().equals("01131025")
                                    || loginFb.getResultCode().equals("00000004")
                                    || loginFb.getResultCode().equals("01030061")
                                    || loginFb.getResultCode().equals("01131027")
                                    || loginFb.getResultCode().equals("01020204")
                                    || loginFb.getResultCode().equals("01020205")) {
                                ActivityStack.getInstance().clearLoginStateAndGoLogin();
                            } else {
                                //handle other error
                                ServerErrorHandler.handleServerError(loginFb);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String errCode, String errMsg) {
                        // Transport errors are only logged; no retry follows.
                        AppLogger.infoMsgWithTag(TAG, "loginAuto:_onError " + errCode + "  " + errMsg);
                    }
                });
    }

    /**
     * 激活softsim处理
     *
     * @param event
     */
    public void onEventAsync(SoftSimDownloadResult event) {
        // Called by EventBus off the main thread. A successful download activates its order if it
        // is still in orderMap with status IN_USING or VALID, then removes it so a repeated result
        // does not activate it again. The lock is the same one updateLocalAvailableFlow holds
        // while filling the map.
        AppLogger.infoMsgWithTag(TAG, "OrderConfService onEventAsync SoftSimDownloadResult:" + event);
        if (event.getError_code() == 0 && !TextUtils.isEmpty(event.getOrderRelationId())) {
            synchronized (this) {
                UserAvailableFb.DataBean.DataListBean orderInfo = orderMap.get(event.getOrderRelationId());
                if ((orderInfo != null) && (orderInfo.getStatus().equals("IN_USING") || orderInfo.getStatus().equals("VALID"))) {
                    SimManager.getInstance().activateUserOrder(UserInfo.getInstance().getUserCode(), orderInfo.getRelationId(),
                            orderInfo.getEffectiveTime(), orderInfo.getExpiryTime());
                    orderMap.remove(orderInfo.getRelationId());
                }
            }
        } else if (event.getError_code() == SoftSimDownloadResult.SOFTSIM_DOWNLOAD_ACCOUNT_EXCEPTION) {
            // An account exception in the download triggers a background login instead.
            backgroundLogin();
        }
    }

    public void scheduleOrderInfoUpdate() {
        // Cancelling drops a refresh that has not run yet, so two quick calls leave one pending
        // task, which runs at once on orderTimer.
        if (orderInfoUpdateTask != null) {
            orderInfoUpdateTask.cancel();
        }
        orderInfoUpdateTask = new OrderInfoUpdateTask();
        orderTimer.schedule(orderInfoUpdateTask, 0);
    }

    private void registerReceivers() {
        // Registers the four receivers; onDestroy unregisters each one that was created.
        IntentFilter homeFilter = new IntentFilter(loginAccountsAction);
        accountReceiver = new AccountReceiver();
        registerReceiver(accountReceiver, homeFilter);
        IntentFilter intentNetChange = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netChangeReceiver = new NetChangeReceiver();
        registerReceiver(netChangeReceiver, intentNetChange);
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
        appChangeReceiver = new AppChangeReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter2.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them.
        filter2.addDataScheme("package");
        registerReceiver(appChangeReceiver, filter2);
    }

    private void showLogoutNotice(Context context, int resId) {
        // Ends the session: stops a running connection when the connect percent is above 0 and a
        // connection service exists, clears the login flag, token and LoginConfig, keeps the
        // password only when remember-password is on, and shows a notification that opens
        // HomeActivity.
        if (SimManager.getInstance().getPercent() > 0 && ConnManager.getInstance().getConnService() != null) {
            ConnManager.getInstance().getConnService().stopConnect2();
        }
        UserInfo.getInstance().setLoggedIn(false);
        UserInfo.getInstance().setAccessToken("");
        if (!SystemConfig.getInstance().isRememberPw()) {
            UserInfo.getInstance().setUserPassword("");
        }
        LoginConfig.getInstance().clear();
        String title = context.getString(R.string.app_name_xiaomi);
        String text = context.getString(resId);
        NotifyHelper.getInstance().showNotification(title, text, HomeActivity.class);
        // All activities are closed 2 seconds later on a separate thread, so the caller is not
        // blocked by the wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ActivityStack.getInstance().finishAllActivities();
            }
        }).start();
    }

    public boolean isUpdateNow() {
        // Reads the static flag that updateHomeDataFromServer also checks.
        return isUpdateNow;
    }

    //Simmanager 状态监听
    public void onEventBackgroundThread(CloudSimState event) {
        // State 3 starts the periodic check and state 1 cancels both checks. States 1, 2 and 5
        // zero lastNetworkCheckTime, so the next start is not held back by the five-minute
        // interval.
        int state = event.getState();
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread CloudSimState SimManagerState change state:" + state);
        switch (state) {
            case 3:
                AppLogger.traceMsgWithTag(TAG, "onEventMainThread CloudSimState SimManagerState state on");
                startNetworkTimeCheck();
                break;
            case 1:
                AppLogger.traceMsgWithTag(TAG, "onEventMainThread CloudSimState SimManagerState state off");
                cancelNetworkTimeCheck();
                lastNetworkCheckTime = 0;
                break;
            case 2:
                lastNetworkCheckTime = 0;
                break;
            case 5:
                lastNetworkCheckTime = 0;
                break;
            default:
                break;
        }
    }

    public void onEventBackgroundThread(NotifyEvent event) {
        // Type 1 starts the five-second burst. Type 2 starts the periodic check in state 3 while
        // the screen is on, or defers it through networkCheckNeeded. Type 3, posted by
        // NetChangeReceiver, retries the order query only if an earlier query failed with
        // 110999404.
        int type = event.getType();
        AppLogger.infoMsgWithTag(TAG, "onEventMainThread UpdateNotify   type:" + type + " isScreenOn " + isScreenOn);
        switch (type) {
            case 1:
                startShortNetworkTimeCheck();
                break;
            case 2:
                if (isScreenOn) {
                    if (SimManager.getInstance().getSimState().getState() == 3) {
                        startNetworkTimeCheck();
                    }
                } else {
                    networkCheckNeeded = true;
                }
                break;
            case 3:
                if (pendingRefresh) {
                    scheduleOrderInfoUpdate();
                }
                break;
        }

    }


    public void onEventBackgroundThread(CloundSimEvent cloundSimEvent) {
        try {
            AppLogger.infoMsgWithTag(TAG, "UpdateService onEventMainThread   cloundSimEvent " + cloundSimEvent.toString());
            // For type 1 events, codes 1014, 2160012, 1021 and 1160010 empty the in-use package
            // info, and code 1160002 clears the stored password.
            if (cloundSimEvent.getType() == 1) {
                if (1014 == cloundSimEvent.getCode() ||
                        2160012 == cloundSimEvent.getCode() ||
                        1021 == cloundSimEvent.getCode() ||
                        1160010 == cloundSimEvent.getCode()) {
                    clearUsingGoodsInfo();
                }

                //密码校验错误，不再保存密码，
                if (1160002 == cloundSimEvent.getCode()) {
                    AppLogger.errorMsgWithTag(TAG, "UpdateService onEventMainThread RPC_PASSWD_CHECK_FAIL, then clean it");
                    UserInfo.getInstance().setUserPassword("");
                }
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "onEventMainThread cloundSimEvent Exception" + e.getMessage());
        }
    }

    public void startShortNetworkTimeCheck() {
        // A new burst replaces any running one and restarts both counters; the first fetch runs at
        // once, then every 5000 ms until cancelShortTimeCheck stops it.
        if (shortNetworkTimeTask != null) {
            shortNetworkTimeTask.cancel();
        }
        shortNetworkTimeTask = new NetworkTimeTask();
        shortCheckCount = 0;
        shortErrorCount = 0;
        checkTimer.schedule(shortNetworkTimeTask, 0, 5000L);
        AppLogger.infoMsgWithTag(TAG, "doShortNetworkTimeCheck");
    }


    public void startNetworkTimeCheck() {
        long nowTime = System.currentTimeMillis();
        AppLogger.infoMsgWithTag(TAG, "doNetworkTimeCheck  time " + (nowTime - lastNetworkCheckTime));
        // Runs only when at least networkCheckInterval (300 000 ms) has passed since the last
        // accepted time or networkCheckNeeded is set: a last success at t=0 and a call at t=200
        // 000 does nothing unless the flag is set. The old task is cancelled before the new one
        // repeats.
        if ((nowTime - lastNetworkCheckTime) >= networkCheckInterval || networkCheckNeeded) {
            if (networkTimeCheckTask != null) {
                networkTimeCheckTask.cancel();
            }
            AppLogger.infoMsgWithTag(TAG, "doNetworkTimeCheck ");
            networkTimeCheckTask = new NetworkTimeTask();
            checkTimer.schedule(networkTimeCheckTask, 0, networkCheckInterval);
        }
    }

    public void cancelNetworkTimeCheck() {
        // Stops the periodic task and the burst and drops the periodic reference;
        // lastNetworkCheckTime is left alone, and callers reset it where needed.
        try {
            if (networkTimeCheckTask != null) {
                networkTimeCheckTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.infoMsgWithTag(TAG, "cancelNetworkTimeCheck ");
        cancelShortTimeCheck();
        networkTimeCheckTask = null;
    }

    private void cancelShortTimeCheck() {
        // Clears the burst task and its counters; a null shortNetworkTimeTask is what stops
        // NetworkTimeHandler and the usage-error path from counting.
        try {
            if (shortNetworkTimeTask != null) {
                shortNetworkTimeTask.cancel();
                AppLogger.infoMsgWithTag(TAG, "cancelShortTimeCheck ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shortCheckCount = 0;
        shortErrorCount = 0;
        shortNetworkTimeTask = null;
    }

    private void requestTodayImsis() {
        // Sends GET_TODAYIMSIS to the access service; any exception, including one from a null
        // service, is only printed.
        IUcloudAccess access = SimManager.getInstance().accessService;
        try {
            access.addConfig("GET_TODAYIMSIS", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventBackgroundThread(DataSize dataSizeEvent) {
        // Forwards the stored byte totals plus the event's size to the content provider through
        // call(); the totals stay 0 until showOverplusData sets them.
        Bundle extras = new Bundle();
        extras.putLong("totalSize", totalSize);
        extras.putLong("todaySize", dataSizeEvent.getSize());
        extras.putLong("remainSize", remainSize);
        extras.putString("action","intent:#Intent;action=com.ixvonia.connect.ui.home;S.launchfrom=securitynotibar;end");
        Uri uri = Uri.parse("content://vsimcore.setting");
        getContentResolver().call(uri, "setSecCenterFlowInfo", null, extras);
        AppLogger.infoMsgWithTag(TAG,"onEventBackgroundThread setSecCenterFlowInfo totalSize " + totalSize + ",remainSize " + remainSize + ", TodaySize " + dataSizeEvent.getSize());
    }

    private void setFlowTotals(long totalSize, long remainSize) {
        // Stores the byte totals read by the DataSize handler, then asks the access service for
        // today's IMSIs.
        this.totalSize = totalSize;
        this.remainSize = remainSize;
        requestTodayImsis();
    }


    /**
     * Fetches network time only while the screen is on, from the Date header of the server's answer
     * (ServerApiConst base URL); the server is asked a second time only when the first try failed
     * or returned 0. URLConnection.getDate gives 0 when no Date header is present, and a 0 result
     * is never posted.
     */
    private class NetworkTimeTask extends TimerTask {
        @Override
        public void run() {
            AppLogger.infoMsgWithTag(TAG, "NetworkTimeTask isScreenOn = " + isScreenOn);
            if (isScreenOn) {
                long localTime;
                long oldNetTime = 0;
                try {
                    URL url = new URL(ServerApiConst.getBaseUrl());//取得资源对象
                    URLConnection uc = url.openConnection();//生成连接对象
                    // A 3000 ms connect timeout bounds how long a run can hold the timer thread
                    // that both time tasks share.
                    uc.setConnectTimeout(3000);
                    uc.connect(); //发出连接
                    localTime = DateUtil2.getCurrentTimeMillis();
                    long netTime = uc.getDate();
                    if (uc instanceof HttpURLConnection) {
                        ((HttpURLConnection) uc).disconnect();
                    }
                    // Kept only when connect and getDate completed without throwing; an exception
                    // leaves 0 and sends the code to the second attempt.
                    oldNetTime = netTime;
                    AppLogger.infoMsgWithTag(TAG, "networktime " + netTime + ",localtime " + localTime);
                } catch (Exception e) {
                    AppLogger.infoMsgWithTag(TAG, "get networktime error:" + e.toString());
                }
                try {
                    if (oldNetTime != 0) {
                        // The time is passed to NetworkTimeHandler as what=3 with the value under
                        // network_time, so the rest of the work runs on the main thread.
                        Message msg = Message.obtain();
                        msg.what = 3;
                        Bundle b = new Bundle();
                        b.putLong("network_time", oldNetTime);
                        msg.setData(b);
                        networkTimeHandler.sendMessage(msg);
                    } else {
                        URL url = new URL(ServerApiConst.getBaseUrl());//取得资源对象
                        URLConnection uc = url.openConnection();//生成连接对象
                        uc.setConnectTimeout(3000);
                        uc.connect(); //发出连接
                        localTime = DateUtil2.getCurrentTimeMillis();
                        long netTime = uc.getDate();
                        if (uc instanceof HttpURLConnection) {
                            ((HttpURLConnection) uc).disconnect();
                        }
                        AppLogger.infoMsgWithTag(TAG, "networktime 2" + netTime + ",localtime2 " + localTime);
                        if (netTime != 0) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            Bundle b = new Bundle();
                            b.putLong("network_time", netTime);
                            msg.setData(b);
                            networkTimeHandler.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    AppLogger.infoMsgWithTag(TAG, "get networktime error:" + e.toString());
                }
            }
        }
    }


    private class NetworkTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // A time is used when the state is not 2 or state status 4 is the string true.
                    // Results less than 4000 ms after the last accepted time are dropped: last 1
                    // 000 000 and new 1 003 000 is ignored. The static networkTime starts at 0
                    // after each start, so the first result always passes.
                    if (SimManager.getInstance().getSimState().getState() != 2 || (SimManager.getInstance().getStateStatus(4) != null && SimManager.getInstance().getStateStatus(4).equals("true"))) {

                        long nowTime = msg.getData().getLong("network_time");
                        AppLogger.infoMsgWithTag(TAG, "GET_NETWORTIME_SUCC nowtime " + nowTime + ",mNowTime" + networkTime + " onceNetworkTimeTaskCount = " + shortCheckCount + " onceNetworkErrorCount = " + shortErrorCount);
                        if (nowTime - networkTime < 4000L) {
                            AppLogger.infoMsgWithTag(TAG, "GET_NETWORTIME_SUCC get time interval less 4s");
                            return;
                        }
                        // During a burst each accepted time counts as one check; the burst ends at
                        // 20 checks, or once 5 listed usage errors are counted. This time is still
                        // applied after cancelling.
                        if (shortNetworkTimeTask != null) {
                            shortCheckCount++;
                            if (shortErrorCount >= maxShortErrorCount) {
                                cancelShortTimeCheck();
                            }
                            if (shortCheckCount >= maxShortCheckCount) {
                                cancelShortTimeCheck();
                            }
                        }
                        // Saved before the usage query, so later results are compared against it
                        // and the periodic interval counts from now.
                        networkTime = nowTime;
                        lastNetworkCheckTime = System.currentTimeMillis();
                        AppLogger.traceMsgWithTag(TAG, "GET_NETWORTIME_SUCC UpdateDataFromServer ");
                        updateHomeDataFromServer(nowTime);
                    }
                    break;
            }
        }
    }

    private void updateHomeDataFromServer(long netTime) {
        AppLogger.infoMsgWithTag(TAG, "doHomeShowUpdate mIsUpdateNow " + (isUpdateNow()) + ",nowTime " + netTime);
        // Starts a UsingGoodsTask only when no usage query is in flight, the user is logged in,
        // and the state is 3 or state status 4 is true; the previous task is removed from the pool
        // before the new one is queued. Every other case only logs.
        if (!isUpdateNow() && UserInfo.getInstance().isLoggedIn()) {
            AppLogger.traceMsgWithTag(TAG, "SIM_state" + SimManager.getInstance().getSimState().getState());
            if (SimManager.getInstance().getSimState().getState() == 3 ||
                    (SimManager.getInstance().getStateStatus(4) != null && SimManager.getInstance().getStateStatus(4).equals("true"))) {
                isUpdateNow = true;
                AppLogger.traceMsgWithTag(TAG, "doHomeShowUpdate UpdateDataFromServer");
                ThreadPoolManager.getInstance().removeTask(updateDataTask);
                updateDataTask = new UsingGoodsTask(netTime);
                ThreadPoolManager.getInstance().execute(updateDataTask);
            } else if (SimManager.getInstance().getSimState().getState() != 2) {
                AppLogger.traceMsgWithTag(TAG, "doHomeShowUpdate UpdateDataFromServer queryDSDSUserInfo not connect");
            }
        } else {
            AppLogger.traceMsgWithTag(TAG, "doHomeShowUpdate UpdateDataFromServer do not try ismIsUpdateNow " + isUpdateNow() + " LoginState: " + UserInfo.getInstance().isLoggedIn());
        }

    }

    public void postUsingGoodsEvent(HomeGoodsInfo event) {
        // HomeGoodsInfo listeners receive the in-use package, the full data bean, the PAYG flag
        // and a network time.
        EventBus.getDefault().post(event);
    }

    public void postUpdateNotify(NotifyEvent event) {
        // NotifyEvent posts come back to onEventBackgroundThread(NotifyEvent) in this service.
        EventBus.getDefault().post(event);
    }

    class UsingGoodsTask implements Runnable {
        /**
         * Shadows the static networkTime and holds the time this task was created with.
         */
        private long networkTime;

        UsingGoodsTask(long netTime) {
            this.networkTime = netTime;
        }

        @Override
        public void run() {
            AppLogger.infoMsgWithTag(TAG, "UpdateDataFromServer netTime is:" + this.networkTime);
            // A time of 0 or less ends the task at once and frees isUpdateNow, so no query is sent
            // without a network time.
            if (this.networkTime <= 0) {
                isUpdateNow = false;
                return;
            }
            QueryUsingGoodsFromDsdsParam queryUsingGoodsFromDsdsParam = new QueryUsingGoodsFromDsdsParam();
            queryUsingGoodsFromDsdsParam.setLangType(LocaleUtils.getLocaleTag());
            queryUsingGoodsFromDsdsParam.setStreamNo(SerialNumberUtil.getStreamNo());
            queryUsingGoodsFromDsdsParam.setPartnerCode(AccessParamConst.PARTNERCODE);
            queryUsingGoodsFromDsdsParam.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
            // The country code comes from HomeActivity.currentIso2, upper-cased.
            queryUsingGoodsFromDsdsParam.setIso2(HomeActivity.currentIso2.toUpperCase());
            queryUsingGoodsFromDsdsParam.setTerminalType("DSDS");
            // Asks for accumulated flow, which showOverplusData reads for SWBY and BTTC packages.
            queryUsingGoodsFromDsdsParam.setSendAccumulateFlow(true);
            AppLogger.infoMsgWithTag(TAG, " queryUsingGoodsFromDsds param = " + queryUsingGoodsFromDsdsParam.getStreamNo());
            AppLogger.traceMsgWithTag(TAG, " queryUsingGoodsFromDsds param = " + queryUsingGoodsFromDsdsParam.toString());
            CloudApi.getInstance().queryUsingGoodsFromDsds(queryUsingGoodsFromDsdsParam)
                    .compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorMappingSubscriber() {

                        @Override
                        protected void _onNext(Object o) {
                            handleUsingGoodsResult((QueryUsingGoodsFromDsdsFb2) o);
                        }

                        protected void handleUsingGoodsResult(QueryUsingGoodsFromDsdsFb2 queryUsingGoodsFromDsdsFb) {
                            AppLogger.traceMsgWithTag(TAG, "UpdatChargingPackageTask Success" + queryUsingGoodsFromDsdsFb);
                            if (queryUsingGoodsFromDsdsFb != null) {
                                networkCheckNeeded = false;
                                AppLogger.infoMsgWithTag(TAG, "UpdatChargingPackageTask " + queryUsingGoodsFromDsdsFb.getResultCode());
                                QueryUsingGoodsFromDsdsFb2.DataBean dataBean = queryUsingGoodsFromDsdsFb.getData();
                                String usingOrderRelationId = dataBean.getUsingOrderRelationId();
                                AppLogger.traceMsgWithTag(TAG, "updateUserHomeInfo dataBean is:" + dataBean.toString());
                                // An empty relation id means no order is in use: the stored id is
                                // blanked and UsingGoodsInfo cleared before the display update.
                                if (!TextUtils.isEmpty(usingOrderRelationId)) {
                                    UserInfo.getInstance().setUsingOrderRelationId(usingOrderRelationId);
                                } else {
                                    UserInfo.getInstance().setUsingOrderRelationId("");
                                    clearUsingGoodsInfo();
                                }
                                updateUserHomeInfo(dataBean, PaygManager.isPayg(usingOrderRelationId), UsingGoodsTask.this.networkTime, usingOrderRelationId);
                            } else {
                                AppLogger.traceMsgWithTag(TAG, "queryUsingGoodsFromDsds get data not right Success" + queryUsingGoodsFromDsdsFb);
                            }
                            // Freed whatever the answer held, so the next accepted time can start
                            // a new query.
                            isUpdateNow = false;
                        }

                        @Override
                        protected void _onError(String resultCode, String resultDesc) {
                            AppLogger.infoMsgWithTag(TAG, "queryUsingGoodsFromDsds error:" + resultCode + "resultCode" + resultDesc + "resultDesc");
                            // These four codes count as burst errors only while a burst runs, and
                            // the handler ends the burst after 5. The three session codes trigger
                            // a background login when the user counts as logged in.
                            if (resultCode.equalsIgnoreCase("110999404") ||
                                    resultCode.equalsIgnoreCase("110999999") ||
                                    resultCode.equalsIgnoreCase("110999030") ||
                                    resultCode.equalsIgnoreCase("110999911")) {
                                if(shortNetworkTimeTask != null){
                                    shortErrorCount ++;
                                }
                            }else if (resultCode.equalsIgnoreCase("00000006")
                                    || resultCode.equalsIgnoreCase("00000007")
                                    || resultCode.equalsIgnoreCase("00000008")) {
                                AppLogger.infoMsgWithTag(TAG, "UpdateService DO_BACKGROUND_LOGIN");
                                //尝试后台登录一下,套餐信息同步完再...
                                if (UserInfo.getInstance().isLoggedIn()) {
                                    backgroundLogin();
                                } else {
                                    AppLogger.infoMsgWithTag(TAG, "UpdateService QueryUsingGoodsFromDsdsParam is not excute not in login state");
                                }
                            }
                            // Any error frees the usage query and marks a check as due, so the
                            // next screen-on in state 3 or type 2 event restarts the periodic
                            // check at once.
                            isUpdateNow = false;
                            networkCheckNeeded = true;
                        }
                    });
        }
    }


    public void updateUserHomeInfo(QueryUsingGoodsFromDsdsFb2.DataBean dataBean, boolean isPAYG, long nowNetTime, String usingOrderRelationId) {
        AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo nowNetTime: " + nowNetTime);
        // Stores the formatted PAYG price, then looks for the in-use order first in the
        // current-country list and then in the other-country list. The match, or null when neither
        // has it, is posted as HomeGoodsInfo with the static networkTime and passed to
        // showOverplusData. A null current-country list skips everything after the price, and any
        // exception is only logged.
        try {
            double price = dataBean.getPrice();
            UserInfo.getInstance().setPrePaygPrice(BalanceFormatter.formatBalance(price, dataBean.getCurrencyType()));
            if (dataBean.getCurrentIso2GoodsList() == null) {
                AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo currentISO2GoodsList is null");
            } else {
                ArrayList<GoodsListBean> currentIso2GoodsList = (ArrayList<GoodsListBean>) dataBean.getCurrentIso2GoodsList();
                ArrayList<GoodsListBean> otherIso2GoodsList = (ArrayList<GoodsListBean>) dataBean.getOtherIso2GoodsList();
                int currentGoodsIndex = findGoodsIndexByOrderId(currentIso2GoodsList, usingOrderRelationId);
                if (currentIso2GoodsList == null || currentIso2GoodsList.size() <= 0) {
                    AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo currentISO2GoodsList == null|| currentISO2GoodsList.size() <= 0");
                }
                if (otherIso2GoodsList == null || otherIso2GoodsList.size() <= 0) {
                    AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo otherISO2GoodsList == null || otherISO2GoodsList.size() <= 0");
                }
                // When a match exists and the state is 3, SimManager gets CHANGE_PACKAGE with the
                // relation id before the display is updated.
                if (currentGoodsIndex >= 0) {
                    AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo currentISO2GoodsId >0");
                    //add for orderStatus change
                    if (SimManager.getInstance().getSimState().getState() == 3) {
                        SimManager.getInstance().addConfigFlag("CHANGE_PACKAGE", usingOrderRelationId);
                    }
                    GoodsListBean currentGood = currentIso2GoodsList.get(currentGoodsIndex);
                    postUsingGoodsEvent(new HomeGoodsInfo(currentGood, dataBean, PaygManager.isPayg(usingOrderRelationId), networkTime));
                    showOverplusData(currentGood, dataBean, nowNetTime, isPAYG);
                } else {
                    // 当前国家套餐列表中找不到时，在其他国家套餐列表中查找
                    currentGoodsIndex = findGoodsIndexByOrderId(otherIso2GoodsList, usingOrderRelationId);
                    if (currentGoodsIndex >= 0) {
                        AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo otherISO2GoodsList >0");
                        if (SimManager.getInstance().getSimState().getState() == 3) {
                            SimManager.getInstance().addConfigFlag("CHANGE_PACKAGE", usingOrderRelationId);
                        }
                        GoodsListBean currentGood = otherIso2GoodsList.get(currentGoodsIndex);
                        postUsingGoodsEvent(new HomeGoodsInfo(currentGood, dataBean, PaygManager.isPayg(usingOrderRelationId), networkTime));
                        showOverplusData(currentGood, dataBean, nowNetTime, isPAYG);
                    } else {
                        showOverplusData(null, dataBean, nowNetTime, isPAYG);
                        postUsingGoodsEvent(new HomeGoodsInfo(null, dataBean, PaygManager.isPayg(usingOrderRelationId), networkTime));
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "updateUserHomeInfo error:" + e.getMessage());
        }
    }


    private void showOverplusData(GoodsListBean currentGood, QueryUsingGoodsFromDsdsFb2.DataBean dataBean, long nowTime, boolean isPAYG) {
        // Sets the notification text and byte totals by package kind: PAYG uses price and balance;
        // otherwise LLTC shows remaining data, SWBY and BTTC show used data, and any other
        // category or no package shows no data.
        AppLogger.infoMsgWithTag(TAG, "showOverplusData start nowNetTime: " + nowTime + ",Price " + dataBean.getPrice() + " ==0? " + (dataBean.getPrice() == 0));
        AppLogger.traceMsgWithTag(TAG, "showOverplusData isPAYG: " + isPAYG);
        UsingGoodsInfo.getIstance().setCurrentGoodForShow(currentGood);
        /**************************payg info***************************/
        if (isPAYG) {
            double price = dataBean.getPrice();
            String balance = BalanceFormatter.formatBalance(dataBean.getBalance(), dataBean.getCurrencyType());
            SpannableString balanceNumber = new SpannableString(balance);
            // The first character of the balance string is drawn at the small text size.
            balanceNumber.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.setup_flow_text_size_small)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A positive price cancels the burst. price / 100 is formatted and parsed back, with a
            // comma turned into a dot so Double.valueOf accepts it: price 150 gives 1.5 and shows
            // the PAYG line, while an amount that parses to 0 shows no data.
            if (price > 0) {
                cancelShortTimeCheck();
                String value = BalanceFormatter.formatBalance(price, dataBean.getCurrencyType());
                double paygAmount = Double.valueOf(BalanceFormatter.formatAmount((price / 100)).replace(',', '.'));
                if (paygAmount != 0) {
                    updateNotificationContent(String.format(getString(R.string.payg), value), new SpannableString(balanceNumber), 3);
                } else {
                    updateNotificationContent(getString(R.string.home_nodata), new SpannableString(getString(R.string.home_nodata)), 0);
                }
            } else if (price == 0) {
                // A zero price also clears UsingGoodsInfo; a negative price only shows the no-data
                // text.
                clearUsingGoodsInfo();
                updateNotificationContent(getString(R.string.home_nodata), new SpannableString(getString(R.string.home_nodata)), 0);
            } else {
                updateNotificationContent(getString(R.string.home_nodata), new SpannableString(getString(R.string.home_nodata)), 0);
            }
        } else {
            if (currentGood != null) {
                // Any package found cancels the burst.
                cancelShortTimeCheck();
                AppLogger.traceMsgWithTag(TAG, "showOverplusData currentGoodForShow  :" + currentGood.toString());
                /*********************************流量包***************************************/
                if (currentGood.getCategoryCode().equalsIgnoreCase("LLTC")) {
                    AppLogger.infoMsgWithTag(TAG, "showOverplusData LLTC:");
                    // A negative remaining value is shown as no data with zero totals.
                    if (currentGood.getSurplusFlowbyte() >= 0) {
                        //剩余流量
                        String surplusFlowString;
                        String UNIT = "MB";
                        // Remaining data is in MB: above 999 it is divided by 1024 and shown with
                        // two decimals as GB, otherwise rounded to whole MB. 1536 gives 1.50GB and
                        // 512 gives 512MB; the two-letter unit is what the span and the substring
                        // below depend on.
                        if (currentGood.getSurplusFlowbyte() > 999.0) {
                            UNIT = "GB";
                            DecimalFormat df = new DecimalFormat("0.00");
                            surplusFlowString = df.format(currentGood.getSurplusFlowbyte() / 1024) + "GB";
                        } else {
                            DecimalFormat df = new DecimalFormat("0");
                            surplusFlowString = df.format(currentGood.getSurplusFlowbyte()) + "MB";
                        }
                        double surplusFlow = currentGood.getSurplusFlowbyte();
                        //总量
                        double totalFlow = Double.valueOf(currentGood.getAttrMap().getFlowSize());
                        SpannableString numberSpannableString = new SpannableString(surplusFlowString);
                        numberSpannableString.setSpan(
                                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.setup_flow_text_size_small)),
                                surplusFlowString.length() - 2,
                                surplusFlowString.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        // Surplus MB divided by flowSize converted from bytes to MB, scaled to a
                        // 0–100 value. flowSize 1073741824 (1024 MB) with 512 MB
                        // left gives 50.
                        double percent = surplusFlow / ((totalFlow / 1024.0 / 1024.0)) * 100;
                        AppLogger.infoMsgWithTag(TAG, "showOverplusData LLTC percent " + percent + ",totalFlow " + totalFlow + ",getFlowSize " + currentGood.getAttrMap().getFlowSize() + ",surplusFlow " + surplusFlow);

                        // 取值的时候每次加了2个字符过来，去除末尾固定的MB
                        UsingGoodsInfo.getIstance().setOrderRelationId(dataBean.getUsingOrderRelationId());
                        UsingGoodsInfo.getIstance().setGoodsName(currentGood.getGoodsName());
                        UsingGoodsInfo.getIstance().setGoodsId(currentGood.getGoodsId());
                        // Dropping the last two characters keeps only the number, so 1.50GB is
                        // stored as 1.50 with GB as the separate unit.
                        UsingGoodsInfo.getIstance().setFlow(numberSpannableString.toString().substring(0, surplusFlowString.length() - 2));
                        UsingGoodsInfo.getIstance().setFlowtype(UNIT);
                        UsingGoodsInfo.getIstance().setContent(getString(R.string.data_remain));
                        UsingGoodsInfo.getIstance().setPercent((float) percent);
                        // Type 1 marks a remaining-data package, type 2 below a used-data one, and
                        // 0 none.
                        UsingGoodsInfo.getIstance().setType(1);

                        // Totals go out in bytes: remaining MB times 1024 * 1024, so 512 MB
                        // becomes 536 870 912.
                        setFlowTotals((long) totalFlow, (long) (surplusFlow * 1024 * 1024));
                        updateNotificationContent(currentGood.getGoodsName(), numberSpannableString, 1);
                    } else {
                        SpannableString numberSpannableString = new SpannableString(getString(R.string.home_nodata));
                        setFlowTotals(0, 0);
                        updateNotificationContent(currentGood.getGoodsName(), numberSpannableString, 1);
                    }
                } else if (currentGood.getCategoryCode().equalsIgnoreCase("SWBY") || currentGood.getCategoryCode().equalsIgnoreCase("BTTC")) {
                    AppLogger.infoMsgWithTag(TAG, "showOverplusData SWBY BTTC");
                    /**********************************计时计量***********************************/
                    if (currentGood.getAccumulatedFlowList() != null && currentGood.getAccumulatedFlowList().size() > 0) {
                        double accumulatedFlow = ((AccumulatedFlowListBean) currentGood.getAccumulatedFlowList().get(0)).getAccumulatedFlow();
                        AppLogger.infoMsgWithTag(TAG, "showOverplusData SWBY BTTC  " + accumulatedFlow + "  " + currentGood.getGoodsName() + "  " + currentGood.getGoodsId());
                        String surplusFlowString;
                        String UNIT = "MB";
                        // Same unit choice as the LLTC branch: 1200 MB used is shown as 1.17GB,
                        // 300 MB as 300MB.
                        if (accumulatedFlow > 999.0) {//累计流量超过999 M时显示G
                            UNIT = "GB";
                            DecimalFormat df = new DecimalFormat("0.00");
                            double accumulatedFlow2Gb = accumulatedFlow / 1024;
                            surplusFlowString = df.format(accumulatedFlow2Gb) + "GB";
                        } else {
                            DecimalFormat df = new DecimalFormat("0");
                            surplusFlowString = df.format(accumulatedFlow) + "MB";
                        }
                        //已使用流量
                        SpannableString numberSpannableString = new SpannableString(surplusFlowString);
                        numberSpannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.setup_flow_text_size_small)), surplusFlowString.length() - 2, surplusFlowString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // 取值的时候每次加了2个字符过来，去除末尾固定的MB
                        UsingGoodsInfo.getIstance().setOrderRelationId(dataBean.getUsingOrderRelationId());
                        UsingGoodsInfo.getIstance().setGoodsName(currentGood.getGoodsName());
                        UsingGoodsInfo.getIstance().setGoodsId(currentGood.getGoodsId());
                        UsingGoodsInfo.getIstance().setFlow(numberSpannableString.toString().substring(0, surplusFlowString.length() - 2));
                        UsingGoodsInfo.getIstance().setFlowtype(UNIT);
                        UsingGoodsInfo.getIstance().setContent(getString(R.string.data_remain));
                        // Used-data packages always report a percent of 100.
                        UsingGoodsInfo.getIstance().setPercent(100f);
                        UsingGoodsInfo.getIstance().setType(2);
                        long flowSize = 0;
                        long remainSize = 0;
                        if (currentGood.getAttrMap() != null) {
                            String flowSizeStr = currentGood.getAttrMap().getFlowSize();
                            // A missing or non-numeric flowSize is printed and leaves flowSize at
                            // 0, which keeps remainSize at 0.
                            try {
                                flowSize = Long.parseLong(flowSizeStr);//byte
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Remaining bytes are flowSize minus used MB times 1 048 576, never below
                        // 0: 1 073 741 824 bytes with 200 MB used leaves 864 026 624, and 1200 MB
                        // used on that package leaves 0.
                        if (flowSize > 0) {
                            remainSize = flowSize - (long) (accumulatedFlow * 1024 * 1024);//换算成Byte
                        }
                        if (remainSize < 0) {
                            remainSize = 0;
                        }
                        AppLogger.infoMsgWithTag(TAG, "showOverplusData SWBY BTTC  flowSize = " + flowSize + "  remainSize = " + remainSize);
                        setFlowTotals(flowSize, remainSize);
                        updateNotificationContent(currentGood.getGoodsName(), numberSpannableString, 2);
                    } else {
                        SpannableString numberSpannableString = new SpannableString(getString(R.string.home_nodata));
                        updateNotificationContent(currentGood.getGoodsName(), numberSpannableString, 2);
                        setFlowTotals(0, 0);
                    }
                } else {
                    // Unknown categories leave UsingGoodsInfo as it was but send the default
                    // notification text and zero totals.
                    AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo order type no define!");
                    SpannableString numberSpannableString = new SpannableString(getString(R.string.home_nodata));
                    updateNotificationContent("", numberSpannableString, 0);
                    setFlowTotals(0, 0);
                }
            } else {
                // No package in use: UsingGoodsInfo is cleared and the default notification text
                // sent with zero totals.
                clearUsingGoodsInfo();
                AppLogger.infoMsgWithTag(TAG, "updateUserHomeInfo 可能是套餐使用完了，或者是没有计费套餐");
                SpannableString numberSpannableString = new SpannableString(getString(R.string.home_nodata));
                updateNotificationContent("", numberSpannableString, 0);
                setFlowTotals(0, 0);
            }
        }
    }

    private void clearUsingGoodsInfo() {
        // Blanks every text field and sets percent and type to 0, the state that means no package
        // is in use.
        UsingGoodsInfo.getIstance().setOrderRelationId("");
        UsingGoodsInfo.getIstance().setGoodsName("");
        UsingGoodsInfo.getIstance().setGoodsId("");
        UsingGoodsInfo.getIstance().setFlow("");
        UsingGoodsInfo.getIstance().setFlowtype("");
        UsingGoodsInfo.getIstance().setContent("");
        UsingGoodsInfo.getIstance().setPercent(0f);
        UsingGoodsInfo.getIstance().setType(0);
    }

    private void updateNotificationContent(String name, SpannableString remainFlow, int type) {
        // Pushes the text to the access service under UPDATA_NOTIFICATION_CONTENT; a failure is
        // only printed.
        IUcloudAccess access = SimManager.getInstance().accessService;
        String configString = buildNotificationContent(name, remainFlow, type);
        try {
            access.addConfig("UPDATA_NOTIFICATION_CONTENT", configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildNotificationContent(String name, SpannableString remainFlow, int type) {
        String configString;
        // Builds name#label-and-amount##, with the LLTC label for type 1 and the BTTC label for
        // types 2 and 3; concatenation keeps only the span's characters, not its text sizes. Any
        // other type, such as 0, uses the default notification string and ignores name and amount.
        // Type 1 with name Trip and 1.50GB gives Trip#, the LLTC label, 1.50GB, then ##.
        switch (type) {
            case 1:
                configString = name + "#" + getString(R.string.notification_category_code_lltc) + remainFlow + "##";
                break;
            case 2:
                configString = name + "#" + getString(R.string.notification_category_code_bttc) + remainFlow + "##";
                break;
            case 3:
                configString = name + "#" + getString(R.string.notification_category_code_bttc) + remainFlow + "##";
                break;
            default:
                configString = getString(R.string.notification_default);
                break;
        }
        AppLogger.infoMsgWithTag(TAG, "UpdateService ConfigString = " + configString);
        return configString;
    }

    private int findGoodsIndexByOrderId(ArrayList<GoodsListBean> mISO2GoodsList, String usingOrderRelationID) {
        // Returns the index of the first entry whose relation id matches, ignoring case, or -1 for
        // an empty id, a null list or no match.
        int result = -1;
        AppLogger.traceMsgWithTag(TAG, "getCurrentGoodsBeanByOrderRelationID usingOrderRelationID " + usingOrderRelationID);
        if (!TextUtils.isEmpty(usingOrderRelationID) && mISO2GoodsList != null) {
            for (int i = 0; i < mISO2GoodsList.size(); i++) {
                if (usingOrderRelationID.equalsIgnoreCase(mISO2GoodsList.get(i).getOrderRelationId())) {
                    result = i;
                    AppLogger.traceMsgWithTag(TAG, "getCurrentGoodsBeanByOrderRelationID i " + i + " : " + mISO2GoodsList.get(i).getOrderRelationId());
                    break;
                }
            }
        }
        return result;
    }


    class AccountReceiver extends BroadcastReceiver {
        private String updateTypeKey = "extra_update_type";
        private String packageName = "com.xiaomi.account";     // xiaomi.account包名

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1; only update types 1 and 2 end the session.
            int updateType = intent.getIntExtra(updateTypeKey, -1);

            AppLogger.infoMsgWithTag(TAG, "cloudsim AccountReceiver  " + updateType + "  " + intent.getAction() + "  " + context.getPackageName());
            if (updateType == 1 || updateType == 2) {
                showLogoutNotice(context, R.string.notification_hint_Account_update_close);
            }
        }
    }

    /**
     * 监听网络状态.
     */
    class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // Only a connected network counts; the NotifyEvent type 3 it posts retries the
                // order query when pendingRefresh is set.
                if (networkInfo != null && networkInfo.isConnected()) {
                    AppLogger.infoMsgWithTag(TAG, "NetReceiver network change netInfo is connected " + networkInfo.isConnected());
                    postUpdateNotify(new NotifyEvent(3));
                }
            }
        }
    }

    class ScreenReceiver extends BroadcastReceiver {

        String screenOnAction = "android.intent.action.SCREEN_ON";
        String screenOffAction = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (screenOnAction.equals(intent.getAction())) {
                isScreenOn = true;
                AppLogger.infoMsgWithTag(TAG, "UpdateService SCREEN_ON " + networkCheckNeeded);
                // The periodic check restarts on screen-on when it was deferred or cancelled by
                // screen-off, and the state is 3. Tasks already queued skip fetching while
                // isScreenOn is false.
                if (SimManager.getInstance().getSimState().getState() == 3 && networkCheckNeeded) {
                    startNetworkTimeCheck();
                }
            } else if (screenOffAction.equals(intent.getAction())) {
                AppLogger.infoMsgWithTag(TAG, "UpdateService SCREEN_OFF ");
                // Screen-off stops both checks and marks one as due, so the next screen-on in
                // state 3 restarts the periodic check at once.
                isScreenOn = false;
                cancelNetworkTimeCheck();
                networkCheckNeeded = true;
            }
        }
    }

    class AppChangeReceiver extends BroadcastReceiver {
        private final String TAG = this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            PackageManager pm = context.getPackageManager();
            // Package broadcasts carry the package name as the scheme-specific part of the data
            // URI.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals(virtualSimPackage)) {
                AppLogger.infoMsgWithTag(UpdateService.TAG, "--------AppReceiver----" + intent.getAction());
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                    // EXTRA_REPLACING is true when the removal is part of an update; only a real
                    // uninstall ends the session.
                    boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    AppLogger.infoMsgWithTag(UpdateService.TAG, "--------AppReceiver---- " + isReplacing);
                    if (!isReplacing) {
                        try {
                            // 延时执行退出操作
                            CloudsimApp.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLogoutNotice(CloudsimApp.getAppContext(), R.string.notification_hint_app_remove_close);
                                }
                            }, 1000L);
                        } catch (Exception e) {
                            AppLogger.errorMsgWithTag(UpdateService.TAG, "--------AppReceiver--Exception-- " + e.getMessage());
                        }
                    }
                    AppLogger.infoMsgWithTag(UpdateService.TAG, "--------卸载成功----" + packageName);
                } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                    AppLogger.traceMsgWithTag(UpdateService.TAG, "--------清除数据-----" + packageName);
                    try {
                        // 延时执行退出操作
                        CloudsimApp.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLogoutNotice(CloudsimApp.getAppContext(), R.string.notification_hint_app_remove_data);
                            }
                        }, 1000L);
                    } catch (Exception e) {
                        AppLogger.errorMsgWithTag(UpdateService.TAG, "--------AppReceiver--Exception-- " + e.getMessage());
                    }
                }
            }
        }
    }

    private class OrderInfoUpdateTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Runs once on orderTimer: starts page 1 of the order query only if none is
                // running, the state is not 2, the user is logged in and a network is connected.
                // The plain flag read is a quick check; tryStartQuery then claims the flag
                // atomically.
                if (!isOrderQuerying && (SimManager.getInstance().getSimState().getState() != 2) && UserInfo.getInstance().isLoggedIn()) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        AppLogger.infoMsgWithTag(TAG, "OrderInfoUpdateTask NetworkState isnot  Connected ");
                        return;
                    }
                    if (tryStartQuery()) {
                        queryAvailableFlow(1);
                    }
                }
                AppLogger.infoMsgWithTag(TAG, "OrderInfoUpdateTask: get OrderInfoUpdateTask error:");
            } catch (Exception e) {
                AppLogger.infoMsgWithTag(TAG, "get OrderInfoUpdateTask error:" + e.toString());
            }
        }
    }


}
