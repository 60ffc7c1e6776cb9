/*
 * Shared string keys used as intent extra names, preference keys and statistics parameter names,
 * so that writers and readers agree on the spelling.
 */
package com.xiaomi.mimobile.cloudsim.Util;

public class CloudSimConstants {
    public static final String LAUNCH_CHANNEL_KEY = "launchfrom";
    public static final String TARGET_PLUGIN_KEY = "target";
    public static final String APP_VERSION_NAME = "appVersion";
    public static final String MIUI_VERSION = "miuiVersion";
    public static final String MODEL = "model";
    public static final String NETWORK = "network";
    public static final String KEY_ACCCOUNTID = "accountId";


}
