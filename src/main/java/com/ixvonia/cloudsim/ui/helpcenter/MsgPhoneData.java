package com.ixvonia.cloudsim.ui.helpcenter;

import com.google.gson.Gson;

/**
 * A contact request from the help-centre page (JSON): type is phone, url, message, QQ or app.
 */
public class MsgPhoneData {
    private String type;
    private String phone;
    private String msg;
    private String url;

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
