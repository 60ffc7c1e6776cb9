/*
 * Forwards setup unchanged to AppLibs.environmentInit with the same Context.
 */
package com.ixvonia.safety4fw;

import android.content.Context;

public class AppLibsMap {
    public static void environmentInit(Context ctx) {
        AppLibs.environmentInit(ctx);
    }
}
