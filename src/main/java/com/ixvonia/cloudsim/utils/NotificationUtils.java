/*
 * Builds and posts status-bar notifications under one notification ID per instance, keeping the
 * content on a single reused NotificationCompat.Builder. On API 26 and above the constructor
 * registers a silent, minimum-importance channel through reflection. sent() and getNotification()
 * then rebuild each compat notification through a platform Notification.Builder so the channel ID
 * can be attached and sound dropped. Most public *_notification methods fill the builder via
 * setCompatBuilder and post through sent(), while big_notification on API 16 and above uses a
 * fresh platform builder from setBuilder and posts directly. Posting again under the same ID
 * replaces the earlier notification.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixvonia.cloudsim.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotificationUtils {

    /**
     * Each instance posts under the ID given to its own constructor.
     */
    private int NOTIFICATION_ID;
    public static final int SERVICE_NOTIFICATION_ID = 11111;
    /**
     * Static, so every instance shares it; the constructor, big_notification, sent() and
     * getNotification() all tag notifications with this same channel ID.
     */
    private static String CHANNEL_ID = "cloudsim_notification_channel_2";
    /**
     * Static and overwritten by each constructor call on API 26 and above with the app_name_xiaomi
     * string, before the channel is created.
     */
    private static String CHANNEL_NAME = "cloudsim notification";
    private Context mContext;
    private NotificationManager nm;
    private Notification.Builder nBuilder;
    private NotificationCompat.Builder cBuilder;
    private Notification notification;
    /**
     * Captured once when the instance is created, so every PendingIntent this instance makes
     * shares this request code; with FLAG_UPDATE_CURRENT, a later intent that compares equal to an
     * earlier one updates the extras of the existing PendingIntent instead of making a new one.
     */
    int requestCode = (int) SystemClock.uptimeMillis();
    private int FLAG = PendingIntent.FLAG_UPDATE_CURRENT;

    public NotificationUtils(Context context, int ID) {
        this.NOTIFICATION_ID = ID;
        this.mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // NotificationChannel is created via reflection
            try {
            CHANNEL_NAME = context.getString( R.string.app_name_xiaomi);
            // Each channel setter is looked up and invoked by reflection; if any lookup or call
            // throws, the remaining setters and createNotificationChannel are skipped and the
            // exception is only printed, so construction still finishes.
            Class channalCls = Class.forName("android.app.NotificationChannel");
            Constructor  con = channalCls.getConstructor(String.class, CharSequence.class, int.class);
            int importance = NotificationManager.IMPORTANCE_MIN;
            Object obj = con.newInstance(CHANNEL_ID,CHANNEL_NAME, importance);

                Method mdenableLights = channalCls.getMethod("enableLights", Boolean.TYPE);
                mdenableLights.invoke(obj, true);
                Method mdsetLightColor = channalCls.getMethod("setLightColor", Integer.TYPE);
                mdsetLightColor.invoke(obj, 0xFFFF0000);
                Method mdenableVibration = channalCls.getMethod("enableVibration", Boolean.TYPE);
                mdenableVibration.invoke(obj, true);
                Method setSound = channalCls.getMethod("setSound",Uri.class, AudioAttributes.class);
                // A null sound and null attributes leave the channel without a sound, matching the
                // setSound(null) calls made on the builders.
                setSound.invoke(obj,null,null);
                Method setVibrationPattern = channalCls.getMethod("setVibrationPattern",long[].class );
                setVibrationPattern.invoke(obj, (Object)new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                Method mdcreateNotificationChannel = nm.getClass().getMethod("createNotificationChannel", channalCls);
                // Runs on every construction; creating a channel whose ID already exists keeps the
                // settings the user changed on it.
                mdcreateNotificationChannel.invoke(nm, obj);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One builder serves every call on this instance, so whatever a call sets and a later call
        // does not overwrite carries over, such as the big-picture style from pic_notification, or
        // the previous content intent when mIntent is null.
        cBuilder = new NotificationCompat.Builder(mContext);
    }

    /**
     * Title and content may be null, as view_notification and pic_notification pass. Auto-cancel
     * removes the notification when it is tapped.
     */
    private void setCompatBuilder(Intent mIntent, int smallIcons, String ticker, String title,
                           String content) {
        if(mIntent != null) {
             PendingIntent pIntent = PendingIntent.getActivity(mContext, requestCode, mIntent,
                    FLAG);
            cBuilder.setContentIntent(pIntent);
        }
        cBuilder.setSmallIcon(smallIcons);
        cBuilder.setTicker(ticker);
        cBuilder.setSound(null);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        cBuilder.setPriority(Notification.PRIORITY_MAX);
        // DEFAULT_ALL with the DEFAULT_SOUND bit masked out keeps the default vibration and lights
        // but no default sound.
        cBuilder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
    }

    private void setBuilder(Intent mIntent, int smallIcons, String ticker) {
        // A new platform builder is made on each call, so nothing carries over between big
        // notifications, unlike cBuilder.
        nBuilder = new Notification.Builder(mContext);
        // mIntent must be non-null here; setFlags replaces any flags the caller set with
        // FLAG_ACTIVITY_SINGLE_TOP alone.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(mContext, requestCode, mIntent,
                FLAG);
        nBuilder.setContentIntent(pIntent);
        nBuilder.setSmallIcon(smallIcons);
        nBuilder.setTicker(ticker);
        nBuilder.setWhen(System.currentTimeMillis());
        nBuilder.setPriority(Notification.PRIORITY_MAX);
        nBuilder.setDefaults(Notification.DEFAULT_ALL);
    }

    public void normal_notification(Intent mIntent, int smallIcons, String ticker,
                                    String title, String content) {
        setCompatBuilder(mIntent, smallIcons, ticker, title, content);
        sent();
    }

    public void view_notification(RemoteViews views, Intent mIntent, int smallIcons, String ticker) {
        // The custom view replaces the standard content and is cleared from the builder after
        // posting.
        setCompatBuilder(mIntent, smallIcons, ticker, null, null);
        cBuilder.setContent(views);
        sent();
        cBuilder.setContent(null);
    }

    public void big_notification(Intent mIntent, int smallIcons, String ticker,
                                 String title, String content) {
        // BigTextStyle needs API 16, so older devices get the plain compat notification with the
        // same title and content instead.
        if (Build.VERSION.SDK_INT < 16) {
            normal_notification(mIntent, smallIcons, ticker, title, content);
        } else {
            setBuilder(mIntent, smallIcons, ticker);
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    Method mdsetChannelId = Notification.Builder.class.getMethod("setChannelId", String.class);
                    mdsetChannelId.invoke(nBuilder, CHANNEL_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            nBuilder.setContentTitle(title);
            // Priority 1 (PRIORITY_HIGH) overrides the PRIORITY_MAX from setBuilder. This path
            // also skips sent(), so the channel ID is set above.
            nBuilder.setPriority(1);
            // The content is passed only as the expanded big text; no content text is set on
            // nBuilder.
            notification = new Notification.BigTextStyle(nBuilder).bigText(content).build();
            nm.notify(NOTIFICATION_ID, notification);
        }
    }

    public void progress_notification(Intent mIntent, int smallIcons, String ticker,
                                      String title, String content) {
        setCompatBuilder(mIntent, smallIcons, ticker, title, content);
        // A background thread posts eleven progress updates (0, 10, …, 100) 500 ms apart, about
        // five and a half seconds in all, before the final post; it uses this instance's cBuilder
        // and ID, so each post replaces the last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int incr;
                for (incr = 0; incr <= 100; incr += 10) {
                    cBuilder.setProgress(100, incr, false);
                    sent();
                    try {
                        Thread.sleep(500);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A max and progress of 0 remove the bar, and the content text is replaced with
                // fixed text.
                cBuilder.setContentText("下载完成~").setProgress(0, 0, false);
                sent();
            }
        }).start();

    }

    public void pic_notification(Intent mIntent, int smallIcons,String ticker,
                                 String title,int resourceId) {
        //大图片展示
        setCompatBuilder(mIntent, smallIcons, ticker, title, null);
        android.support.v4.app.NotificationCompat.BigPictureStyle picStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
        // The bitmap is decoded from resources on the calling thread before the style is attached.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
        picStyle.bigPicture(bitmap);
        cBuilder.setStyle(picStyle);
        sent();
    }

    /**
     * If any reflective step fails on API 26 and above, the compat-built notification is posted as
     * it is.
     */
    private void sent() {
        notification = cBuilder.build();
        if (Build.VERSION.SDK_INT >= 26) {
            JLog.d("NOTIFICATION getChannelId =");
            try {
               Class recoderCls = Notification.Builder.class;
               // The Notification.Builder(Context, Notification) constructor starts from the
               // already-built compat notification, so its fields are kept while the channel ID is
               // added.
               Constructor  con = recoderCls.getConstructor(Context.class, Notification.class);
               Object obj = con.newInstance(mContext, notification);
               Method mdsetChannelId = recoderCls.getMethod("setChannelId", String.class);
               mdsetChannelId.invoke(obj, CHANNEL_ID);
               Notification.Builder  mNotifyBuilder = (Notification.Builder)obj;
                // Drops any sound the compat build carried before the final build.
                mNotifyBuilder.setSound(null);
                notification = mNotifyBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JLog.d("NOTIFICATION Build.VERSION.SDK_INT < 26");
        }
        // Replaces any notification this app posted earlier under the same ID.
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds the same channel-tagged notification as sent(), but returns it without posting and
     * leaves delivery to the caller.
     */
    public Notification getNotification() {
        notification = cBuilder.build();
        if (Build.VERSION.SDK_INT >= 26) {
            JLog.d("NOTIFICATION getChannelId =");
            try {
                Class recoderCls = Notification.Builder.class;
                Constructor  con = recoderCls.getConstructor(Context.class, Notification.class);
                Object obj = con.newInstance(mContext, notification);
                Method mdsetChannelId = recoderCls.getMethod("setChannelId", String.class);
                mdsetChannelId.invoke(obj, CHANNEL_ID);

                Method mdsetGroupAlertBehavior = recoderCls.getMethod("setGroupAlertBehavior", int.class);
                // With GROUP_ALERT_CHILDREN, a group summary made from this notification does not
                // alert; only child notifications in the group do.
                mdsetGroupAlertBehavior.invoke(obj,Notification.GROUP_ALERT_CHILDREN);
                Notification.Builder  mNotifyBuilder = (Notification.Builder)obj;
                mNotifyBuilder.setSound(Uri.parse(""),null);
                notification = mNotifyBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JLog.d("NOTIFICATION Build.VERSION.SDK_INT < 26");
        }
        return notification;
    }

    public void clear() {
        // Cancels every notification this app has posted, not only this instance's ID.
        nm.cancelAll();
    }
}
