package com.ixvonia.cloudsim.config;

/**
 * The logged-in user's state under its newer name: the same store as UserInfo.
 */
public class UserConfig {

    public static UserInfo getInstance() {
        return UserInfo.getInstance();
    }
}
