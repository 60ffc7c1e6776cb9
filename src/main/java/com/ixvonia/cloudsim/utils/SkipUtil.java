/*
 * Ends the setup flow. It resets the stored ROM language to 0, starts the activity for the
 * setup-finish action, and then finishes every activity tracked by ActivityStack.
 */
package com.ixvonia.cloudsim.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvonia.cloudsim.config.SystemConfig;

public class SkipUtil {

    public static void skipToSetupFinish(Activity activity) {
        try {
            AppLogger.traceMsg("SkipUtil skip name = " + activity.getLocalClassName());
            SystemConfig.getInstance().setRomLanguage(0);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.UKELINK_SETUP_FINISH");
            activity.startActivity(intent);
            ActivityStack.getInstance().finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.traceMsg("SkipUtil skip name = " + activity.getLocalClassName() + " e = " + e.toString());
            // The app's activities are finished here too, so a failed launch still closes its
            // screens.
            ActivityStack.getInstance().finishAllActivities();
        }
    }
}
