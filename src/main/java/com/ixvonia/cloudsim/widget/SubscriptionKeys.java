/*
 * Holds the subscription extra key read by reflection from PhoneConstants, or null if that field
 * can't be read. The widget uses it to read the subId from signal broadcasts.
 */
package com.ixvonia.cloudsim.widget;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class SubscriptionKeys {
  public static String subscriptionKey;

  static {
    Object key = ReflectUtil.getStaticField("com.android.internal.telephony.PhoneConstants", "SUBSCRIPTION_KEY");
    subscriptionKey = key != null ? key.toString() : null;
    AppLogger.traceMsg("SUBSCRIPTION_KEY:= " + subscriptionKey);
  }

}
