package com.ixvonia.cloudsim.utils;

import android.content.Context;

/**
 * PreferenceHelper with Context-first overloads. (context, key, ...) reads and writes the per-user
 * file (currentPrefFile), (context, file, key, ...) the named file. The key-only methods are
 * PreferenceHelper's own.
 */
public class SharedPreferencesUtil extends PreferenceHelper {

    public static String getString(Context context, String key, String defaultValue) {
        return getStringFromPref(context, currentPrefFile, key, defaultValue);
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return getStringFromPref(context, fileName, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        saveStringToPref(context, currentPrefFile, key, value);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        saveStringToPref(context, fileName, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBooleanFromPref(context, currentPrefFile, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return getBooleanFromPref(context, fileName, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        saveBooleanToPref(context, currentPrefFile, key, value);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        saveBooleanToPref(context, fileName, key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getIntFromSpecifiedPref(context, currentPrefFile, key, defaultValue);
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return getIntFromSpecifiedPref(context, fileName, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        saveIntToPref(context, currentPrefFile, key, value);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        saveIntToPref(context, fileName, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLongFromPref(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        saveLongToCurrentPref(context, key, value);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, 0).edit().putLong(key, value).apply();
    }

    /**
     * Removes one key of the per-user file.
     */
    public static void clearUserData(String key) {
        removeCurrentPrefKey(key);
    }
}
