package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.UserInfo;

import java.util.Locale;

/**
 * Static checks of the network, the phone and the device's cloud-SIM support, plus shortcuts to
 * the system settings screens. Methods without a Context use the application context.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is available (it may still be connecting).
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected and can carry data.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(CloudsimApp.getAppContext());
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /**
     * Connection state handed to the seed-network bandwidth setup: true while connected.
     */
    public static boolean getNetworkType() {
        return isNetworkConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifiConnected(CloudsimApp.getAppContext());
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True while a call is ringing or active.
     */
    public static boolean isCallInProgress(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The system build shown to the user (Build.DISPLAY).
     */
    public static String getDeviceVersion() {
        return Build.DISPLAY;
    }

    public static String getAppVersion(Context context) {
        return AppVersionUtils.getAppVersionName(context);
    }

    /**
     * True on a build for mainland China: the system locale's region is CN.
     */
    public static boolean isChinaVersion() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The cloud-SIM service reports both the device and its model/ROM version as supported.
     */
    public static boolean isDeviceSupported() {
        return DeviceSupport.isSupportDevice() && DeviceSupport.isSupportModelVersion();
    }

    /**
     * The cloud-SIM service reports the device as supported.
     */
    public static boolean isSupportCloudSimService() {
        return DeviceSupport.isSupportDevice();
    }

    /**
     * The operator configuration offers pay-as-you-go (OEM flag SUPPORT_PAYG, off unless set).
     */
    public static boolean isPaygSupported() {
        return Boolean.parseBoolean(PreferenceHelper.getString("SUPPORT_PAYG", "false"));
    }

    /**
     * Pay-as-you-go is offered and switched on for the user.
     */
    public static boolean isPaygEnabled() {
        return isPaygSupported() && UserInfo.getInstance().isPayg();
    }

    /**
     * True when this process was started within two minutes of the device booting, i.e. by the
     * system after a reboot rather than by the user.
     */
    public static boolean isSystemReboot() {
        return Process.getStartElapsedRealtime() < 2 * 60 * 1000L;
    }

    public static void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void openAppPermissionSettings(Activity activity) {
        PermissionSettingUtil.openPermissionSettings(activity, 0);
    }
}
