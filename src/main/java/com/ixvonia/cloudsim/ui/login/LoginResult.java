/*
 * Holds one decoded login as a DataBean of customer id, access token and password, with setters
 * for the code that fills it.
 */
package com.ixvonia.cloudsim.ui.login;

/**
 * Holds the decoded login data.
 */
public class LoginResult {

    public static class DataBean {
        private String loginCustmerid;
        private String accessToken;
        private String password;

        public String getLoginCustmerid() {
            return loginCustmerid;
        }

        public void setLoginCustmerid(String loginCustmerid) {
            this.loginCustmerid = loginCustmerid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Prints only the customer id, so logging a DataBean leaves the access token and password
         * out of the text.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "loginCustmerid='" + loginCustmerid + '\'' +
                    '}';
        }
    }
}
