/*
 * Reads the IMEI from the UserInfo singleton; getImei1 returns a fixed constant.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.config.UserInfo;

public class DeviceInfo {

    public static String getImei() {
        return UserInfo.getInstance().getImei();
    }

    public static String getImei1() {
        return "";
    }
}
