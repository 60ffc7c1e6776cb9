// Stand-in for an obfuscated Mi SDK logger (com.xiaomi.a.a.a.c) used by com/xiaomi/b/a/b.java.
package com.xiaomi.a.a.a;

import android.util.Log;

public class c {

    /** Logs a caught throwable. */
    public static void a(Throwable t) {
        Log.e("MiSdk", "", t);
    }
}
