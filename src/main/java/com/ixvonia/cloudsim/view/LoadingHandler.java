/*
 * A Handler that owns a loading dialog, built lazily for a weakly held context. show() builds the
 * dialog once, applies the cancelable flag and forwards cancellation to the progress listener.
 * dismiss() closes the dialog and drops it, so the next show() builds a fresh one. handleMessage
 * adds no behavior of its own.
 */
package com.ixvonia.cloudsim.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ixvonia.cloudsim.http.ProgressListener;

import java.lang.ref.WeakReference;

public class LoadingHandler extends Handler {
    /**
     * A weak reference, so the handler does not keep the context alive. Once the context is
     * collected, show() does nothing.
     */
    private final WeakReference<Context> reference;
    private Dialog load = null;
    private ProgressListener mProgressListener;
    private boolean cancelable;

    public LoadingHandler(Context context, ProgressListener progressListener, boolean cancelable) {
        reference = new WeakReference<Context>(context);
        mProgressListener = progressListener;
        this.cancelable = cancelable;
    }

    private void create() {
        Context context = reference.get();
        if (context == null) {
            return;
        }
        // The existing dialog is reused until dismiss() clears it.
        if (load == null) {
            load = LoadingDialog.build(context);
            load.setCancelable(cancelable);
            //对话框取消时通知progressListener
            load.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mProgressListener != null) {
                        mProgressListener.cancelProgress();
                    }
                }
            });
        }
        if (context != null && !load.isShowing()) {
            load.show();
        }

    }

    public void show() {
        create();
    }

    public void dismiss() {
        if (load != null) {
            load.dismiss();
            // Cleared so that the next show() rebuilds the dialog against the current context.
            load = null;
        }
    }

    public boolean isShowing() {
        return load != null ? load.isShowing() : false;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
