/*
 * Builds and posts status-bar notifications under one fixed id per instance, steering them into a
 * shared high-importance channel on API 26 and later. The constructor creates that channel through
 * reflection and then a compat builder that all later calls reuse, so each show call overwrites
 * what the previous one set before it posts. show fills the builder and posts at once, while
 * getNotification builds the same result and returns it without posting. Both paths rebuild the
 * compat notification with a platform builder to attach the channel id.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.ixvonia.cloudsim.R;

import java.lang.reflect.Constructor;

public class NotificationHelper {

    /**
     * Static and shared by every instance, so all notifications from this class land in the one
     * channel created by whichever constructor ran.
     */
    private static String channelId = "cloudsim_notification_channel_2";
    /**
     * Replaced on API 26+ by each constructor with an app-name string resource before the channel
     * is created.
     */
    private static String channelName = "cloudsim notification";
    /**
     * Each instance posts and replaces under the id given to its own constructor.
     */
    private int notificationId = 0;

    private Context mContext;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Taken once per instance, so repeated show calls on one instance reuse the same request code,
     * and FLAG_UPDATE_CURRENT replaces the extras of the earlier PendingIntent instead of adding
     * another. The int cast keeps only the low 32 bits of the uptime.
     */
    int requestCode = (int) SystemClock.uptimeMillis();
    private int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context, int id) {
        this.notificationId = id;
        this.mContext = context;
        this.notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Any reflective failure is printed and swallowed, so construction still succeeds and the
        // builder is created. Later posts then name a channel id that this call did not create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification channel API is reached through reflection
            try {
                channelName = context
                        .getString(com.ixvonia.cloudsim.R.string.app_name_xiaomi);
                Class channelClass = Class.forName("android.app.NotificationChannel");
                Constructor cons = channelClass.getConstructor(String.class,
                        CharSequence.class, int.class);
                Object channelObj = cons.newInstance(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channelClass.getMethod("enableLights", boolean.class).invoke(channelObj, true);
                channelClass.getMethod("setLightColor", int.class).invoke(channelObj, Color.RED);
                channelClass.getMethod("enableVibration", boolean.class).invoke(channelObj, true);
                // Passing null for both arguments leaves the channel without a sound.
                channelClass.getMethod("setSound", Uri.class, AudioAttributes.class)
                        .invoke(channelObj, null, null);
                // Read as alternating off/on durations in milliseconds, starting with an off
                // period: wait 100, vibrate 200, wait 300, and so on.
                long[] ls = new long[]{100,200,300,400,500,400,300,200,400};
                channelClass.getMethod("setVibrationPattern", long[].class)
                        .invoke(channelObj, new Object[]{ls});
                notificationManager.getClass().getMethod("createNotificationChannel",
                        channelClass).invoke(notificationManager, channelObj);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The single-argument builder carries no channel; notifyNow and getNotification attach the
        // channel id afterwards.
        builder = new NotificationCompat.Builder(mContext);
    }

    /**
     * A null intent leaves any content intent from an earlier call on the shared builder. If a
     * setter throws, the rest are skipped and the builder keeps a partial state that show still
     * posts.
     */
    private void setCompatBuilder(Intent intent, int iconId, String tickerText, String contentTitle,
                                  String contentText) {
        try {
            if (intent != null) {
                PendingIntent pi = PendingIntent.getActivity(mContext, requestCode, intent,
                        pendingIntentFlags);
                builder.setContentIntent(pi);
            }
            builder.setSmallIcon(iconId);                                                       // 设置状态栏中的小图标
            builder.setTicker(tickerText);                                          // 设置状态栏的显示的信息
            builder.setContentTitle(contentTitle);                                              // 设置通知中心的标题
            builder.setContentText(contentText);                                                // 设置通知中心中的内容
            builder.setWhen(System.currentTimeMillis());                                        // 设置该通知发生的时间
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Below API 26 this requests the default sound, vibration and lights; from 26 on, the
            // channel's own settings apply instead.
            builder.setDefaults(Notification.DEFAULT_ALL);
        } catch (Exception e) {
            AppLogger.infoMsgWithTag("NotificationUtils","setCompatBuilder  Exception " + e
                    .getMessage());
            e.printStackTrace();
        }
    }


    public void show(Intent intent, int iconId, String tickerText, String contentTitle,
                     String contentText) {
        setCompatBuilder(intent, iconId, tickerText, contentTitle, contentText);
        notifyNow();
    }


    /**
     * On API 26+ the compat result is passed to the platform Notification.Builder(Context,
     * Notification) constructor so setChannelId can be applied before rebuilding. If that fails,
     * the compat notification is posted unchanged. Posting under the same id replaces this
     * instance's previous notification.
     */
    private void notifyNow() {
        notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLogger.traceMsgWithTag("NotificationUtils","NOTIFICATION getChannelId =");
            try {
                Constructor cons = Notification.Builder.class.getConstructor(Context.class,
                        Notification.class);
                Object builder = cons.newInstance(mContext, notification);
                Notification.Builder.class.getMethod("setChannelId", String.class)
                        .invoke(builder, channelId);
                notification = ((Notification.Builder) builder).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.traceMsgWithTag("NotificationUtils","NOTIFICATION Build.VERSION.SDK_INT < 26");
        }
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Builds without posting. On API 28+ recoverBuilder produces the platform builder, and on
     * 26–27 the reflective constructor does. Both set the channel id and GROUP_ALERT_CHILDREN, and
     * the local builder variable hides the field.
     */
    public Notification getNotification() {
        notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            /** Android P Change begin */
            AppLogger.traceMsgWithTag("NotificationUtils","NOTIFICATION getChannelId 28 = ");
            try {
                Object builder = Notification.Builder.recoverBuilder(mContext, notification);
                Notification.Builder.class.getMethod("setChannelId", String.class)
                        .invoke(builder, channelId);
                Notification.Builder.class.getMethod("setGroupAlertBehavior", int.class)
                        .invoke(builder, Notification.GROUP_ALERT_CHILDREN);
                notification = ((Notification.Builder) builder).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /** Android P Change end */
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppLogger.traceMsgWithTag("NotificationUtils","NOTIFICATION getChannelId =");
            try {
                Constructor cons = Notification.Builder.class.getConstructor(Context.class,
                        Notification.class);
                Object builder = cons.newInstance(mContext, notification);
                Notification.Builder.class.getMethod("setChannelId", String.class)
                        .invoke(builder, channelId);
                Notification.Builder.class.getMethod("setGroupAlertBehavior", int.class)
                        .invoke(builder, Notification.GROUP_ALERT_CHILDREN);
                notification = ((Notification.Builder) builder).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.traceMsgWithTag("NotificationUtils","NOTIFICATION Build.VERSION.SDK_INT < 26");
        }

        return notification;
    }

    /**
     * Cancels every notification the app has posted, not just this instance's id.
     */
    public void clear() {
        notificationManager.cancelAll();
    }

}
