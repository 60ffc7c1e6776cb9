/*
 * Loads the bundled native library from the app's native library directory, then invokes
 * LibDexload's native method with the Context.
 */
package com.ixvonia.safety4fw;

import android.content.Context;

import com.ixvonia.framework.remoteuim.LibDexload;

public class AppLibs {
    static String[] JG_extLibs = new String[]{"libdexload.so"};

    public static void environmentInit(Context ctx) {
        String libPath = ctx.getApplicationInfo().nativeLibraryDir;
        // The library must be loaded first; calling the native method before System.load has
        // linked it throws UnsatisfiedLinkError.
        loadLibraries(JG_extLibs, libPath);
        new LibDexload().loadUcClasses(ctx);
    }

    private static void loadLibraries(String[] libs, String libPath) {
        for (String lib : libs) {
            // System.load requires an absolute path, so each file name is joined to the directory.
            System.load(libPath + "/" + lib);
        }
    }
}
