/*
 * Shows and hides one LoadingDialog for a caller while holding the context only weakly between
 * calls. show builds the dialog lazily; a user cancel runs the optional ProgressCancelListener.
 * dismiss closes the dialog and drops it so the next show builds a new one. handleMessage only
 * defers to Handler.
 */
package com.ixvonia.cloudsim.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ixvonia.cloudsim.http.ProgressCancelListener;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {
    /**
     * Weak so the handler does not keep an activity alive; the context field below holds a strong
     * copy only from building the dialog until dismiss.
     */
    private final WeakReference<Context> contextRef;
    private Context context;
    private ProgressCancelListener callback;

    private Dialog progressDialog = null;

    private boolean cancelable;

    public ProgressHandler(Context context, ProgressCancelListener callback, boolean cancelable) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.cancelable = cancelable;
    }

    /**
     * callback stays null here, so cancelling the dialog triggers nothing extra.
     */
    public ProgressHandler(Context context, boolean cancelable) {
        contextRef = new WeakReference<>(context);
        this.cancelable = cancelable;
    }

    /**
     * Builds the dialog once and reuses it. It is built and shown only if the context was still
     * reachable.
     */
    private void create() {
        if (progressDialog == null) {
            context = contextRef.get();
            if (context == null) {
                return;
            }
            progressDialog = LoadingDialog.newInstance(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.cancelProgress();
                    }
                }
            });
        }
        // If dismiss ran while the dialog was already hidden, for instance after a user cancel,
        // the dialog object is kept but context is null, so this check stops later show calls from
        // displaying it.
        if (context != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void show() {
        create();
    }

    public void dismiss() {
        context = contextRef.get();
        // The reference is cleared even when a finishing or destroyed activity skips dismiss or
        // dismiss throws, so the next show builds a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
        // Releases the strong context reference after every dismiss.
        context = null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
