/*
 * Logs analytics calls under the server name and builds property sets for them. Every exception
 * inside is caught, so tracking cannot break the caller.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.util.Log;

import com.ixvonia.cloudsim.constant.ServerApiConst;

import java.util.Map;
import java.util.Properties;

public class MtaTracker {

    public static void initAnalytics(Context context, String name) {
        try {
            AppLogger.traceMsg(ServerApiConst.SERVER_NAME + "_" + name);
            Properties prop = new Properties();
            prop.setProperty("name", name);
        } catch (Exception e) {
            AppLogger.traceMsg("MTA初始化失败" + e);
        }
    }

    /**
     * A stored open-from-URL flag adds the launch source to the first tracked event other than
     * event172, event163 and event164. The flag is then cleared, so later events do not repeat it.
     */
    public static void trackEvent(Context context, String eventId, String eventName) {
        try {
            boolean openFromUrl = PreferenceHelper.getBooleanFromUiConfig(context,
                    "KEY_OPEN_FROM_URL", false);
            String launchFrom = PreferenceHelper.getLaunchFrom();
            // The log line joins ServerApiConst.SERVER_NAME and eventId with an underscore, for
            // example "<server>_event100".
            Log.d("MTA", ServerApiConst.SERVER_NAME + "_" + eventId);
            Properties prop = new Properties();
            prop.setProperty("name", eventName);
            if (openFromUrl && !eventId.equals("event172") && !eventId.equals("event163") && !eventId.equals("event164")) {
                prop.setProperty("type", launchFrom);
                PreferenceHelper.putBooleanToUiConfig(context,
                        "KEY_OPEN_FROM_URL", false);
            }
        } catch (Exception e) {
        }
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> paramMap, int msg) {
    }
}
