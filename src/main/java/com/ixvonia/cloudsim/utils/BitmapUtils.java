/*
 * Turns a Base64 string into a Bitmap. It returns null rather than throwing when decoding runs out
 * of memory or the bytes are not a decodable image.
 */
package com.ixvonia.cloudsim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * BitMap工具类
 */
public class BitmapUtils {

    //base64 string to bitmap
    public static Bitmap decodeBase64Bitmap(String base64Str) {
        Bitmap bitmap = null;
        // This call sits outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller.
        byte[] bitmapArray = Base64.decode(base64Str, Base64.DEFAULT);
        try {
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retries once with the same bytes after an OutOfMemoryError; if that fails too, null
            // is returned.
            try {
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
