/*
 * Checks and requests the READ_PHONE_STATE runtime permission and exposes permission arrays for
 * callers. checkSelfPermission picks a checker from the device API level and the app's target SDK.
 * areAllPermissionsGranted and requestPhoneStatePermission both walk phoneStatePermissions through
 * that checker, and shouldRequestPermissions combines the API level test with the grant check. The
 * instance field requestedPermission holds the permission chosen by the latest request call.
 */
package com.ixvonia.cloudsim.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;

import java.lang.reflect.Method;

public class PermissionsUtils {
    /** 读取手机状态所需要的权限*/
    public static final String [] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
    public static final String [] installShortcutPermissions = {"com.android.launcher.permission.INSTALL_SHORTCUT"};
    /**手机定位需要的权限*/
    public static final String [] coarseLocationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String [] phoneLocationPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    private String requestedPermission;

    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection with op code 10032, this process's uid and
     * the package name, and returns the resulting mode. If the method is missing or the call
     * throws, the error is logged and 0 is returned.
     */
    public static int checkReadPhoneStateOp(){

        int readPhoneStateOp = 0 ;
        AppOpsManager appOpsManager = (AppOpsManager) CloudsimApp.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class opsClass = appOpsManager.getClass();
            Method opsMethod = opsClass.getMethod("checkOpNoThrow",int.class,int.class,String.class);
            readPhoneStateOp = (Integer) opsMethod.invoke(appOpsManager,10032,Process.myUid(),CloudsimApp.getAppContext().getPackageName());
            AppLogger.traceMsgWithTag("PermissionsUtils","checkOpReadPhoneState result="+readPhoneStateOp);
            return readPhoneStateOp;
        }catch (Exception e){
            Log.e("PermissionsUtils","not support",e);
        }
        return readPhoneStateOp;
    }

    public final boolean shouldRequestPermissions() {
        return isRuntimePermissionSupported() && !areAllPermissionsGranted();
    }

    /**
     * On API 23 and later, an app targeting 23 or above uses ContextCompat, while one targeting
     * lower goes through PermissionChecker, which also consults app ops. Older devices and a
     * failed package lookup fall through to ContextCompat.
     */
    static int checkSelfPermission(Context context, String permission) {
        PackageManager pkgManager = null;
        PackageInfo pkgInfo = null;
        try {
            pkgManager = context.getPackageManager();
            pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            int target = pkgInfo.applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (target >= Build.VERSION_CODES.M)
                    return ContextCompat.checkSelfPermission(context, permission);
                else
                    return PermissionChecker.checkSelfPermission(context, permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Requests only the first permission in phoneStatePermissions that is not granted. caseType is
     * the request code that comes back in the activity's onRequestPermissionsResult. Returns false
     * when everything is granted and nothing was asked for.
     */
    public boolean requestPhoneStatePermission(Activity activity, int caseType) {
        boolean permissionRequested = false;
        // Reset on each call so a permission left over from an earlier call cannot trigger a
        // request.
        requestedPermission = null;

        for (String permission : phoneStatePermissions) {
            if (checkSelfPermission(CloudsimApp.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestedPermission = permission;
                break;
            }
        }

        Log.i("requestPermissions", " reqPermission = " + requestedPermission);
        if (requestedPermission != null) {
            ActivityCompat.requestPermissions(
                    activity, new String[]{requestedPermission}, caseType);
            permissionRequested = true;
        }
        return permissionRequested;
    }

    public boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Stops at the first permission not granted; an empty array would count as all granted.
     */
    public boolean areAllPermissionsGranted() {
        int ret;
        boolean isAllGranted = true;
        for (String permission : phoneStatePermissions) {
            ret = checkSelfPermission(CloudsimApp.getAppContext(), permission);
            AppLogger.infoMsg("isAllGranted  permission = "+permission+" ret  "+ ret);

            if (ret != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }
}
