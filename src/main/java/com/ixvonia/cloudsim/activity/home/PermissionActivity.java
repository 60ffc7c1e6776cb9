/*
 * Short-lived activity that asks for the runtime permissions named in its "permissions"
 * string-array extra and then closes, reinitialising push once any of them is granted.
 */
package com.ixvonia.cloudsim.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android 6.0 permissions are granted at install time, so it just finishes. On 6.0
        // and later the extra must be present, since its length is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            String[] permList = intent.getStringArrayExtra("permissions");
            for (int i = 0 ; i < permList.length ; i++){
                if (checkSelfPermission(permList[i]) != PackageManager.PERMISSION_GRANTED){
                    // As soon as any entry is missing, the whole list is requested, already
                    // granted ones included, under request code 1.
                    requestPermissions(permList,1);
                    return;
                }
            }
        }
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean granted = false;
        switch (requestCode) {
            case 1: {
                //用户同意，执行操作
                for(int i = 0 ; i < grantResults.length ; i++){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        granted = true;
                    }
                }
                if(granted){
                    Log.w("PermissionActivity","Permissions granted:");
                    CloudsimApp.reInitPush(PermissionActivity.this);
                }
                finish();
            }
        }
    }

}
