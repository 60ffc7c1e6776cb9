/*
 * Reads version names from the package manager and reports the device API level for permission
 * handling. A lookup that throws gives an empty string instead of failing.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.os.Build;

public class AppVersionUtils {

    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch prints
        // it and the method returns "".
        try {
            appVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }
    /**
     * Does the same lookup for any package name, so callers can read another app's version; a name
     * that is not installed gives "".
     */
    public static String getVersionNameOf(Context context,String packageName) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(packageName,0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }
    /**
     * Build.VERSION_CODES.M is API 23, so this compares the running SDK level against 23.
     */
    public static boolean isMarshmallowOrLater(){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True where permissions are granted at run time (API 23 and above).
     */
    public static boolean isRuntimePermissionRequired() {
        return isMarshmallowOrLater();
    }
}
