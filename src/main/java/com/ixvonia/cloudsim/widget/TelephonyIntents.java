package com.ixvonia.cloudsim.widget;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class TelephonyIntents {
  public static String signalStrengthAction;

  static {
    signalStrengthAction = ReflectUtil.getStaticField("com.android.internal.telephony.TelephonyIntents", "ACTION_SIGNAL_STRENGTH_CHANGED").toString();
    AppLogger.traceMsg("ACTION_SERVICE_STATE_CHANGED:= " + signalStrengthAction);
  }

}
