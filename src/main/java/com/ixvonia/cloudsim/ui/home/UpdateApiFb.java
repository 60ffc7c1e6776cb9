/*
 * Holds the server's answer to the version check: the result fields from BaseResponseData plus a
 * DataBean that describes the offered build.
 */
package com.ixvonia.cloudsim.ui.home;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Answer of checkVersionUpdate: {"data":{"versionCode":..,"versionName":..,"downloadUrl":..,
 * "description":..}}, the newest version the server offers.
 */
public class UpdateApiFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Numeric build number of the offered version, comparable as an int; versionName is its
         * text form.
         */
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String description;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
