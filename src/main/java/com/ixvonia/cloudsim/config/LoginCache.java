package com.ixvonia.cloudsim.config;

/**
 * Credentials of the last account login, used to renew the session in the background: the account
 * id and user code kept by LoginConfig and the saved password of UserInfo.
 */
public class LoginCache {

    private static final LoginCache instance = new LoginCache();

    private LoginCache() {
    }

    public static LoginCache getInstance() {
        return instance;
    }

    public String getLoginName() {
        return LoginConfig.getInstance().getOpenId();
    }

    public String getUserCode() {
        return LoginConfig.getInstance().getUserCode();
    }

    public String getLoginPassword() {
        return UserInfo.getInstance().getPasswd();
    }

    /**
     * Forgets the account login (see LoginConfig.clear).
     */
    public void clear() {
        LoginConfig.getInstance().clear();
    }
}
