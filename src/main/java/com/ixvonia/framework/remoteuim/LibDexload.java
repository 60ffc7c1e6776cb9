/*
 * Declares a native entry point that receives an Android Context.
 */
package com.ixvonia.framework.remoteuim;

import android.content.Context;

public class LibDexload {

    public LibDexload() {

    }

    public native void loadUcClasses(Context context);
}
