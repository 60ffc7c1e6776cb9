/*
 * Serves strings and dimensions from the application context's resources. It first forces the font
 * scale back to the default, so the user's text-size setting does not change them.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixvonia.cloudsim.CloudsimApp;

public class ResourceUtil {

    public static Context getContext(){
        return CloudsimApp.getAppContext();
    }

    public static Resources getResources(){
        Resources resources = getContext().getResources();
        try {
            Configuration configuration = resources.getConfiguration();
            float fontScale = configuration.fontScale;
            // Example: with a system font scale of 1.3, the whole configuration is replaced by
            // defaults, not only the font scale, so sizes are read at scale 1.0. This updates the
            // shared Resources object in place.
            if (fontScale != 1.0f) {
                Configuration newConf = new Configuration();
                newConf.setToDefaults();
                resources.updateConfiguration(newConf, resources.getDisplayMetrics());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return resources;
    }

    public static String getString(int id){
        return getResources().getString(id);
    }

    public static String getString(int id, Object... args){
        return getResources().getString(id,args);
    }

    public static int getDimensionPixelSize2(int id){
        return getResources().getDimensionPixelSize(id);
    }
}
