package com.ixvonia.cloudsim.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * Transparent screen that asks for the runtime permissions the app lacks and returns to its
 * caller (LoginAccountActivity, request code 90), which checks them again.
 */
public class PermissionReqTransActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CloudsimApp.getPermissionsUtils().requestPhoneStatePermission(this, REQUEST_PERMISSIONS)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.traceMsg("PermissionReqTransActivity onRequestPermissionsResult " + requestCode);
        setResult(CloudsimApp.getPermissionsUtils().shouldRequestPermissions() ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
