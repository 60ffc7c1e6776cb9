/*
 * Collects login details through setters and turns them into JSON in toString with a fresh Gson
 * each call. Gson leaves null fields out by default, so any field never set is missing from the
 * JSON instead of appearing as null.
 */
package com.ixvonia.cloudsim.ui.helpcenter;

import com.google.gson.Gson;

/**
 * The login data handed to the help-centre page; toString gives its JSON.
 */
public class LoginUserInfo {
    private String userId;
    /**
     * Part of the JSON that toString produces, like every other field.
     */
    private String accessToken;
    private String imei;
    private String lanType;
    private String mvonId;
    private String userName;
    private String orgId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLanType(String lanType) {
        this.lanType = lanType;
    }

    public void setMvonId(String mvonId) {
        this.mvonId = mvonId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call, so repeated calls each pay that setup cost.
        return new Gson().toJson(this);
    }
}
