// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui): tells the user about new chat messages.
package com.hyphenate.helpdesk.easeui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.chat.Message;

public class Notifier {

    private static final String CHANNEL_ID = "helpdesk_chat";
    private static final int NOTIFY_ID = 0x6864;

    private final Context context;

    Notifier(Context context) {
        this.context = context;
    }

    /** A message arrived in the open chat: a short vibration and the notification sound. */
    public void viberateAndPlayTone(Message message) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /** A message arrived for another chat: a status-bar notification with its text. */
    public void onNewMsg(Message message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.from())
                .setContentText(message.getBody())
                .setAutoCancel(true);
        nm.notify(NOTIFY_ID, builder.build());
    }
}
