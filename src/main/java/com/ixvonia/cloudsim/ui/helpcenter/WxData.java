package com.ixvonia.cloudsim.ui.helpcenter;

import com.google.gson.Gson;

/**
 * A WeChat share request from the help-centre page (JSON); base64Data is the thumbnail picture.
 */
public class WxData {
    private String type;
    private String title;
    private String content;
    private String url;
    private String base64Data;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getBase64Data() {
        return base64Data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
