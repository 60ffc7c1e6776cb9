package com.ixvonia.cloudsim.utils;

import android.content.Context;

/**
 * Sizes derived from the display.
 */
public class DensityUtil {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    /**
     * percent per cent of the display height, in pixels.
     */
    public static int pxofHightPercent(Context context, float percent) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * percent / 100f);
    }
}
