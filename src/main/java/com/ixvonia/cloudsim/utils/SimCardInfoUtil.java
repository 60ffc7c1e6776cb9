/*
 * Queries the platform's TelephonyManager and SubscriptionManager about the SIM in a given slot:
 * readiness, IMSI, subscription id, carrier name and whether the phone type is CDMA. Slot numbers
 * are mapped to subscriptions through getActiveSubscriptionInfoForSimSlotIndex. getSubIdBySlot
 * returns -1 when a slot has no active subscription, and isChinaTelecom builds on that id.
 * isChinaTelecomOld works from an IMSI string instead, such as one returned by getImsiBySlot.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class SimCardInfoUtil {
	/** 
	 * 判断卡是否存在，判断状态就行啦
	 */
	public static boolean isSimReady(int slot,Context ctx){ 
        // Only SIM_STATE_READY yields true; every other state falls through the switch and keeps
        // false.
        boolean isReady = false; 
        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
        //获取sim卡的状态 
        int simState = telephonyManager.getSimState(slot); 
        switch (simState) { 
        case TelephonyManager.SIM_STATE_ABSENT: 
                isReady = false; 
                break; 
        case TelephonyManager.SIM_STATE_READY: 
                isReady = true; 
                break; 
        } 
        return isReady; 
	}
    public static String getImsiBySlot(int slot,Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
        // This is null when the slot has no active subscription; the IMSI then stays null and null
        // is returned.
        SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
		String imsi = null;
		if(subscriptionInfo!=null){
			int subId = subscriptionInfo.getSubscriptionId();
			 imsi = telephonyManager.getSubscriberId(subId);
		}
        JLog.d("getImsiBySlot: imsi="+imsi+"; slot="+ slot);
        return imsi;
    }
    
    public static int getSubIdBySlot(int slot,Context ctx) {
    	// -1 is the value isChinaTelecom checks for to detect a slot without an active
    	// subscription.
    	int subId = -1;
    	TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	int simState = telephonyManager.getSimState(0);
    	SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
    	SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
    	if(subscriptionInfo!=null){
    		subId = subscriptionInfo.getSubscriptionId();
    	}
    	JLog.d("getImsiBySlot: slot="+slot + "; subId="+subId);
    	return subId;
    }

    public static String getOperatorNameBySlot(int slot,Context ctx) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
        SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        JLog.d("getOperatorNameBySlot: slot="+ slot+"; subscriptionInfo="+subscriptionInfo);
        return subscriptionInfo.getCarrierName().toString();
    }

	public static boolean isChinaTelecom(int slot,Context ctx) {
		boolean isChinaTelecom = false;
		// Any exception thrown while looking up the subscription or the phone type is printed, and
		// the result stays false.
		try{
			int subId = getSubIdBySlot(slot,ctx);
			if(subId==-1){
				isChinaTelecom = false;
				JLog.d("isChinaTelecom return false");
			}else {
				TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				int phoneType = telephonyManager.getCurrentPhoneType(subId);
				JLog.d("isChinaTelecom = " + (phoneType == TelephonyManager.PHONE_TYPE_CDMA) + ";slot=" + slot);
				// True only when the subscription's current phone type is PHONE_TYPE_CDMA; any
				// other type gives false.
				isChinaTelecom = phoneType == TelephonyManager.PHONE_TYPE_CDMA;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return isChinaTelecom;

	}

	public static boolean isChinaTelecomOld(String imsi) {
		boolean isChinaTelecom = false;
		// Requires more than five characters, so a five-character string is rejected. Otherwise
		// the first five characters are compared, ignoring case, against three fixed codes.
		if (imsi != null && imsi.length() > 5) {
			String mnc = imsi.substring(0, 5);
			if (mnc.equalsIgnoreCase("46003")
					|| mnc.equalsIgnoreCase("46005")
					|| mnc.equalsIgnoreCase("46011")) {
				isChinaTelecom = true;
			}
		}
		JLog.d("isChinaTelecom="+isChinaTelecom+";imsi="+imsi);
		return isChinaTelecom;
	}
}
