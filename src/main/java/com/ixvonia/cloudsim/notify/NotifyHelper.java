/*
 * Singleton wrapper around a NotificationHelper created for ConnectNotify.NOTIFY_ID, so each show
 * reuses that one id. The header title is a string resource read once. Each showNotification call
 * builds an intent that opens FirstActivity with an "accountId" extra and picks the icon. It then
 * hands the intent, icon, header title and message to the helper.
 */
package com.ixvonia.cloudsim.notify;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.NotificationHelper;

public class NotifyHelper {

    /**
     * Static but assigned in the private constructor, so it stays "" until the holder class first
     * creates the instance.
     */
    private static String notifyTitle = "";
    private NotificationHelper notifier;
    private Intent intent;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static NotifyHelper instance = new NotifyHelper();
    }

    private NotifyHelper() {
        notifyTitle = CloudsimApp.getAppContext().getString(R.string.home_tips_notify_update);
        // Only a starting value; showNotification replaces it with a FirstActivity intent before
        // anything is shown.
        intent = new Intent(CloudsimApp.getAppContext(), HomeActivity.class);
        notifier = new NotificationHelper(CloudsimApp.getAppContext(), ConnectNotify.NOTIFY_ID);
    }

    public static NotifyHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void showNotification(String msgTitle, String msgContent, Class<?> targetClass) {

        intent = new Intent(CloudsimApp.getAppContext(), FirstActivity.class);
        intent.putExtra("accountId", "cloudsim");
        int info = 0;
        try {
            // 8192: also match packages that are uninstalled but keep their data
            info = CloudsimApp.getAppContext().getPackageManager().getPackageInfo(CloudsimApp.getAppContext().getPackageName(), 8192).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // info stays 0 when the lookup threw or the app declares no icon, and then the bundled
        // notificationicon mipmap is used instead.
        if (info == 0) {
            notifier.show(intent, R.mipmap.notificationicon, notifyTitle, msgTitle, msgContent);
        } else {
            notifier.show(intent, info, notifyTitle, msgTitle, msgContent);
        }

        AppLogger.infoMsg("connNotification " + info);

    }

    /**
     * Removes whatever the helper last posted under its id.
     */
    public void clearNotification() {
        notifier.clear();
    }

    public Notification getNotification() {
        return notifier.getNotification();
    }
}
