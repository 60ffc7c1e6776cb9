/*
 * Reads a radio system property to tell whether the device has freshly booted: unset or 1001
 * returns true, while 1002 or any other value returns false.
 */
package com.ixvonia.cloudsim.service.simservice;

import android.os.SystemProperties;

public class AutoRunAfterBoot {

    private static final String MARK_BOOT = "ril.radio.ucapprun.state";
    private static final String BOOT_MARK_DEFAULT = "1001";
    private static final String BOOT_MARK_NOT_REBOOT = "1002";


    public static boolean isReBoot() {
        return SystemProperties.get(MARK_BOOT, BOOT_MARK_DEFAULT).equals(BOOT_MARK_DEFAULT);

    }
}
