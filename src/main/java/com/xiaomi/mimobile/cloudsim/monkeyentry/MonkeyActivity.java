/*
 * Trampoline activity that copies an incoming URI's query parameters into extras on a CLOUD_SIM
 * action intent restricted to this package. It adds an account id fetched from a content provider,
 * plus fixed launch-channel and target values, then starts that intent and finishes at once. The
 * extra names match those RouterActivity reads.
 */
package com.xiaomi.mimobile.cloudsim.monkeyentry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mimobile.cloudsim.Util.CloudSimConstants;

public class MonkeyActivity extends Activity {
    private static final String TAG = "VS-MonkeyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Monkey test started, will be destroyed immediately");
        try {
            String packageName = "com.xiaomi.mimobile.cloudsim";
            Intent intent = new Intent("com.xiaomi.mimobile.cloudsim.CLOUD_SIM");
            intent.setPackage(packageName);
            Intent intentH5 = getIntent();
            Uri data = intentH5.getData();
            // Without a data URI, none of the query extras or the isFromMonkey flag is set, so the
            // receiver sees them as null or false.
            if (null != data) {
                Log.i(TAG,"url data not empty");
                String ixvoniaFrom = data.getQueryParameter("from");
                String ixvoniaTo = data.getQueryParameter("to");
                String iurl = data.getQueryParameter("iurl");
                String wurl = data.getQueryParameter("wurl");
                String gd = data.getQueryParameter("gd");
                String param1 = data.getQueryParameter("param1");
                intent.putExtra("from", ixvoniaFrom);
                intent.putExtra("to", ixvoniaTo);
                intent.putExtra("iurl", iurl);
                intent.putExtra("wurl", wurl);
                intent.putExtra("gd", gd);
                intent.putExtra("param1", param1);
                intent.putExtra("isFromMonkey", true);
            }
            // Added whether or not a URI was supplied; it is an empty string when the provider
            // lookup fails.
            intent.putExtra("accountId", getUserId_2());
            intent.putExtra("launchfrom", "VirtualSim");
            intent.putExtra(CloudSimConstants.TARGET_PLUGIN_KEY, "CloudSim");
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity matching the intent, is logged, and the activity
            // still finishes.
            Log.w(TAG,e);
        }
        finish();
    }

    private String getUserId_2() {
        try {
            Uri uri = Uri.parse("content://com.miui.virtualsim.provider.virtualsimInfo");
            String method = "getUserId";
            // Calls a provider method named getUserId and reads the userId entry from the returned
            // bundle; a missing provider, an exception or a null bundle all yield an empty string.
            Bundle bundle = getContentResolver().call(uri, method, null, null);
            if (bundle != null) {
                return bundle.getString("userId");
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
