package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over SharedPreferences with two files: "ui_system_config", shared by all users,
 * and currentPrefFile, the per-user file. Its name is kept in ui_system_config under
 * "key_user_configname". Methods without a Context use mContext, so init must run before any of
 * them.
 */
public class PreferenceHelper {

    public static String currentPrefFile = "default_user_config";
    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // mContext must be set first, because getUserConfigName reads through it.
        currentPrefFile = getUserConfigName();

        AppLogger.debugMsg("PREFERENCE_NAME" + currentPrefFile);
    }

    public static void removeCurrentPrefKey(String key) {

        AppLogger.traceMsgWithTag("1234", "clearUserData");
        // Mode 0 is Context.MODE_PRIVATE. apply() updates memory at once and writes to disk in the
        // background.
        SharedPreferences.Editor sp = mContext.getSharedPreferences(currentPrefFile, 0).edit();
        sp.remove(key);
        sp.apply();
    }

    public static void saveStringToCurrentPref(Context context, String key, String value) {
        saveStringToPref(context, currentPrefFile, key, value);
    }

    /**
     * Writes ui_system_config, which getString(key, defaultValue) reads back. getString(key) reads
     * the per-user file instead.
     */
    public static void putString(String key, String value) {
        saveStringToPref(mContext, "ui_system_config", key, value);

    }

    public static void putStringIfNotEmpty(String key, String value) {
        // Skips only null and "". Whitespace-only values are still stored.
        if (value != null && !"".equalsIgnoreCase(value)) {
            saveStringToPref(mContext, "ui_system_config", key, value);
        }
    }

    public static void putBoolean(String key, boolean value) {
        saveBooleanToPref(mContext, currentPrefFile, key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanFromPref(mContext, currentPrefFile, key, defaultValue);
    }

    public static void saveStringToPref(Context context, String prefFileName, String key,
                                        String value) {

        SharedPreferences.Editor sp = context.getSharedPreferences(prefFileName, 0).edit();
        sp.putString(key, value);
        sp.apply();
    }

    public static String getStringFromCurrentPref(Context context, String key, String defaultValue) {
        return getStringFromPref(context, currentPrefFile, key, defaultValue);
    }

    /**
     * Reads the per-user file and returns "" when the key is absent.
     */
    public static String getString(String key) {

        String str = getStringFromPref(mContext, currentPrefFile, key, "");

        return str;
    }

    public static String getString(String key, String defaultValue) {

        String str = getStringFromPref(mContext, "ui_system_config", key, defaultValue);

        return str;
    }

    public static String getStringFromPref(Context context, String prefFileName, String key,
                                           String defaultValue) {
        return context.getSharedPreferences(prefFileName, 0).getString(key, defaultValue);

    }

    public static void saveIntToCurrentPref(Context context, String key, int value) {
        saveIntToPref(context, currentPrefFile, key, value);
    }

    public static void putInt(String key, int value) {
        saveIntToPref(mContext, currentPrefFile, key, value);
    }

    public static void putUiConfigInt(String key, int value) {
        saveIntToPref(mContext, "ui_system_config", key, value);
    }

    public static int getUiConfigInt(String key) {
        return getIntFromSpecifiedPref(mContext, "ui_system_config", key, 0);
    }

    public static void setUiConfigInt(String key, int value) {
        saveIntToPref(mContext, "ui_system_config", key, value);
    }

    /**
     * Returns -2 for an absent key, so callers can tell it apart from a stored 0.
     */
    public static int getUiConfigIntOrMinusTwo(String key) {
        return getIntFromSpecifiedPref(mContext, "ui_system_config", key, -2);
    }

    public static void saveIntToPref(Context context, String prefFileName, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(prefFileName, 0).edit();
        sp.putInt(key, value);
        sp.apply();
    }

    public static int getIntFromPref(Context context, String key) {
        return getIntFromCurrentPref(context, key, 0);
    }

    public static int getInt(String key) {
        return getIntFromCurrentPref(mContext, key, 0);
    }

    public static int getIntFromCurrentPref(Context context, String key, int defaultValue) {
        return getIntFromSpecifiedPref(context, currentPrefFile, key, defaultValue);
    }

    public static int getIntFromSpecifiedPref(Context context, String prefFileName, String key,
                                              int defaultValue) {
        return context.getSharedPreferences(prefFileName, 0).getInt(key, defaultValue);
    }


    public static void saveLongToCurrentPref(Context context, String key, long value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(currentPrefFile, 0).edit();
        sp.putLong(key, value);
        sp.apply();
    }

    public static long getLongFromCurrentPref(Context context, String key) {
        return getLongFromPref(context, key, 0);
    }

    /**
     * Always reads the per-user file, whatever the name suggests.
     */
    public static long getLongFromPref(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(currentPrefFile, 0).getLong(key, defaultValue);

    }

    public static void saveFloatToCurrentPref(Context context, String key, float value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(currentPrefFile, 0).edit();
        sp.putFloat(key, value);
        sp.apply();
    }

    public static float getFloatFromCurrentPref(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(currentPrefFile, 0).getFloat(key, defaultValue);
    }

    public static void saveBooleanToCurrentPref(Context context, String key, boolean value) {
        // With a null context the write is dropped silently. The getters have no such check.
        if (context != null) {
            SharedPreferences.Editor sp = context.getSharedPreferences(currentPrefFile, 0).edit();
            sp.putBoolean(key, value);
            sp.apply();
        }
    }

    public static void saveBooleanToPref(Context context, String prefFileName, String key,
                                         boolean value) {
        if (context != null) {
            SharedPreferences.Editor sp = context.getSharedPreferences(prefFileName, 0).edit();
            sp.putBoolean(key, value);
            sp.apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getBooleanFromCurrentPref(mContext, key, false);
    }

    public static boolean getBooleanFromCurrentPref(Context context, String key,
                                                    boolean defaultValue) {
        return getBooleanFromPref(context, currentPrefFile, key, defaultValue);
    }

    public static boolean getBooleanFromPref(Context context, String prefFileName, String key,
                                             boolean defaultValue) {
        return context.getSharedPreferences(prefFileName, 0).getBoolean(key, defaultValue);
    }

    public static void setLaunchFrom(String launchFrom) {
        PreferenceHelper.putString("KEY_LAUNCH_FROM", launchFrom);
    }

    public static String getLaunchFrom() {
        return PreferenceHelper.getString("KEY_LAUNCH_FROM", "default");
    }

    /**
     * Switches the active per-user file in memory and persists its name, so init() selects it
     * again after a restart. Values in the previous file are left in place.
     */
    public static void setUserConfigName(String userId) {
        currentPrefFile = userId;
        saveStringToPref(mContext, "ui_system_config", "key_user_configname", userId);
    }

    public static String getUserConfigName() {
        // Falls back to "default_user_config" when no user name was ever saved.
        return getStringFromPref(mContext, "ui_system_config", "key_user_configname", "default_user_config");
    }

    public static boolean getBooleanFromUiConfig(Context context, String key, boolean defaultValue) {
        return getBooleanFromPref(context, "ui_system_config", key, defaultValue);
    }

    public static void putBooleanToUiConfig(Context context, String key, boolean value) {
        saveBooleanToPref(context, "ui_system_config", key, value);
    }
}
