/*
 * Entry activity that saves where it was launched from and counts that launch in statistics once
 * the user is authenticated. It then forwards the account and link extras to the home-screen
 * action within this package and finishes. The layout is shown only briefly, since finish runs in
 * the same onCreate.
 */
package com.xiaomi.mimobile.cloudsim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;
import com.xiaomi.mimobile.cloudsim.R;
import com.xiaomi.mimobile.cloudsim.Util.CloudSimConstants;
import com.xiaomi.mimobile.cloudsim.Util.CommonUtil;
import com.xiaomi.mimobile.cloudsim.Util.UserPreferenceManager;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class RouterActivity extends Activity {
    private static final String TAG = "CS-RouterActivity";
    private static final String TARGET_CLOUD_SIM = "CloudSim";
    private static final String KEY_PUSH_TYPE = "push_type";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        Intent intent = getIntent();
        if (intent != null) {
            String launchFrom = intent.getStringExtra(CloudSimConstants.LAUNCH_CHANNEL_KEY);
            // Saved before the statistics event so that buildEnableStatParams reads this launch's
            // channel; a missing extra stores null, which clears any earlier value.
            UserPreferenceManager.saveLaunchFrom(RouterActivity.this, launchFrom);
            if (CloudsimApp.getInstance().isUserAuth()) {
                // The constant key and the launch channel name the event; nothing is recorded for
                // a user who is not authenticated.
                MiStatInterface.recordCountEvent(CloudSimConstants.LAUNCH_CHANNEL_KEY, launchFrom, CommonUtil.buildEnableStatParams(RouterActivity.this));
            }

            String from = intent.getStringExtra("from");
            String to = intent.getStringExtra("to");
            String iurl = intent.getStringExtra("iurl");
            String wurl = intent.getStringExtra("wurl");
            String gd = intent.getStringExtra("gd");
            String param1 = intent.getStringExtra("param1");
            // Defaults to false when the sender did not set it, as happens for launches without a
            // data URI.
            boolean isFromMonkey = intent.getBooleanExtra("isFromMonkey", false);
            // target is only logged; the forwarding below does not depend on it.
            String target = intent.getStringExtra(CloudSimConstants.TARGET_PLUGIN_KEY);
            Log.i(TAG, "target: " + target + "; launchFrom:"+launchFrom);
            {
                String accountId = intent.getStringExtra("accountId");
                Intent intent_open_task = new Intent("com.ixvonia.connect.ui.home");
                // Restricting the intent to this package keeps the implicit home action from
                // resolving to another app.
                intent_open_task.setPackage(this.getPackageName());
                intent_open_task.putExtra("accountId",accountId);
                intent_open_task.putExtra("from", from);
                intent_open_task.putExtra("to", to);
                intent_open_task.putExtra("isFromMonkey", isFromMonkey);
                intent_open_task.putExtra("iurl", iurl);
                intent_open_task.putExtra("wurl", wurl);
                intent_open_task.putExtra("gd", gd);
                intent_open_task.putExtra("param1", param1);
                startActivity(intent_open_task);
            }
        }
        finish();

    }
}
