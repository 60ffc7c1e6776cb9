/*
 * Keeps the app's process-wide setup in a lazily created singleton. init stores the supplied
 * UcConfig, prepares preferences, logging, the Sugar database and a main-thread Handler, then
 * copies the config's URLs, partner codes and push credentials into static constants. Only when
 * the saved agreement flag is set and the connection controller wants auto init does it go
 * further: it runs init_activity in the main process and starts the service connection with
 * autoStart on. init_activity runs its crash handler, locale, leak-detection, push and
 * service-binding setup once, guarded by isactivityinit. The stored context, handler and push
 * credentials are shared through static getters.
 */
package com.ixvonia.cloudsim;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.orm.SugarContext;
import com.squareup.leakcanary.LeakCanary;
import com.ixvonia.access.UcConnectCtrl;
import com.ixvonia.access.UcServiceConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.notify.BannersMsg;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.CrashHandler;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PermissionsUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.logging.LogConfigurator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;

public class CloudsimApp {
    public static final String ACTION_GO_HOME = "com.ixvonia.connect.ui.home";
    public static final String EXTRA_AGREEMENT_STATUS = "homeactivity_agreement_status";
    public static final String KEY_ACCOUNTID = "accountId";

    private static Object lock = new Object();
    private static CloudsimApp instance;
    private static Handler handler;
    private UcConfig config;
    private static Context mContext;
    private static PermissionsUtils mPermissionsUtils;
    private boolean isactivityinit = false;

    /**
     * Filled by initServerConfig from the config. initXiaoPush skips registration while appId is
     * empty, but reInitPush registers with whatever values are held.
     */
    private static String appId = "";
    private static String appKey = "";

    private static final String TAG = "CloudsimApp";

