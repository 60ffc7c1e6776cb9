/*
 * Keeps one shared map from an address string to a key string for the whole process, created
 * lazily by getInstance with a null check before and inside a class lock. put ignores a null or
 * empty address and get returns null for one, while values and copy return new collections that
 * callers can change without touching the stored map.
 */
package com.ixvonia.cloudsim.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SeedNetworkBandWidthIpConfig {
    private static SeedNetworkBandWidthIpConfig instance;

    private HashMap<String, String> map = new HashMap<>();

    private SeedNetworkBandWidthIpConfig() {

    }

    public static SeedNetworkBandWidthIpConfig getInstance() {
        if (instance == null) {
            synchronized (SeedNetworkBandWidthIpConfig.class) {
                if (instance == null) {
                    instance = new SeedNetworkBandWidthIpConfig();
                }
            }
        }
        return instance;
    }

    public void put(String address, String key) {
        if (!TextUtils.isEmpty(address)){
            map.put(address, key);
        }
    }

    /**
     * Returns null both for an empty address and for an address that was never stored, so a null
     * result does not tell the two cases apart.
     */
    public String get(String address){
        if (TextUtils.isEmpty(address)){
            return null;
        }
        return map.get(address);
    }

    public ArrayList<String>values(){
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(map.values());
        return arrayList;
    }

    public HashMap<String, String> copy(){
        HashMap<String,String>copy = new HashMap<>();
        copy.putAll(map);
        return copy;
    }


}
