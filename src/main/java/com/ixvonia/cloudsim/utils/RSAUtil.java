package com.ixvonia.cloudsim.utils;

/**
 * String-keyed form of the CryptoUtils RSA and Base64 helpers.
 */
public class RSAUtil {

    /**
     * The public key text to use: the given Base64 key, or the replacement server's key (see
     * CryptoUtils.PUBLIC_KEY_SETTING).
     */
    public static String getPubKey(String key) {
        String setting = System.getProperty(CryptoUtils.PUBLIC_KEY_SETTING);
        return setting != null && setting.trim().length() > 0 ? setting : key;
    }

    public static byte[] RSAEncode(String key, byte[] data) throws Exception {
        return CryptoUtils.encrypt(CryptoUtils.getPublicKey(key), data);
    }

    public static String decrypt(String key, String base64Data) throws Exception {
        return CryptoUtils.decrypt(CryptoUtils.getPublicKey(key), base64Data);
    }

    public static String encryptBASE64(byte[] data) {
        return CryptoUtils.encodeBase64(data);
    }

    public static byte[] decryptBASE64(String str) {
        return CryptoUtils.decodeBase64(str);
    }
}
