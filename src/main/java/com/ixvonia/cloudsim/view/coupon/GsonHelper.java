/*
 * Wraps one shared Gson instance that turns any object into a JSON string; the private constructor
 * makes INSTANCE the only instance.
 */
package com.ixvonia.cloudsim.view.coupon;

import com.google.gson.Gson;

public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    private Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    private GsonHelper() {

    }

    public String toJson(Object entityRsp) {
        return gson.toJson(entityRsp);
    }
}
