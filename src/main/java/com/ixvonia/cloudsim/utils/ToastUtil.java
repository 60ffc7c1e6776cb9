/*
 * Shows toast messages from any thread by posting to the app handler, where one shared Toast field
 * is used. String resource ids are first resolved through the app context. Every public method
 * ends in showToastWithDuration.
 */
package com.ixvonia.cloudsim.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;

public class ToastUtil {
    private static Toast toast;
    private static boolean toastInitialized = false;

    public static void showToast(final CharSequence msg) {
        showToastWithDuration(msg,Toast.LENGTH_SHORT);
    }

    public static void showToastRes(@StringRes int res_id) {
        String text = CloudsimApp.getAppContext().getResources().getString(res_id);
        showToast(text);
    }

    public static void showLongToast(final CharSequence msg) {
		AppLogger.infoMsg("Toast = " + msg);
        showToastWithDuration(msg,Toast.LENGTH_LONG);
    }

    public static void showLongToastRes(@StringRes int res_id) {
		AppLogger.infoMsg("Toast Id = " + CloudsimApp.getAppContext().getResources().getString(res_id));
        showLongToast(CloudsimApp.getAppContext().getResources().getString(res_id));
    }
	
	private static void showToastWithDuration(final CharSequence msg,final int duraton) {
        // Posting keeps every read and write of the toast field on the handler's thread.
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Null or empty messages are dropped without touching the current toast.
                if (!TextUtils.isEmpty(msg)) {
                    // While toastInitialized is false, the previous toast is cancelled and cleared
                    // here, so the next step builds a fresh Toast and the earlier message
                    // disappears at once.
                    if (!toastInitialized) {
                        cancelToast();
                    }
                    if (toast == null) {
                        toast = Toast.makeText(CloudsimApp.getAppContext(), msg, duraton);
                    } else {
                        toast.setText(msg);
                        toast.setDuration(duraton);
                    }
                    toast.show();
					AppLogger.traceMsg("Toast = " + String.valueOf(msg));
                }

            }
        });
    }

    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showToastText(String str, int duraton) {
        showToastWithDuration(str, duraton);
    }

    public static void showToastResWithDuration(@StringRes int res_id,int duraton) {
        showToastWithDuration(CloudsimApp.getAppContext().getString(res_id),duraton);
    }
}
