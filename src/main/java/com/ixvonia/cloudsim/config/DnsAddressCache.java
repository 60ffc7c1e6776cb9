/*
 * Holds one shared map from string keys to address strings, created lazily by getInstance; put
 * skips null or empty keys and overwrites earlier values, and getAddressMap returns a new HashMap
 * copy, so edits to that copy never reach the cache.
 */
package com.ixvonia.cloudsim.config;

import android.text.TextUtils;

import java.util.HashMap;

public class DnsAddressCache {
    private DnsAddressCache(){}
    // 缓存
    private HashMap<String, String> addressMap = new HashMap<>();

    private static DnsAddressCache instance;

    public static DnsAddressCache getInstance() {
        if (instance == null) {
            synchronized (DnsAddressCache.class) {
                if (instance == null) {
                    instance = new DnsAddressCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            addressMap.put(key, value);
        }
    }

    public HashMap<String, String> getAddressMap() {
        HashMap<String, String> map = new HashMap<>();
        map.putAll(addressMap);
        return map;
    }
}
