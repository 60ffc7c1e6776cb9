package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by full-screen activities: content drawn behind a transparent status bar.
 */
public class ActivityLauncher {

    /**
     * Lays the content out under the status bar while keeping the bars visible.
     */
    public static void configureWindow(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Makes the status bar transparent (API 21 and above).
     */
    public static void configureStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Both of the above, for an activity that sets no layout of its own.
     */
    public static void onActivityCreated(Activity activity) {
        configureWindow(activity);
        configureStatusBar(activity);
    }
}
