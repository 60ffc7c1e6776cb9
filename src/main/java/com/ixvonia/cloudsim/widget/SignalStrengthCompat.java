/*
 * Reads the SignalStrength level constants by reflection once, on first use, and fills the five
 * values that CloudsimAppWidget.toSingleLevel compares against getLevel(). fromBundle turns a
 * signal broadcast's extras into a SignalStrength by calling a static factory reflectively.
 */
package com.ixvonia.cloudsim.widget;

import android.os.Bundle;
import android.telephony.SignalStrength;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class SignalStrengthCompat {
  // Signal Strength
  public static int SIGNAL_STRENGTH_GREAT;
  public static int SIGNAL_STRENGTH_GOOD;
  public static int SIGNAL_STRENGTH_MODERATE;
  public static int SIGNAL_STRENGTH_POOR;
  public static int SIGNAL_STRENGTH_NONE_OR_UNKNOWN;

  static {
    // Signal Strength
    SIGNAL_STRENGTH_GREAT =  (Integer)ReflectUtil.getStaticField("android.telephony.SignalStrength", "SIGNAL_STRENGTH_GREAT");
    SIGNAL_STRENGTH_GOOD = (Integer)ReflectUtil.getStaticField("android.telephony.SignalStrength", "SIGNAL_STRENGTH_GOOD");
    SIGNAL_STRENGTH_MODERATE = (Integer)ReflectUtil.getStaticField("android.telephony.SignalStrength", "SIGNAL_STRENGTH_MODERATE");
    SIGNAL_STRENGTH_POOR = (Integer)ReflectUtil.getStaticField("android.telephony.SignalStrength", "SIGNAL_STRENGTH_POOR");
    SIGNAL_STRENGTH_NONE_OR_UNKNOWN = (Integer)ReflectUtil.getStaticField("android.telephony.SignalStrength", "SIGNAL_STRENGTH_NONE_OR_UNKNOWN");

    AppLogger.traceMsg("SIGNAL_STRENGTH_GREAT:= " + SIGNAL_STRENGTH_GREAT);
    AppLogger.traceMsg("SIGNAL_STRENGTH_GOOD:= " + SIGNAL_STRENGTH_GOOD);
    AppLogger.traceMsg("SIGNAL_STRENGTH_MODERATE:= " + SIGNAL_STRENGTH_MODERATE);
    AppLogger.traceMsg("SIGNAL_STRENGTH_POOR:= " + SIGNAL_STRENGTH_POOR);
    AppLogger.traceMsg("SIGNAL_STRENGTH_NONE_OR_UNKNOWN:= " + SIGNAL_STRENGTH_NONE_OR_UNKNOWN);
  }

  public static SignalStrength fromBundle(Bundle bundle) {
    Class<?>[] type = new Class<?>[]{ Bundle.class };
    Object[] value = new Object[]{ bundle };
    // The null target makes ReflectUtil call newFromBundle as a static method. The result is
    // returned without any further check.
    return (SignalStrength)ReflectUtil.invokeMethod("android.telephony.SignalStrength", "newFromBundle", null, type, value);
  }

}
