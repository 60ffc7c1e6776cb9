/*
 * Loads the home-screen number typeface from the app's assets once and hands out the cached
 * instance.
 */
package com.ixvonia.cloudsim.utils;

import android.graphics.Typeface;

import com.ixvonia.cloudsim.CloudsimApp;

import java.util.Hashtable;

public class FontCache {
    private static final Hashtable<String,Typeface> fontCache = new Hashtable<String,Typeface>();

    public static Typeface getHomeNumberTypeface() {
        // Locking the map makes the check and the put one step, so two threads cannot both load
        // the font.
        synchronized (fontCache) {
            String fontName="fonts/homepercentnum.ttf";
            if(!fontCache.containsKey(fontName)) {
                try {
                    Typeface t= Typeface.createFromAsset(CloudsimApp.getAppContext().getAssets(), fontName);
                    fontCache.put(fontName, t);
                }catch (Exception e){
                    // A failed load is not cached, so the next call tries again; callers must
                    // handle null.
                    return null;
                }
            }

            return fontCache.get(fontName);
        }
    }

}
