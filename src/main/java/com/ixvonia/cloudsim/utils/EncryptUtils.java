/*
 * Encrypts text to Base64 AES/CBC/PKCS7 ciphertext and back in two independent ways. The keystore
 * methods keep the AES key inside the Android keystore under a caller-chosen alias. The cipher
 * generates the IV, and encryptWithKeyStore saves it in SystemConfig under "AES-" plus that alias
 * so decryptWithKeyStore can read it back, which means text must be encrypted under an alias
 * before it can be decrypted. The static encrypt and decrypt call init with the built-in key bytes
 * on every call, which rebuilds the shared key and cipher fields, and then use the fixed iv array.
 * Failures are printed and returned as an empty string, not thrown.
 */
package com.ixvonia.cloudsim.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.ixvonia.cloudsim.config.SystemConfig;

import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EncryptUtils {

    /**
     * Set by init; encrypt and decrypt put it into one mode just before use, so whichever call ran
     * init last owns its state.
     */
    private static Cipher cipher;
    /**
     * AES key that init builds from the key bytes after padding them to a multiple of 16.
     */
    private static Key key;

    static boolean initialized=false;

    //初始向量
    static byte[] iv = {0x30, 0x31, 0x30, 0x32, 0x30, 0x33, 0x30, 0x34,0x30, 0x35, 0x30, 0x36, 0x30, 0x37, 0x30, 0x38
        };

    // placeholder key
    static byte[] defaultKey = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

        /**
         * Returns the AES key stored under keyName in the Android keystore, generating it if absent.
         * @param keyName
         * @return the key, or null on failure
         */
        @TargetApi(Build.VERSION_CODES.M)
        public static SecretKey getOrCreateKey(String keyName) {
            // If Secretkey was previously created for that keyName, then grab and return it.
            SecretKey key = null;
            try {
                // Loading with null opens the platform keystore, which needs no stream or
                // password.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // A null result means nothing is stored under this alias, which sends control to
                // the generation branch.
                Key tmpKey = keyStore.getKey(keyName, null);
                if (null != tmpKey) {
                    key = (SecretKey) tmpKey;
                } else {
                    // if you reach here, then a new SecretKey must be generated for that keyName
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    // KeyGenParameterSpec is only available for Android 6.0 (API 23) and above.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                    // generateKey stores the new key in the keystore under keyName as well as
                    // returning it, so the next call with the same name takes the lookup branch.
                    key = keyGenerator.generateKey();
                }
            }catch (Exception e){
                // Any keystore or generation error, including a failed cast when the alias holds
                // some other entry type, yields null; encryptWithKeyStore checks for it.
                e.printStackTrace();
                return null;
            }

            return key;
        }

        /**
         * Encrypts with the keystore key and saves the IV under "AES-" + keyName.
         *
         * @param inputStr
         * @param keyName
         * @return Base64 ciphertext, or "" on failure
         */
        @TargetApi(Build.VERSION_CODES.M)
        public static String encryptWithKeyStore(String inputStr, String keyName) {
            // Creates the key on first use of this alias.
            SecretKey secretKey = getOrCreateKey(keyName);
            if (secretKey == null) {
                return "";
            }
            String encodeBase64Str = "";
            try {
                //Perform Encryption here
                Cipher mCipher = Cipher.getInstance("AES/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // No IV is passed, so the cipher generates one; without the copy saved below this
                // ciphertext could not be decrypted.
                mCipher.init(Cipher.ENCRYPT_MODE, secretKey);

                // getBytes uses the platform default charset, and decryptWithKeyStore decodes with
                // the same default.
                byte[] encodedBytes = mCipher.doFinal(inputStr.getBytes());

                // The IV is stored as Base64 under "AES-" + keyName, the name decryptWithKeyStore
                // reads it from.
                SystemConfig.getInstance().setConfigString("AES-" + keyName,
                        Base64.encodeToString(mCipher.getIV(), Base64.DEFAULT));

                AppLogger.traceMsg("IVvariable = " + Arrays.toString(mCipher.getIV()));

                // Strips whitespace, including the line breaks Base64.DEFAULT inserts every 76
                // characters, so the result is one line.
                encodeBase64Str = Base64.encodeToString(encodedBytes, Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.traceMsg("encodedBytes error" + e.toString());
            }
            // Stays empty if any step after the key lookup threw.
            return encodeBase64Str;
        }

        /**
         * Decrypts with the keystore key and the IV saved by encryptWithKeyStore.
         *
         * @param encodeBase64Str
         * @param keyName
         * @return plain text, or "" on failure
         */
        public static String decryptWithKeyStore(String encodeBase64Str, String keyName) {

            String encodedString = "";
            try {

                Cipher c = Cipher.getInstance("AES/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // Unlike encryption, this only looks the key up and never creates it.
                SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);

                // This must be the IV that encryptWithKeyStore used for this exact ciphertext; any
                // other IV gives wrong text or a padding failure.
                byte[] decodedIv = Base64.decode(SystemConfig.getInstance().getConfigString("AES-" + keyName), Base64.DEFAULT);

                IvParameterSpec ivParams = new IvParameterSpec(decodedIv);
                c.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

                AppLogger.traceMsg("source lenth " + encodeBase64Str.length() + "IVvariable = " + Arrays.toString(Base64.decode(SystemConfig.getInstance().getConfigString("AES-" + keyName), Base64.DEFAULT)));

                // Default Base64 decoding accepts the single-line output of encryptWithKeyStore.
                byte[] decodedBytes = c.doFinal(Base64.decode(encodeBase64Str, Base64.DEFAULT));
                // Uses the platform default charset, matching getBytes in encryptWithKeyStore.
                encodedString = new String(decodedBytes);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty both on failure and for ciphertext of an empty string, so callers cannot tell
            // these cases apart.
            return encodedString;
        }


    /**
     * Rebuilds the static key and cipher used by encrypt and decrypt; both call it themselves
     * before each use.
     */
    public static void init(byte[] keyString){
        // Rounds the length up to the next multiple of 16, e.g. an 8-byte key gives 8 / 16 + 1 =
        // 1, times 16 = 16.
        int newLength = keyString.length  % 16 != 0 ? keyString.length  / 16 + 1 : keyString.length  / 16;
        newLength = newLength * 16;
        // Lengths already a multiple of 16 keep the array as given; others are right-padded with
        // zero bytes, e.g. a 24-byte key becomes 32 bytes.
        if(keyString.length  % 16  != 0){
            byte[] newByes = new byte[newLength];
            Arrays.fill(newByes, (byte) 0);
            System.arraycopy(keyString,0,newByes,0,keyString.length);
            keyString = newByes;
        }

        // Security.addProvider does nothing when a provider with the same name is already
        // installed, so repeated calls keep one registration.
        Security.addProvider(new BouncyCastleProvider());
        //java的key实现类
        key = new SecretKeySpec(keyString, "AES");
        try {
            // The "BC" name ties this lookup to the provider registered above; if it fails, cipher
            // keeps its previous value, which is null before any successful init.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 1、指定算法AES
     * 2、parms1
     *      秘钥模式：cbc，相对于ecb更加的安全
     *      补位：PKCS7Padding
     * 3、 指定名字提供者
     * @param content
     * @return
     */
    public static String encrypt(String content) {
        String encryptBASE64String="";
        // Null or empty content returns an empty string without touching the cipher.
        if(content == null || ("").equals(content) || content.length() <= 0){
            return encryptBASE64String;
        }
        byte[] byteContent = content.getBytes();
        byte[] result = null;
        // Re-creates key and cipher from the built-in key bytes, so callers need no separate
        // setup.
        init(defaultKey);
        try {
            //iv参数 初始化向量（16位）
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            result =cipher. doFinal(byteContent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("EncryptUtils","encrypt  = Exception");
        }
        // If encryption failed, result is still null, encoding it throws, and the empty string is
        // returned.
        try {
            //无论如何base64一下。
            encryptBASE64String = android.util.Base64.encodeToString(result, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            Log.i("EncryptUtils","content  "+ byteContent);
            e.printStackTrace();
        }
        return encryptBASE64String;
    }

    /**
     * Reverses encrypt: Base64 text in, the plain text out. Empty input, or text that does not
     * decrypt with the default key, gives "".
     */
    public static String decrypt(String content) {
        if (content == null || content.length() == 0) {
            return "";
        }
        // Must use the same key bytes and iv as encrypt for the round trip to succeed.
        init(defaultKey);
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // Bad Base64, a different key or broken padding all throw and end in the empty string.
            return new String(cipher.doFinal(android.util.Base64.decode(content, android.util.Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
