package com.ixvonia.cloudsim.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.ixvoniaConstants;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHelper;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * Entry of the app (action CloudsimApp.ACTION_GO_HOME, notifications, JumpHandlerActivity and the
 * language and country restarts). It takes the accountId, shows WelcomeActivity until the user
 * accepted the agreement, runs CloudsimApp.init_activity, then opens the login screen when nobody
 * is logged in, else HomeActivity with the deep-link and action extras. It shows nothing itself.
 */
public class FirstActivity extends Activity {
    private static final String TAG = "FirstActivity";
    private static final int REQUEST_WELCOME = 1001;
    private static final String KEY_WAITING_WELCOME = "waiting_welcome";

    /**
     * Deep-link extras handed on to HomeActivity.
     */
    private static final String[] DEEP_LINK_KEYS = {ixvoniaConstants.DL_KEY_FROM, ixvoniaConstants.DL_KEY_TO,
            ixvoniaConstants.DL_KEY_IMG_URL, ixvoniaConstants.DL_KEY_WEB_URL, ixvoniaConstants.DL_KEY_GOOD_ID,
            ixvoniaConstants.DL_KEY_PARAM};
    public static final String KEY_IS_FROM_MONKEY = "isFromMonkey";
    public static final String KEY_RESTART = "restart";

    private boolean waitingWelcome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String accountId = intent.getStringExtra(CloudsimApp.KEY_ACCOUNTID);
        AppLogger.infoMsgWithTag(TAG, "onCreate accountId=" + accountId + " restart=" + intent.getBooleanExtra(KEY_RESTART, false));
        if (!TextUtils.isEmpty(accountId)) {
            CloudsimApp.getInstance().setAccountId(accountId);
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_WAITING_WELCOME, false)) {
            // WelcomeActivity is still on top and will return here.
            waitingWelcome = true;
            return;
        }
        if (CloudsimApp.getInstance().isUserAuth()) {
            goOn();
        } else {
            waitingWelcome = true;
            startActivityForResult(new Intent(this, WelcomeActivity.class), REQUEST_WELCOME);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_WAITING_WELCOME, waitingWelcome);
    }

    /**
     * WelcomeActivity only finishes: accepting saved the agreement pref, leaving by back did not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WELCOME) {
            waitingWelcome = false;
            if (CloudsimApp.getInstance().isUserAuth()) {
                goOn();
            } else {
                AppLogger.infoMsgWithTag(TAG, "agreement not accepted");
                finish();
            }
        }
    }

    private void goOn() {
        // With the agreement accepted, the services start as CloudsimApp.init would have started them.
        CloudsimApp.getInstance().init_activity();
        Intent next;
        if (UserInfo.getInstance().isLoggedIn()) {
            next = new Intent(this, HomeActivity.class);
        } else {
            next = new Intent(this, LoginActivity.class);
        }
        Intent intent = getIntent();
        for (String key : DEEP_LINK_KEYS) {
            String value = intent.getStringExtra(key);
            if (value != null) {
                next.putExtra(key, value);
            }
        }
        next.putExtra(KEY_IS_FROM_MONKEY, intent.getBooleanExtra(KEY_IS_FROM_MONKEY, false));
        JumpHelper.transferLaunchExtras(intent, next);
        AppLogger.infoMsgWithTag(TAG, "goOn " + next.getComponent());
        startActivity(next);
        finish();
    }
}
