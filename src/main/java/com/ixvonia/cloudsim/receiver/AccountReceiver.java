/*
 * Reacts to account-update broadcasts by logging the user out of the app. When the intent's
 * extra_update_type is 1 or 2, it stops any active connection, wipes stored login state, and posts
 * a notification that opens HomeActivity. Two seconds later, on a background thread, it finishes
 * every activity tracked by ActivityStack.
 */
package com.ixvonia.cloudsim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;

public class AccountReceiver extends BroadcastReceiver {
    private final String updateTypeKey = "extra_update_type";
    private String packageName = "com.xiaomi.account";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.traceMsg("activity AccountReceiver onReceive");
        // A missing extra reads as -1 and so triggers nothing.
        int updateType = intent.getIntExtra(updateTypeKey, -1);

        AppLogger.infoMsg("AccountReceiver cloudsim AccountReceiver  " + updateType + "  " + intent.getAction() + "  " + context.getPackageName());

        if (updateType == 1 || updateType == 2) {
            clearAccountAndNotify(context, R.string.notification_hint_Account_update_close);
        }
    }

    private void clearAccountAndNotify(Context context, int resId) {

        // The connection is stopped only when SimManager reports a percent above 0 and a
        // connection service exists.
        if (SimManager.getInstance().getPercent() > 0) {
            if (ConnManager.getInstance().getConnService() != null) {
                ConnManager.getInstance().getConnService().stopConnect2();
            }
        }

        UserInfo.getInstance().setLoggedIn(false);
        UserInfo.getInstance().setAccessToken("");
        // The saved password is kept when the remember-password setting is on.
        if (!SystemConfig.getInstance().isRememberPw()) {
            UserInfo.getInstance().setUserPassword("");
        }
        LoginConfig.getInstance().clear();

        String title = context.getString(R.string.app_name_xiaomi);
        String content = context.getString(resId);
        NotifyHelper.getInstance().showNotification(title, content, HomeActivity.class);

        // The wait runs off the main thread, so onReceive returns at once. An interrupt only cuts
        // the wait short; the activities are still finished.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ActivityStack.getInstance().finishAllActivities();
            }

        }).start();
    }
}
