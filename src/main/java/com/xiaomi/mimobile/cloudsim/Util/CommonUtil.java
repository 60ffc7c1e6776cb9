/*
 * Collects device, app and network facts into a statistics parameter map. Model, app version and
 * system build strings are cached in static fields after the first non-empty read.
 * buildEnableStatParams pulls each value through the getters below, plus the launch channel that
 * UserPreferenceManager saved.
 */
package com.xiaomi.mimobile.cloudsim.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class CommonUtil {
    private static String TAG = "CS-CommonUtil";

    /**
     * Lazy caches; a null or empty value is read again on the next call, so a failed lookup is
     * retried rather than stored.
     */
    private static String sModel;
    private static String sAppVersionName;
    private static String sMiuiVersion;

    /**
     * Gates the cloud SIM SDK setup in MiCloudSimApp.onCreate; returning true makes that setup
     * unconditional.
     */
    public static boolean isSupportCloudSim() {
        return true;
    }

    public static boolean isE4() {
        return "nitrogen".equals(Build.DEVICE);
    }

    public static void notifyFinishBooting() {
        Log.i(TAG, "notifyFinishBooting, do nothing");
    }

    public static HashMap<String, String> buildEnableStatParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(CloudSimConstants.MODEL, getModel());
        params.put(CloudSimConstants.APP_VERSION_NAME, getVersionName(context.getApplicationContext()));
        params.put(CloudSimConstants.MIUI_VERSION, getMiuiVersion());
        // May be null if no channel has been saved yet; HashMap accepts null values.
        params.put(CloudSimConstants.LAUNCH_CHANNEL_KEY, UserPreferenceManager.getLaunchFrom(context));
        params.put(CloudSimConstants.NETWORK, getActiveNetworkName(context.getApplicationContext()));
        return params;
    }


    public static String getModel() {
        if (TextUtils.isEmpty(sModel)) {
            sModel = Build.MODEL;
        }
        return sModel;
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sAppVersionName)) {
            return sAppVersionName;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // On NameNotFoundException the stack trace is printed and the still-empty cache is
            // returned, leaving the lookup to be retried on the next call.
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pInfo != null) {
                sAppVersionName = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sAppVersionName;
    }

    public static String getMiuiVersion() {
        if (TextUtils.isEmpty(sMiuiVersion)) {
            sMiuiVersion = Build.VERSION.INCREMENTAL;
        }
        return sMiuiVersion;
    }

    public static String getActiveNetworkName(Context context) {
        // The literal string "null" is returned when there is no active network, so the map never
        // gets a null network value from here.
        String networkName = "null";
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // For example, a mobile connection with subtype LTE yields "MOBILE-LTE", while a Wi-Fi
            // connection with an empty subtype yields just "WIFI".
            if (TextUtils.isEmpty(info.getSubtypeName())) {
                networkName = info.getTypeName();
            } else {
                networkName = String.format("%s-%s", info.getTypeName(), info.getSubtypeName());
            }
        }

        return networkName;
    }
}
