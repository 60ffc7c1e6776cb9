package com.ixvonia.cloudsim.utils;

/**
 * Turns a password into the form the server stores and compares: its MD5 as lower-case hex
 * (CryptoUtils.hash), so the plain password never leaves the device.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            return CryptoUtils.hash(password);
        } catch (Exception e) {
            AppLogger.errorMsg("PasswordEncoder", e);
            return "";
        }
    }

    public static String encodePassword(String password) {
        return encode(password);
    }
}
