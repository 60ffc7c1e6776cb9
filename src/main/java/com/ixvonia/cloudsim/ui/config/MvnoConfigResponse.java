package com.ixvonia.cloudsim.ui.config;

import com.ixvonia.cloudsim.base.BaseResponseData;

/**
 * Adds a single config entry to the shared response fields. getConfig returns null when no entry
 * was filled, and Info has no setters.
 */
public class MvnoConfigResponse extends BaseResponseData {
    private Info config;

    public Info getConfig() {
        return config;
    }

    public static class Info {
        private String title;
        private String content;
        private String configKey;
        private String configValue;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /** The config entry's key (the shop presenters look for "LocalIso2List"). */
        public String getConfigKey() {
            return configKey;
        }

        /** The entry's value; for LocalIso2List a comma-separated list of ISO2 codes. */
        public String getConfigValue() {
            return configValue;
        }
    }
}
