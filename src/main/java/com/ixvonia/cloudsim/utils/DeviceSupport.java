/*
 * Answers device-support questions by passing a fixed key to SimManager.querySupport: one key for
 * the device and one for the model version.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.service.simservice.SimManager;

public class DeviceSupport {
    public static boolean isSupportDevice(){
        boolean isSupportDevice = SimManager.getInstance().querySupport("IS_SUPPORT_DEVICE");
        return isSupportDevice;
    }
    public static boolean isSupportModelVersion(){
        boolean isSupportDevice = SimManager.getInstance().querySupport("IS_SUPPORT_MODEL_VERSION");
        return isSupportDevice;
    }
}
