package com.ixvonia.cloudsim.ui.helpcenter;

import com.google.gson.Gson;

/**
 * A configuration command from the help-centre page (JSON): the key and value to set or read.
 */
public class ConfigCmdData {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
