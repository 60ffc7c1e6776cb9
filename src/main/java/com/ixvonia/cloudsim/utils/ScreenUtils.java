package com.ixvonia.cloudsim.utils;

import android.util.DisplayMetrics;

import com.ixvonia.cloudsim.CloudsimApp;

/**
 * Current display size in pixels, from the application's resources.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return CloudsimApp.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
