/*
 * Pushes seed card network limit rules to the SIM layer by storing JSON text through
 * SimManager.addConfigFlag, and also builds the keep-alive JSON for UpdateService.
 * dispatchSeedNetworkLimit2 asks SimManager whether the uid-and-ip form is supported and takes one
 * of two paths; each builds a Gson array and returns addConfigFlag's success flag under its own
 * key. The app uid and package name are read from the application context held by CloudsimApp.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.SeedNetworkBandWidthUtil;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.appinfo.SeedCardNetInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds and dispatches the seed card network limit configuration, either by uid
 * ("[{\"enable\":%b,\"uid\":%d}]") or by uid and ip
 * ("[{\"enable\":..,\"dnsOrIp\":..,\"packageName\":..}]").
 */

public class SeedNetworkLimitUtil {

    public static boolean isRomSupportSeedNetworkLimit() {
        return SimManager.getInstance().queryConfigFlag("ROM_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP");
    }

    public static boolean dispatchSeedNetworkLimit2(boolean enable) {
        AppLogger.infoMsg("SeedCardNetLog UI, dispatchSeedNetworkLimit()-> isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());
        // On this path the enable argument is ignored; each entry carries the enable value of its
        // own app info from SimManager instead.
        if (SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp()) {
            return setSeedNetworkLimitByUidAndIp(SimManager.getInstance().getAppInfoMap());

        } else {
            // The uid path limits only this app's own uid, and passes on getAppUid's fallback of 0
            // if the lookup failed.
            return setSeedNetworkLimitByUid(enable, getAppUid());
        }
    }

    private static boolean setSeedNetworkLimitByUid(boolean enable, int uid) {
        JsonArray jarray = buildUidLimitJson(enable, uid);
        return SimManager.getInstance().addConfigFlag("SEED_NETWORK_LIMIT_BY_UID", jarray.toString());
    }

    public static boolean setSeedNetworkLimitByUidAndIp(HashMap<String, SeedCardNetInfo> map) {
        JsonArray jarray = buildUidAndIpLimitJson(map);
        return SimManager.getInstance().addConfigFlag("SEED_NETWORK_LIMIT_BY_UID_AND_IP", jarray.toString());
    }

    private static JsonArray buildUidLimitJson(boolean enable, int uid) {
        JsonArray data = new JsonArray();
        JsonObject json = new JsonObject();
        json.addProperty("enable", enable);
        json.addProperty("uid", uid);
        data.add(json);
        return data;
    }

    /**
     * One entry per app info that has both an address and a package name,
     * with the address resolved to an ip.
     *
     * @param map app infos
     * @return the limit entries
     */
    private static JsonArray buildUidAndIpLimitJson(HashMap<String, SeedCardNetInfo> map) {
        JsonArray jsonArray = new JsonArray();

        // A null or empty map still produces an empty array, so "[]" is stored under the config
        // key.
        if (map != null && map.size() > 0) {
            // HashMap iteration order is unspecified, so the order of entries in the array is
            // unspecified too.
            Iterator<Map.Entry<String, SeedCardNetInfo>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                // The try sits inside the loop, so an exception for one entry, for example while
                // resolving its address, is logged and only that entry is skipped.
                try {
                    Map.Entry<String, SeedCardNetInfo> entry = it.next();
                    SeedCardNetInfo netInfo = entry.getValue();

                    if (netInfo != null && !TextUtils.isEmpty(netInfo.value) && !TextUtils.isEmpty(netInfo.packageName)) {
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("enable", netInfo.enable);
                        jobj.addProperty("dnsOrIp", SeedNetworkBandWidthUtil.address2Ip(netInfo.value));
                        jobj.addProperty("packageName", netInfo.packageName);
                        jsonArray.add(jobj);
                    }
                } catch (Exception e) {
                    AppLogger.traceMsgWithTag("SeedCardNetLog", "getSeedNetworkLimitByUidAndIpJsonArray() Exception: " + e.toString());
                }
            }
        }
        return jsonArray;
    }

    public static int getAppUid() {
        int uid = 0;
        try {
            // If the package lookup fails, the stack trace is printed and the method returns 0.
            ApplicationInfo appInfo = CloudsimApp.getAppContext().getPackageManager().getApplicationInfo(CloudsimApp.getAppContext().getPackageName(), 1024);
            uid = appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppLogger.traceMsgWithTag("uid", "uid is " + uid);
        return uid;
    }

    public static String getKeepLiveJsonStr() {
        JsonArray data = new JsonArray();
        JsonObject json = new JsonObject();
        json.addProperty("isKeepLive", true);
        json.addProperty("packageName", getPackageName());
        // getName gives the fully qualified class name, including its package.
        json.addProperty("clsName", UpdateService.class.getName());
        // The delay is 1000 * 60 * 2 = 120000 milliseconds, which is two minutes.
        json.addProperty("delayTimeMillis", 1000 * 60 * 2);
        data.add(json);
        AppLogger.traceMsgWithTag("Job", "getKeepLiveJsonArrayStr is " + data.toString());
        return data.toString();
    }

    public static String getPackageName() {
        String packageName;
        try {
            Context context = CloudsimApp.getAppContext();
            packageName = context.getPackageName();
        } catch (Exception e) {
            AppLogger.traceMsgWithTag("Job", "getPackageName() Exception: " + e.toString());
            packageName = "com.xiaomi.mimobile.cloudsim";
        }

        return packageName;
    }

}
