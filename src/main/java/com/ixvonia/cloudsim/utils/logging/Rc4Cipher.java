/*
 * Encrypts strings with RC4 under a fixed class key and returns lowercase hex. The key schedule is
 * built once and cached, and each crypt call works on a clone of it. So every message starts from
 * the same initial state and the same keystream.
 */
package com.ixvonia.cloudsim.utils.logging;

public class Rc4Cipher {
    private static String key = "EXAMPLE_RC4_KEY";
    private static byte[] keyBox = null;
    private static Object lock = new Object();

    public Rc4Cipher() {
    }

    private static byte[] getKeyBox() {
        if (keyBox == null) {
            synchronized(lock) {
                keyBox = createKeyBox(key);
            }
        }

        // The cached box is cloned because crypt swaps entries in place; without the copy, later
        // calls would continue from a changed state.
        return (byte[])keyBox.clone();
    }

    public static String encryptToHex(String aInput) {
        return aInput == null ? null : toHex(encrypt(aInput, key));
    }

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);

        for(int i = 0; i < buf.length; ++i) {
            // Masking with 240 before the shift keeps the sign bits out: byte -1 gives 15 and 15,
            // written "ff".
            result.append(Character.forDigit((buf[i] & 240) >> 4, 16));
            result.append(Character.forDigit(buf[i] & 15, 16));
        }

        return result.toString();
    }

    // RC4 key scheduling: builds the permuted state box from the key
    private static byte[] createKeyBox(String key) {
        // getBytes uses the platform default charset, and a key with no bytes makes this method
        // return null.
        byte[] keyBytes = key.getBytes();
        byte[] kb = new byte[256];

        int i;
        for(i = 0; i < kb.length; ++i) {
            kb[i] = (byte)i;
        }

        if (keyBytes != null && keyBytes.length != 0) {
            i = 0;
            int hasKeyBytes = 0;

            int index;
            byte t;
            for(index = 0; i < kb.length; ++i) {
                // Because + binds tighter than &, each sum is reduced mod 256, and & 255 reads
                // signed bytes as 0..255. The key index wraps, so the key repeats across all 256
                // positions.
                hasKeyBytes = hasKeyBytes + (keyBytes[index] & 255) + (kb[i] & 255) & 255;
                t = kb[i];
                kb[i] = kb[hasKeyBytes];
                kb[hasKeyBytes] = t;
                ++index;
                index %= keyBytes.length;
            }

            return kb;
        } else {
            return null;
        }
    }

    // RC4 keystream generation XORed with the data; the key argument is not used
    private static byte[] crypt(byte[] data, String key) {
        byte[] dataCalc = new byte[data.length];
        byte[] keyBox = getKeyBox();
        int i = 0;
        int x = 0;

        for(int k = 0; k < data.length; ++k) {
            x = x + 1 & 255;
            i = i + (keyBox[x] & 255) & 255;
            byte t = keyBox[x];
            keyBox[x] = keyBox[i];
            keyBox[i] = t;
            int xorIndex = (keyBox[x] & 255) + (keyBox[i] & 255) & 255;
            // XOR makes the operation its own inverse: running the output bytes through crypt
            // again gives the input back.
            dataCalc[k] = (byte)(data[k] ^ keyBox[xorIndex]);
        }

        return dataCalc;
    }

    public static byte[] encrypt(String strSource, String key) {
        // The key argument is only null-checked, and encryptToHex passes the class key.
        return strSource != null && key != null ? crypt(strSource.getBytes(), key) : null;
    }
}
