package com.ixvonia.cloudsim.widget;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class TelephonyIntents {
  public static String signalStrengthAction;

  static {
    Object action = ReflectUtil.getStaticField("com.android.internal.telephony.TelephonyIntents", "ACTION_SIGNAL_STRENGTH_CHANGED");
    // The hidden field is gone on newer SDKs; its value was this action.
    signalStrengthAction = action != null ? action.toString() : "android.intent.action.SIG_STR";
    AppLogger.traceMsg("ACTION_SERVICE_STATE_CHANGED:= " + signalStrengthAction);
  }

}
