/*
 * Opens a settings screen for this app's permissions, started with startActivityForResult so the
 * result reaches the calling activity under the given request code. The first intent uses a custom
 * action and carries the package name as an extra; the fallbacks use the platform's app-details
 * and app-management screens.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixvonia.cloudsim.CloudsimApp;

public class SysUtils {
    private final static String PERMISSION_ACTION = "com.android.setting.ACTION_GET_PERMISSION_DETAILS";

    public static void switchToSysSettingDetails(Activity mActivity, int requestCode) {
        Intent permission = new Intent(PERMISSION_ACTION);
        permission.putExtra("packagename",CloudsimApp.getAppContext().getPackageName());
        try{
            mActivity.startActivityForResult(permission, requestCode);
        } catch( ActivityNotFoundException e){
            // 权限详情页不可用时，依次退回到应用详情页和应用管理页
            try {
                Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI selects this app on the application details screen.
                intent1.setData(Uri.parse("package:" + CloudsimApp.getAppContext().getPackageName()));
                mActivity.startActivityForResult(intent1, requestCode);
            }catch (ActivityNotFoundException exception){
                exception.printStackTrace();
                try {
                    Intent intent1 = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    mActivity.startActivityForResult(intent1, requestCode);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
