/*
 * Persists the launch channel string in the app's default shared preferences, under the same key
 * used as the intent extra; RouterActivity writes it and CommonUtil reads it for statistics.
 */
package com.xiaomi.mimobile.cloudsim.Util;

import android.content.Context;
import android.preference.PreferenceManager;

public class UserPreferenceManager {
    private static final String TAG = "CS-UserPreferenceManager";

    public static void saveLaunchFrom(Context context, String launchFrom){
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putString(CloudSimConstants.LAUNCH_CHANNEL_KEY, launchFrom).commit();
    }

    public static String getLaunchFrom(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(CloudSimConstants.LAUNCH_CHANNEL_KEY, null);
    }
}