    /**
     * The instance starts with no config, so getConfig or initServerConfig before init would throw
     * NullPointerException on the null config field.
     */
    public static synchronized CloudsimApp getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CloudsimApp();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters. The config must be stored before initServerConfig reads it, and PreferenceHelper
     * must be initialised before the agreement flag is read. Any exception is swallowed, so a
     * failure part-way leaves the later steps unrun.
     */
    public void init(Context context, UcConfig config) {
        try {
            this.config = config;
            // Only the first call captures a context, and it is always the application context, so
            // later init calls keep that one.
            if (mContext == null) {
                mContext = context.getApplicationContext();
            }
            PreferenceHelper.init(mContext);
            // Bound to the main looper, so anything posted runs on the UI thread whichever thread
            // called init.
            handler = new Handler(Looper.getMainLooper());

            LogConfigurator.configure();
            SugarContext.init(mContext);
            BannersMsg.saveMsgContent("");

            initServerConfig();
            // A missing agreement flag reads as false, and then only the basic setup above has
            // run; init_activity is left to a later caller.
            if (PreferenceHelper.getBooleanFromPref(mContext, EXTRA_AGREEMENT_STATUS, EXTRA_AGREEMENT_STATUS, false)
                    && UcConnectCtrl.getInstance().isNeedAutoInit(context)) {
                // Other processes of the app skip activity-level setup and rebinding and only
                // configure the service connection.
                if (isMainProcess(context)) {
                    init_activity();
                    SimManager.getInstance().rebindService();
                }
                // In the main process init_activity has already called initService(false), so
                // UcConnectCtrl.init is called a second time here, now with autoStart true.
                initService(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Push registration happens only in the main process and only after a push app id has been
     * configured.
     */
    private void initXiaoPush(Context context) {
        Log.d(TAG, "运营商 appId:"+appId);
        if (shouldInit(context) && !TextUtils.isEmpty(appId)) {
            MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
        }
    }

    /**
     * True only when one running-process entry carries both this pid and the package name as its
     * process name.
     */
    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike initXiaoPush, this does no process or empty-id check and uses the context exactly as
     * passed.
     */
    public static void reInitPush(Context context){
        MiPushClient.registerPush(context, appId, appKey);
    }

    /**
     * Reads the same agreement flag that init checks; it depends on mContext having been set by
     * init.
     */
    public boolean isUserAuth() {
        return PreferenceHelper.getBooleanFromPref(mContext, EXTRA_AGREEMENT_STATUS, EXTRA_AGREEMENT_STATUS, false);
    }


    /**
     * getProcessName returns null when no entry has this pid, which makes this false.
     */
    private boolean isMainProcess(Context context) {
        String processName = getProcessName(context, android.os.Process.myPid());
        Log.d(TAG, "[isMainProcess]: processName:" + processName);
        return processName != null &&
                processName.equals(context.getPackageName());
    }

    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {

            if (procInfo.pid == pid) {
                return procInfo.processName;
            }

        }

        return null;
    }

    /**
     * Reads the flag under the same instance lock that init_activity sets it under.
     */
    public boolean isInited() {
        synchronized (CloudsimApp.this) {
            return isactivityinit;
        }
    }

    /**
     * The unlocked check skips locking once setup has succeeded, and the second check inside the
     * lock keeps two callers from both running it. The flag is set only at the end of the try, so
     * if any step throws it stays false and a later call reruns every step.
     */
    public void init_activity() {
        if (isactivityinit == true) {
            return;
        }
        synchronized (CloudsimApp.this) {
            if (isactivityinit == true) {
                return;
            }
            // Runs outside the try because initService catches and prints its own exceptions.
            initService(false);
            try {
                //start crash handler
                CrashHandler.getInstance().init(mContext);

                LogConfigurator.configure();

                Locale systemLocale = Locale.getDefault();
                // The saved tag is read before restoreSavedLocale changes the default, so both the
                // system locale and the user's choice are logged.
                String userSettingLocale = LocaleUtils.getLocaleTag();
                LocaleUtils.restoreSavedLocale();
                AppLogger.traceMsgWithTag(TAG, "onEventMainThread  hint onCreate systemLocal : " + systemLocale);
                AppLogger.traceMsgWithTag(TAG, "onEventMainThread hint onCreate userSettingLocal : "
                        + userSettingLocale);

                DialogUtils.updateScreenSize(mContext);

                // The cast works because init stores getApplicationContext(), which is the
                // Application.
                LeakCanary.install((Application) mContext);
                initXiaoPush(mContext);
                SimManager.getInstance().rebindService();
                AppLogger.traceMsgWithTag(TAG, "ConnManager connService bindConnService ret " + ConnManager.getInstance().bindConnService());
                SystemConfig.getInstance().setSerDoingOta(false);
                SystemConfig.getInstance().setSerDoOtaSerOnly(false);
                AppLogger.traceMsgWithTag(TAG, "service version: " + AppVersionUtils.getVersionNameOf(mContext, SimManager.packageName));
                AppLogger.traceMsgWithTag(TAG, "ui version: " + AppVersionUtils.getAppVersionName(mContext));
                isactivityinit = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh UcServiceConfig each call, with only the autoStart entry set, and hands it to
     * UcConnectCtrl.init. Failures are printed and not rethrown.
     */
    private void initService(boolean auto){
        UcServiceConfig ucConfig;
        try {
            ucConfig = UcServiceConfig.create();
            ucConfig.setConfigs("autoStart", auto);
            UcConnectCtrl.getInstance().init(mContext, ucConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes static endpoints and codes that other classes read. CloudApi's service is rebuilt
     * only after all of them are set.
     */
    private void initServerConfig() {
        ServerApiConst.PAY_ALIPAY_BASE_URL = config.getAlipayBaseUrl();
        ServerApiConst.PAY_PAYPAL_BASE_URL = config.getPaypalBaseUrl();
        ServerApiConst.PAY_WEIXIN_BASE_URL = config.getWeixinpayBaseUrl();
        ServerApiConst.setBaseUrl(config.getServerBaseUrl());
        ServerApiConst.UPGRADE_URL = config.getUpgradeBaseUrl();
        ServerApiConst.WEBVIEW_BASE_URL = config.getWebviewBaseUrl();
        AccessParamConst.MERCHANT_CODE = config.getMerchantCode();
        AccessParamConst.PARTNERCODE = config.getPartnerCode();
        AccessParamConst.ENTERPRISE_CODE = config.getEnterpriseCode();
        AccessParamConst.MVNO_CODE = config.getMvnoCode();

        appId = config.getPushAppId();
        appKey = config.getPushAppKey();

        // The config's service environment reaches SimManager as the SERVER_TYPE flag.
        SimManager.getInstance().addConfigFlag("SERVER_TYPE", config.getServiceEnv());
        CloudApi.getInstance().rebuildService();
    }

    public static Context getAppContext() {
        return mContext;
    }


    /**
     * Created on the first call and reused after that.
     */
    public static PermissionsUtils getPermissionsUtils() {
        if (mPermissionsUtils == null) {
            mPermissionsUtils = new PermissionsUtils();
        }
        return mPermissionsUtils;
    }

    /**
     * Returns the result of clone() rather than the stored field.
     */
    public UcConfig getConfig() {
        return (UcConfig) this.config.clone();
    }

    /**
     * Set by TestActivity's main button and read by its login retry path.
     */
    private String accountId = "";

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    /**
     * Covers callers that run before init has created the handler.
     */
    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

}
