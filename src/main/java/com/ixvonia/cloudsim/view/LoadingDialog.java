/*
 * Builds a loading dialog from the dialog_loading layout with one message text. The window is
 * sized from fixed screen dimensions and shown without dimming or blurring what lies behind it.
 * The setters return the dialog so calls can be chained.
 */
package com.ixvonia.cloudsim.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.AppLogger;

public class LoadingDialog extends Dialog {

    /**
     * Fixed sizes, not read from the device; init derives the window size from them.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        init();
    }

    private void init() {
        // The content view must be set before findViewById below, or loadingText would not be
        // found.
        setContentView(R.layout.dialog_loading);

        loadingText = findViewById(R.id.loading_tv);

        // Back presses are only logged; returning false leaves the default handling, so the dialog
        // still cancels on back when it is cancelable, and withKeyListener replaces this listener.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppLogger.traceMsg("LoadingDialog  KEYCODE_BACK ");
                }
                return false;
            }
        });

        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();

        // With 1080 and 1920, min is 1080 and max is 1920, so height is 384; min never exceeds max
        // here, so width takes the second branch and is also 384.
        int min = screenWidth > screenHeight ? screenHeight : screenWidth;
        int max = screenWidth < screenHeight ? screenHeight : screenWidth;

        windowParams.height = (int) (max * 0.2f);
        windowParams.width = min > max ? (int) (min * 0.6f) : (int) (max * 0.2f);

        this.getWindow().setAttributes(windowParams);

        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    public static LoadingDialog newInstance(Context context){
        return new LoadingDialog(context);
    }

    public static LoadingDialog build(Context context) {
        return newInstance(context);
    }

    public LoadingDialog setMessage(String message){
        loadingText.setText(message);
        return this;
    }

    public LoadingDialog withKeyListener(OnKeyListener listener){
        setOnKeyListener(listener);
        return this;
    }
}
