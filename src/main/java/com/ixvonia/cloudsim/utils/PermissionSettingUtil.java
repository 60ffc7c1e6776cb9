/*
 * Opens a settings screen for this app's permissions by trying three intents in turn: a vendor
 * permission-details action, then the standard App Info page, then the general apps list. Each one
 * is launched for a result with the caller's requestCode, so the activity's onActivityResult sees
 * the return.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixvonia.cloudsim.CloudsimApp;

public class PermissionSettingUtil {

    public static void openPermissionSettings(Activity activity, int requestCode) {
        // This action gets the package name through an extra, while the App Info fallback below
        // passes it as a package: URI.
        Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
        intent.putExtra("packagename", CloudsimApp.getAppContext().getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Open the specific App Info page:
            try {
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + CloudsimApp.getAppContext().getPackageName()));
                activity.startActivityForResult(intent, requestCode);
            }catch (ActivityNotFoundException e1){
                e1.printStackTrace();
                // Open the generic Apps page:
                try {
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
