/*
 * Builds JSON configuration for limiting seed-card network use and hands it to SimManager's config
 * store, along with helpers for the app's UID and package name. dispatchSeedNetworkLimit picks
 * between two formats: per-package address rules when SimManager reports ROM support, otherwise a
 * single UID-wide rule. Gson builds the JSON arrays, which are passed to addConfig as strings
 * under fixed keys, and the boolean returned by addConfig goes back to the caller.
 */
package com.ixvonia.cloudsim.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.SeedNetworkBandWidthUtil;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.seed.SeedCardNetInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FrameworkUtil {

    public static final String ROM_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP = "ROM_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP";


    /**
     * Reads the capability flag stored under the constant key through SimManager.queryConfig.
     */
    public  static boolean isRomSupportSeedNetworkLimitByUidAndIp(){
        return SimManager.getInstance().queryConfig(ROM_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP);
    }

    /**
     * On the per-package path the enable argument is not used, since each map entry carries its
     * own flag; on the UID path it becomes the rule's enable value.
     */
    public static boolean dispatchSeedNetworkLimit(boolean enable){


        JLog.i("SeedCardNetLog UI, dispatchSeedNetworkLimit()-> isRomSupportSeedNetworkLimitByUidAndIp = " + SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp());

        if (SimManager.getInstance().isRomSupportSeedNetworkLimitByUidAndIp()) {

            return configSeedNetworkLimitByUidAndIp(SimManager.getInstance().getMapSeedCardInfo());

        } else {

            return configSeedNetworkLimitByUid(enable, getAppUid());

        }
    }


    /**
     * Sends a one-element array such as [{"enable":true,"uid":10123}] under
     * SEED_NETWORK_LIMIT_BY_UID.
     */
    private static boolean configSeedNetworkLimitByUid(boolean enable, int uid) {

        return SimManager.getInstance().addConfig("SEED_NETWORK_LIMIT_BY_UID", getSeedNetworkLimitByUidJsonArray(enable, uid).toString());
    }

    public static boolean configSeedNetworkLimitByUidAndIp(HashMap<String, SeedCardNetInfo> map) {

        return SimManager.getInstance().addConfig("SEED_NETWORK_LIMIT_BY_UID_AND_IP", getSeedNetworkLimitByUidAndIpJsonArray(map).toString());

    }

    public static boolean setUiVersionSupportSeedNetworkLimitByUidAndIp(boolean b) {
        return SimManager.getInstance().addConfig("UI_SUPPORT_SEED_NETWORK_LIMIT_BY_UID_AND_IP", String.valueOf(b));
    }


    private static JsonArray getSeedNetworkLimitByUidJsonArray(boolean enable, int uid) {

        JsonArray jArray = new JsonArray();
        JsonObject jObject = new JsonObject();
        jObject.addProperty("enable", enable);
        jObject.addProperty("uid", uid);
        jArray.add(jObject);

        return jArray;
    }

    /**
     * Map keys are ignored, and the order of entries follows HashMap iteration, which is not
     * fixed. A null or empty map yields "[]".
     */
    private static JsonArray getSeedNetworkLimitByUidAndIpJsonArray(HashMap<String, SeedCardNetInfo> map) {


        JsonArray jArray = new JsonArray();

        if (map != null && map.size() > 0) {

            Iterator<Map.Entry<String, SeedCardNetInfo>> iter = map.entrySet().iterator();

            while (iter.hasNext()) {
                // Each entry sits in its own try so that a failure while converting one address,
                // for example, is logged and only that entry is dropped.
                try {

                    Map.Entry<String, SeedCardNetInfo> entry = iter.next();

                    SeedCardNetInfo info = entry.getValue();

                    // Entries without an address or package name are skipped without logging.
                    if (info != null && !TextUtils.isEmpty(info.vl) && !TextUtils.isEmpty(info.packageName)) {

                        JsonObject jObject = new JsonObject();
                        jObject.addProperty("enable", info.enable);
                        jObject.addProperty("dnsOrIp", SeedNetworkBandWidthUtil.address2Ip(info.vl));
                        jObject.addProperty("packageName", info.packageName);
                        jArray.add(jObject);

                    }

                } catch (Exception e) {
                    JLog.d("SeedCardNetLog", "getSeedNetworkLimitByUidAndIpJsonArray() Exception: " + e.toString());
                }
            }
        }



        return jArray;
    }


    /**
     * Looks up this app's ApplicationInfo; if the package is not found the stack trace is printed
     * and 0 is returned.
     */
    public static int getAppUid() {

        int uid =0;
        try {

            PackageManager pm = CloudsimApp.getAppContext().getPackageManager();

            ApplicationInfo ai = pm.getApplicationInfo(CloudsimApp.getAppContext().getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);

            uid = ai.uid;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        JLog.d("uid", "uid is " + uid);
        return uid;
    }

    /**
     * Produces a one-element array asking for UpdateService in this package to be kept alive, with
     * delayTimeMillis 2*60*1000 = 120000.
     */
    public static String getKeepLiveJsonArrayStr() {

        JsonArray jArray = new JsonArray();

        JsonObject jObject2 = new JsonObject();
        jObject2.addProperty("isKeepLive", true);
        jObject2.addProperty("packageName", getPackageName());
        jObject2.addProperty("clsName", UpdateService.class.getName());
        jObject2.addProperty("delayTimeMillis", 2*60*1000);
        jArray.add(jObject2);
        JLog.d("Job", "getKeepLiveJsonArrayStr is " + jArray.toString());
        return jArray.toString();
    }

    /**
     * Falls back to the fixed package string if reading it from the app context throws.
     */
    public static String getPackageName() {
        String packageName ;
        try {
            packageName = CloudsimApp.getAppContext().getPackageName();

        } catch (Exception e) {
            packageName = "com.ixvonia.cloudsim";
            JLog.d("Job", "getPackageName() Exception: " + e.toString());
        }
        return packageName;
    }
}
