/*
 * Reads the radio technology codes from ServiceState by field name through reflection, once, when
 * the class is first used. It exposes them as static ints that CloudsimAppWidget.toVsimRat
 * compares against network types. Only the IWLAN field is checked for absence; when it is missing,
 * radioTechIwlan keeps its default of 0. The other codes are cast from the reflected value without
 * a check.
 */
package com.ixvonia.cloudsim.widget;

import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ReflectUtil;

public class RadioTechnology {
  public static int radioTechGprs;
  public static int radioTechEdge;
  public static int radioTechGsm;
  public static int radioTechIs95a;
  public static int radioTechIs95b;
  public static int radioTechRtt1x;
  public static int radioTechUmts;
  public static int radioTechHsdpa;
  public static int radioTechHsupa;
  public static int radioTechHspa;
  public static int radioTechHspap;
  public static int radioTechEvdo0;
  public static int radioTechEvdoA;
  public static int radioTechEvdoB;
  public static int radioTechEhrpd;
  public static int radioTechLte;
  public static int radioTechIwlan;

  static {
    radioTechGprs = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_GPRS");
    radioTechEdge = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_EDGE");
    radioTechGsm = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_GSM");
    radioTechIs95a = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_IS95A");
    radioTechIs95b = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_IS95B");
    radioTechRtt1x = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_1xRTT");
    radioTechUmts = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_UMTS");
    radioTechHsdpa = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_HSDPA");
    radioTechHsupa = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_HSUPA");
    radioTechHspa = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_HSPA");
    radioTechHspap = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_HSPAP");
    radioTechEvdo0 = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_EVDO_0");
    radioTechEvdoA = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_EVDO_A");
    radioTechEvdoB = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_EVDO_B");
    radioTechEhrpd = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_EHRPD");
    radioTechLte = (Integer)ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_LTE");
    // IWLAN is read into an Object first, so a missing field leaves the int at 0 instead of
    // unboxing a null.
    Object iwlan = ReflectUtil.getStaticField("android.telephony.ServiceState", "RIL_RADIO_TECHNOLOGY_IWLAN");
    if (iwlan != null) {
      radioTechIwlan = (Integer)iwlan;
    }

    // Only the six codes that toVsimRat maps to class 2 are written to the log.
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_GPRS:= " + radioTechGprs);
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_EDGE:= " + radioTechEdge);
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_GSM:= " + radioTechGsm);
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_IS95A:= " + radioTechIs95a);
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_IS95B:= " + radioTechIs95b);
    AppLogger.traceMsg("RIL_RADIO_TECHNOLOGY_1xRTT:= " + radioTechRtt1x);
  }

}
