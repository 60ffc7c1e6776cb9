/*
 * Receives Xiaomi push SDK callbacks and keeps the latest topic, alias, account and accept-time
 * window they report in instance fields. Message callbacks only record a topic or alias and log
 * the content. Command results update the matching field on success. A successful registration
 * stores the registration ID and a success flag in PreferenceHelper and posts a JsApiEventData on
 * the default EventBus. When the SDK asks for permissions on Android 6.0 or later,
 * PermissionActivity is started with the requested list.
 */
package com.ixvonia.cloudsim.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.PermissionActivity;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {
    private String TAG = "XiaomiPush";
    /**
     * These hold the last values seen by this receiver instance, as set by the callbacks below.
     */
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String msg = context.getString(R.string.recv_passthrough_message, message.getContent());
        // A non-empty topic wins. The alias is recorded only when the topic is empty, so a message
        // carrying both updates only mTopic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        AppLogger.traceMsg(msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String msg = context.getString(R.string.click_notification_message, message.getContent());
        // Same topic-over-alias rule as for pass-through messages.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        AppLogger.traceMsg(msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String msg = context.getString(R.string.arrive_notification_message, message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        AppLogger.traceMsg(msg);
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments give null instead of throwing, e.g. a one-item list leaves cmdArg2
        // null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // In every branch, result code 0 means success. On failure, the SDK's reason goes into the
        // log text in place of the argument.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_push_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // On success, the first command argument becomes the stored alias; the unset-alias
                // branch does the same.
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mUserAccount);
                // The tracked event joins the account and the device IMEI with a comma.
                String eventDate = mUserAccount + "," + DeviceInfo.getImei();
                MtaTracker.trackEvent(context, "event175", eventDate);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mUserAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // The first argument is taken as the start time and the second as the end time;
                // either may be null.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Any other command keeps only the SDK's reason.
            log = message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String log;
        // Stays empty when registration succeeds without arguments, so the posted event then
        // carries an empty ID.
        String regid = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                log = context.getString(R.string.register_success);
                if (arguments != null && arguments.size() > 0) {
                    Log.d("onReceiveRegisterResult", "regid:" + arguments.get(0));
                    regid = arguments.get(0);
                    PreferenceHelper.putString("KEY_MI_PUSH_REGID", arguments.get(0));
                }
                // The success flag is saved and the EventBus event posted even when no ID was
                // returned.
                PreferenceHelper.putBoolean("KEY_MI_PUSH_SUCCESS", true);
                EventBus.getDefault().post(new JsApiEventData(regid, 3));
            } else {
                log = context.getString(R.string.register_push_fail);
            }
        } else {
            log = message.getReason();
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass handler runs first.
        super.onRequirePermissions(context, permissions);
        Log.e(TAG, "onRequirePermissions is called. need permission" + formatPermissions(permissions));
        // Both the device and the app's target must be API 23 or newer, the level that brought
        // runtime permissions; otherwise nothing is started.
        if (Build.VERSION.SDK_INT >= 23 && context.getApplicationInfo().targetSdkVersion >= 23) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            ComponentName comp = new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName());
            intent.setComponent(comp);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            // EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Joins the names with a leading space and a space after each, e.g. {"a","b"} gives " a b ".
     */
    public String formatPermissions(String[] targets) {
        String result = " ";
        for (String i : targets) {
            result = result + i + " ";
        }
        return result;
    }
}
