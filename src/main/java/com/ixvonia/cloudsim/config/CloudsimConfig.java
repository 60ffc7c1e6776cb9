package com.ixvonia.cloudsim.config;

/**
 * Cloud-SIM settings (slot index) under their newer name: the same store as UserInfo.
 */
public class CloudsimConfig {

    public static UserInfo getInstance() {
        return UserInfo.getInstance();
    }
}
