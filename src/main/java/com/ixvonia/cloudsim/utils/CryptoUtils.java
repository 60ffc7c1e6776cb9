package com.ixvonia.cloudsim.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Crypto helpers of the login exchange: the request text is RSA-encrypted with the server's public
 * key and Base64-encoded; the response data is Base64 text that decrypts with the same public key
 * (the server encrypts it with its private key). Several names for one operation are kept for the
 * callers written against them.
 */
public class CryptoUtils {

    /**
     * Java system property holding the Base64 (X.509) public key of a replacement server. When
     * set, it is used instead of the key the callers embed, so the server on this machine can
     * answer with its own key pair.
     */
    public static final String PUBLIC_KEY_SETTING = "cloudsim.server.publicKey";

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // ---------------- Base64 ----------------

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] data) {
        return encodeBase64(data);
    }

    public static String toBase64String(byte[] data) {
        return encodeBase64(data);
    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static byte[] base64Decode(String str) {
        return decodeBase64(str);
    }

    public static byte[] decodeBase64String(String str) {
        return decodeBase64(str);
    }

    public static byte[] fromBase64(String str) {
        return decodeBase64(str);
    }

    // ---------------- keys ----------------

    /**
     * Parses a Base64 X.509 public key (line breaks allowed); see PUBLIC_KEY_SETTING.
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        String setting = System.getProperty(PUBLIC_KEY_SETTING);
        if (setting != null && setting.trim().length() > 0) {
            key = setting;
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(key)));
    }

    public static PublicKey loadPublicKey(String key) throws Exception {
        return getPublicKey(key);
    }

    public static PublicKey parsePublicKey(String key) throws Exception {
        return getPublicKey(key);
    }

    // ---------------- RSA ----------------

    /**
     * RSA with PKCS#1 padding, block by block: encrypting takes key-size minus 11 bytes per block,
     * decrypting key-size bytes.
     */
    private static byte[] rsa(int mode, PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(mode, key);
        int keyBytes = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    public static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        return rsa(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] encryptByPublicKey(PublicKey key, byte[] data) throws Exception {
        return encrypt(key, data);
    }

    public static byte[] rsaTransform(PublicKey key, byte[] data) throws Exception {
        return encrypt(key, data);
    }

    public static byte[] rsaCipher(PublicKey key, byte[] data) throws Exception {
        return encrypt(key, data);
    }

    /**
     * Base64 text in, the decrypted bytes out as a string.
     */
    public static String decrypt(PublicKey key, String base64Data) throws Exception {
        return new String(rsa(Cipher.DECRYPT_MODE, key, decodeBase64(base64Data)));
    }

    public static String decryptByPublicKey(PublicKey key, String base64Data) throws Exception {
        return decrypt(key, base64Data);
    }

    public static String rsaTransformString(PublicKey key, String base64Data) throws Exception {
        return decrypt(key, base64Data);
    }

    public static String rsaCipher(PublicKey key, String base64Data) throws Exception {
        return decrypt(key, base64Data);
    }

    // ---------------- digest ----------------

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String hash(String str) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
