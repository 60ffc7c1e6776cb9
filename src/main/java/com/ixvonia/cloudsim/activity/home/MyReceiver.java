/*
 * Reports the mobile data setting over EventBus whenever a broadcast arrives: onReceive asks
 * isMobileDataEnabled and posts a JsApiEventData with code 4 and the text "true" or "false".
 */
package com.ixvonia.cloudsim.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.cloudsim.notify.JsApiEventData;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

//mobile网络连接的改变的广播接收者
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
        }
        // Runs for every broadcast delivered, whatever its action.
        if (isMobileDataEnabled(context.getApplicationContext())) {
            Log.i("MyReceiver", "网络变化了" + " true");
            EventBus.getDefault().post(new JsApiEventData("true", 4));
        }else{
            Log.i("MyReceiver", "网络变化了" + " false");
            EventBus.getDefault().post(new JsApiEventData("false", 4));
        }
    }

    /**
     * Reads the setting through ConnectivityManager's hidden getMobileDataEnabled method by
     * reflection. Any failure, such as the method being absent or blocked, is printed and the
     * result stays true.
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean enable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);

            enable = (Boolean)m.invoke(cm);

        }catch (Exception e){
            e.printStackTrace();
        }

        return enable;
    }

}
