/*
 * Holds static configuration values: a base URL, a config file path, and a case-insensitive check
 * of whether ServerApiConst.BASE_URL contains a fixed host fragment.
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.constant.ServerApiConst;

public class AppConfig {

    public static String getBaseUrl(){
        if( isUcloudBaseUrl() ){
        }
        return "http://appweb.example/dsds";
    }
    public static String xiaomiConfigPath = "/miui/XiaomiConfig.json";
    public static boolean isUcloudBaseUrl(){
        return StringUtil.containsIgnoreCase(ServerApiConst.BASE_URL,"api.example");
    }

}
