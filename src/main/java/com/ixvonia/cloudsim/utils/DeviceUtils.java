package com.ixvonia.cloudsim.utils;

import android.os.Build;

public class DeviceUtils {
    /**
     * Returns the device model name
     */
    public static String getDeviceModel() {
        // Build.MODEL is returned unchanged.
        final String model = Build.MODEL;
        return model;
    }
}
