// Stand-in for the Mi statistics SDK (com.xiaomi.mistatistic.sdk): events are kept in memory and logged, nothing is uploaded.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiStatInterface {

    private static final String TAG = "MiStatInterface";
    /** Upload policies of the SDK; 0 uploads in real time (here: events are only recorded). */
    public static final int UPLOAD_POLICY_REALTIME = 0;

    private static String sAppId;
    private static String sChannel;
    private static int sUploadPolicy = UPLOAD_POLICY_REALTIME;
    private static long sUploadInterval;
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void initialize(Context context, String appId, String appKey, String channel) {
        sAppId = appId;
        sChannel = channel;
        Log.d(TAG, "initialize appId=" + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        sUploadPolicy = policy;
        sUploadInterval = interval;
    }

    /**
     * Logs uncaught exceptions of this process as an event before handing them to the previous
     * handler.
     */
    public static void enableExceptionCatcher(boolean enable) {
        if (!enable) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                record("exception", String.valueOf(e), null);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        record(category, key, params == null ? null : new HashMap<String, String>(params));
    }

    private static void record(String category, String key, Map<String, String> params) {
        String event = category + "/" + key + (params == null ? "" : " " + params);
        sEvents.add(event);
        Log.d(TAG, "event " + event + " (app " + sAppId + ", channel " + sChannel + ")");
    }
}
