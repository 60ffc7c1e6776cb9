/*
 * Shows toast messages by posting the work to the application's handler and keeps one shared Toast
 * in a static field. The short and long overloads resolve string resources, optionally through
 * String.format, and all of them feed into showToast. isJumpWhenMore decides whether a new message
 * replaces the toast on screen or reuses it.
 */
package com.ixvonia.cloudsim.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;

public class ToastUtils {

    /**
     * Shared instance reused between calls; it is read and reset only inside posted runnables and
     * cancelToast.
     */
    private static Toast toast;
    private static boolean isJumpWhenMore = false;

    /**
     * @param isJumpWhenMore 是否连续弹
     */
    public static void setIsJumpWhenMore(boolean isJumpWhenMore) {
        ToastUtils.isJumpWhenMore = isJumpWhenMore;
    }

    /**
     *short
     */
    public static void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int resId) {
        showShortToast((CloudsimApp.getAppContext().getResources().getString(resId)));
    }

    public static void showShortToast(@StringRes int resId, Object... args) {
        showShortToast(String.format(
                CloudsimApp.getAppContext().getResources().getString(resId), args));
    }

    /**
     * long
     */

    public static void showLongToast(CharSequence text) {
        JLog.d("Toast = " + text);
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(@StringRes int resId) {
        JLog.d("Toast Id = " + CloudsimApp.getAppContext().getResources().getString(resId));
        showLongToast((CloudsimApp.getAppContext().getResources().getString(resId)));
    }

    public static void showLongToast(@StringRes int resId, Object... args) {
        showLongToast(String.format(
                CloudsimApp.getAppContext().getResources().getString(resId), args));
    }

    /**
     * Null or empty text is dropped inside the posted runnable. With isJumpWhenMore false, the
     * current toast is cancelled and nulled so a fresh one is built each time; with it true, an
     * existing toast gets the new text and duration and is shown again.
     */
    private static void showToast(final CharSequence text, final int duration) {
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    if (!isJumpWhenMore) {
                        cancelToast();
                    }
                    if (toast == null) {
                        toast = Toast.makeText(CloudsimApp.getAppContext(), text, duration);
                    } else {
                        toast.setText(text);
                        toast.setDuration(duration);
                    }
                    toast.show();
                    JLog.d("Toast = " + String.valueOf(text));
                }
            }
        });
    }

    /**
     * Setting the field to null after cancelling makes showToast create a new Toast next time.
     */
    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void toastShow(String text, int duration) {
        showToast(text, duration);
    }

    public static void toastShow(@StringRes int resId, int duration) {
        String text = CloudsimApp.getAppContext().getString(resId);
        showToast(text, duration);
    }

    /**
     * Builds a separate Toast from the given layout, puts the text in the TextView with that id,
     * and places it bottom-centre, raised by DensityUtil.pxofHightPercent with 3.5f; the shared
     * toast field is left untouched.
     */
    private static void showCustomToast(final int resLayout, final int id,
                                        final String text, final int duration) {
        CloudsimApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                View view = View.inflate(CloudsimApp.getAppContext(), resLayout, null);
                TextView textView = view.findViewById(id);
                textView.setText(text);
                Toast toast = new Toast(CloudsimApp.getAppContext());
                toast.setView(view);
                int yOffset = DensityUtil.pxofHightPercent(CloudsimApp.getAppContext(), 3.5f);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
                toast.setDuration(duration);
                toast.show();
            }
        });
    }
}
