// Stand-in for the Mi push SDK (com.xiaomi.mipush.sdk): local registration, results broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

/**
 * registerPush gives this install a registration id per app id (kept in the SDK's own preferences,
 * so it stays the same across starts) and reports the "register" command result to the app's
 * PushMessageReceiver by an explicit-package broadcast. No push server is contacted.
 */
public class MiPushClient {

    private static final String TAG = "MiPushClient";
    public static final String COMMAND_REGISTER = "register";
    /** Result codes: 0 success; a registration without app id or key is refused. */
    static final long RESULT_OK = 0;
    static final long ERROR_INVALID_ARGUMENT = 70000001L;

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, null, ERROR_INVALID_ARGUMENT,
                    "appId or appKey is empty");
        } else {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = "regId_" + appId;
            String regId = prefs.getString(key, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(key, regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), RESULT_OK, null);
        }
        Log.d(TAG, "registerPush appId=" + appId + " result=" + result.getResultCode());
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        app.sendBroadcast(intent);
    }
}
