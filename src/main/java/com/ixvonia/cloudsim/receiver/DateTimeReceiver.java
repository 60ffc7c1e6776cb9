/*
 * Reapplies the logging configuration through LogConfigurator whenever the time zone changes; any
 * other broadcast is only logged.
 */
package com.ixvonia.cloudsim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.logging.LogConfigurator;

public class DateTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.traceMsg("---onReceive() start!---");
        String action = intent.getAction();
        // Comparing against the constant first keeps a null action from throwing.
        if("android.intent.action.TIMEZONE_CHANGED".equals(action)){
            AppLogger.traceMsg("---TIMEZONE_CHANGED!---");
            LogConfigurator.configure();
        }
        else{
            AppLogger.traceMsg("---TIMEZONE_CHANGED not !---");
        }
    }

}
