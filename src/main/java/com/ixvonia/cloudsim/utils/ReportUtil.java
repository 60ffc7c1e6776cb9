/*
 * Offers an event-reporting entry point that ignores its arguments and records nothing.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;

public class ReportUtil {

    // No-op.
    public static void reportEvent(Context context, String type, String errorId) {
    }
}
