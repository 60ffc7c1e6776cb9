package com.ixvonia.cloudsim.ui.login;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of MiUserLogin. data is the encoded "customerId|accessToken|password" text; callers
 * decode it and put the plain text back with setData.
 */
public class LoginFb extends BaseResponseData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
