/*
 * Reports on the SIM in a given slot by mapping the slot to an active subscription id and querying
 * TelephonyManager with that id. isSimReady and isChinaTelecom build on getSubIdBySlot, and
 * getServiceState reaches a hidden per-subscription method through reflection. A slot with no
 * active subscription yields -1, which isChinaTelecom treats as no card. Failures are logged and
 * turned into false or null rather than thrown.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class SimUtil {
    public static boolean isSimReady(int slotId, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            int simState = tm.getSimState(slotId);
            // A ready SIM counts as usable when its service state is in service, or when no
            // service state could be read at all.
            if (simState == TelephonyManager.SIM_STATE_READY) {
                ServiceState ss = getServiceState(slotId, context);
                if (ss == null || (null != ss && ss.getState() == ServiceState.STATE_IN_SERVICE)) {
                    return true;
                }
            }
            Log.d("isSimReady", "isSimReady  simState=" + simState);
        } catch (Exception e) {
            AppLogger.errorMsg("isSimReady Exception " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static ServiceState getServiceState(int simId, Context context) {
        ServiceState serviceState = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

            if (null == telephonyManager) {
                AppLogger.errorMsg("telephonyManager is null");
                return serviceState;
            }
            int subId = SimUtil.getSubIdBySlot(simId, context);

            // The per-subscription query is tried only above API 23. On older systems the result
            // stays null, which isSimReady accepts.
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    // getServiceStateForSubscriber is not public API, so it is looked up by name,
                    // and any failure leaves the state null.
                    Method method = telephonyManager.getClass().getMethod("getServiceStateForSubscriber", int.class);
                    serviceState = (ServiceState) method.invoke(telephonyManager, subId);
                    AppLogger.traceMsg("ServiceState slot = " + simId + " state = " + serviceState.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceState;
    }

    /**
     * 根据槽获取sub_id
     */
    public static int getSubIdBySlot(int slotSIM, Context ctx) {
        // Stays -1 when the slot has no active subscription. This method catches nothing, so
        // errors reach the caller's try block.
        int subId = -1;


        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState(0);

        SubscriptionManager subManager = SubscriptionManager.from(ctx);
        SubscriptionInfo sir = subManager.getActiveSubscriptionInfoForSimSlotIndex(slotSIM);

        if (sir != null) {
            subId = sir.getSubscriptionId();
        }
        AppLogger.traceMsg("getImsiBySlot: slot=" + slotSIM + "; subId=" + subId);

        return subId;
    }

    /**
     * 判断当前卡是否为电信卡
     */
    public static boolean isChinaTelecom(int thisSlot,Context context) {
        //1.判断当前卡的类型

        int isChinaTelecom = 0;
        boolean isTelecom=false;
        try {

            int subid=getSubIdBySlot(thisSlot,context);
            if (subid==-1){//表示无卡
                AppLogger.traceMsg("isChinaTelecom return false");
                return false;
            }
            // getCurrentPhoneType is called with the subscription id. A null result fails the int
            // cast and lands in the catch below, giving false.
            isChinaTelecom= (int) ReflectUtil.invokeMethod("android.telephony.TelephonyManager",
                    "getCurrentPhoneType", (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                    new Class[]{int.class},new Integer[]{subid});
            // A phone type of 2 is TelephonyManager.PHONE_TYPE_CDMA, which this code takes as the
            // telecom card.
            AppLogger.traceMsg("isChinaTelecom = " + (isChinaTelecom == 2) + ";slot=" + thisSlot);
            //isChinaTelecom == 2:电信卡
            return isTelecom=isChinaTelecom==2?true:false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTelecom;


    }
}
