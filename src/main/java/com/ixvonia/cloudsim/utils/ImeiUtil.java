/*
 * Returns the device IMEI for slot index 1, reading the "gsm.device.imei" telephony property first
 * and asking TelephonyManager.getImei only when that property is empty. Any exception is printed
 * and swallowed, so callers get whatever value was read before the failure, "" if none.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;

public class ImeiUtil {
    public final static int SLOT_IMEI=1;

    public static String getImei() {
        String imei="";
        try {
            imei = TelephonyManager.getTelephonyProperty(SLOT_IMEI, "gsm.device.imei", "");
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager teleMnger  = ((TelephonyManager) CloudsimApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
                if (teleMnger != null)
                    imei =teleMnger.getImei(SLOT_IMEI);
                JLog.v("ImeiUtil getimei2 from system api: "+imei);
            } else {
                JLog.v("ImeiUtil getimei2 from telephonyproperty: "+imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
