/*
 * Uses one shared NotificationUtils, tied to a fixed notification id, to post, clear and fetch the
 * app's connection notification. A lazily built singleton prepares the ticker text and a default
 * tap intent to HomeActivity. The three-argument connNotification replaces that intent and prefers
 * the application icon from the package info. Later posts through either overload reuse whatever
 * intent was set last.
 */
package com.ixvonia.cloudsim.notify;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.NotificationUtils;

public class ConnectNotify {
    private Intent mNotifyToPage;
    /**
     * Static, but written only by the constructor, so it holds the ticker text once the singleton
     * exists.
     */
    private static String mTicker = "";
    private NotificationUtils mNotifyTool;

    public static final int NOTIFY_ID = 1868236;

    /**
     * Holder idiom: instance is built on the first getInstance call, and class initialization
     * keeps it to one construction across threads.
     */
    private static class Singleton {
        private static ConnectNotify instance = new ConnectNotify();
    }

    private ConnectNotify() {
        mTicker = CloudsimApp.getAppContext().getString(R.string.home_tips_notify_update);
        mNotifyToPage = new Intent(CloudsimApp.getAppContext(), HomeActivity.class);
        mNotifyTool = new NotificationUtils(CloudsimApp.getAppContext(), NOTIFY_ID);
    }

    public static ConnectNotify  getInstance(){
        return Singleton.instance;
    }

    public void connNotification(String title, String content) {
        mNotifyTool.normal_notification(mNotifyToPage, R.mipmap.notificationicon, mTicker, title, content);
    }

    public void connNotification(String title, String content, Class<?> clazz) {
        // A null class leaves the notification without a tap intent, and that null persists for
        // later two-argument calls.
        if (clazz == null) {
            mNotifyToPage = null;
        } else {
            mNotifyToPage = new Intent(CloudsimApp.getAppContext(), clazz);
        }

        int icon = 0;
        try {
            PackageInfo info = CloudsimApp.getAppContext().getPackageManager().getPackageInfo(
                    CloudsimApp.getAppContext().getPackageName(), 8192);
            icon = info.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero means no icon was found, because the lookup threw or the app declares none, so the
        // bundled mipmap icon is used instead.
        if (icon == 0) {
            mNotifyTool.normal_notification(mNotifyToPage, R.mipmap.notificationicon, mTicker, title, content);
        } else {
            mNotifyTool.normal_notification(mNotifyToPage, icon, mTicker, title, content);
        }
        JLog.i("connNotification " + icon);
    }

    public void connNotificationClear() {
        mNotifyTool.clear();
    }

    public Notification getNotification(){
        return mNotifyTool.getNotification();
    }
}
