package com.ixvonia.cloudsim.config;

/**
 * Login-screen settings (remember password) under their newer name: kept in SystemConfig.
 */
public class LoginSettings {

    public static SystemConfig getInstance() {
        return SystemConfig.getInstance();
    }
}
