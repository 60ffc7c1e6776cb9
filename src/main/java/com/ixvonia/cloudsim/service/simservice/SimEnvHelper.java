package com.ixvonia.cloudsim.service.simservice;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.AccountHistoryDbHelper;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.OemConfigManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SimUtil;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.framework.ui.FlowOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM environment of a start: which slot the cloud SIM takes, the physical SIM's MCC, and the
 * user's local packages (the UserAVLFlowDao table that UpdateLocalOrderTask keeps). A package's
 * softsim counts as configured when the boolean preference under its relation id is true.
 */
public class SimEnvHelper {

    private static final String TAG = "SimEnvHelper";

    /** Applies the server environment (1-based key set; lower values read set 1) off the UI thread. */
    public static void changeServerEnvironment(final int select) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OemConfigManager.getInstance().initEnvironment(select);
                } catch (Exception e) {
                    AppLogger.errorMsgWithTag(TAG, "changeServerEnvironment " + select + " " + e.getMessage());
                }
            }
        });
    }

    /** The PAYG order, as PaygManager builds it when PAYG is turned on. */
    public static FlowOrder createPaygOrder() {
        return new FlowOrder(UserInfo.getInstance().getPaygOrderRelationId(), new int[]{0}, System.currentTimeMillis(), -1, 4);
    }

    /** The current user's local packages that can still be used: in use, valid or not yet activated. */
    public static ArrayList<UserAvailableFb.DataBean.DataListBean> getPendingFlowPackages() {
        ArrayList<UserAvailableFb.DataBean.DataListBean> packages = new ArrayList<>();
        try {
            AccountHistoryDbHelper.ensureSugarContext();
            Gson gson = new Gson();
            List<UserAVLFlowDao> rows = UserAVLFlowDao.find(UserAVLFlowDao.class, "customerId = ?", UserInfo.getInstance().getUserId());
            for (UserAVLFlowDao row : rows) {
                UserAvailableFb.DataBean.DataListBean bean = gson.fromJson(row.getGoodsJsonData(), UserAvailableFb.DataBean.DataListBean.class);
                if (bean != null && ("IN_USING".equals(bean.getStatus()) || "VALID".equals(bean.getStatus())
                        || "NOT_ACTIVATED".equals(bean.getStatus()))) {
                    packages.add(bean);
                }
            }
        } catch (Exception e) {
            AppLogger.errorMsgWithTag(TAG, "getPendingFlowPackages " + e.getMessage());
        }
        return packages;
    }

    public static boolean hasPendingFlowPackages() {
        return !getPendingFlowPackages().isEmpty();
    }

    /** Local packages whose softsim is not configured yet. */
    public static ArrayList<UserAvailableFb.DataBean.DataListBean> getPackagesNeedingConfig() {
        ArrayList<UserAvailableFb.DataBean.DataListBean> packages = new ArrayList<>();
        for (UserAvailableFb.DataBean.DataListBean bean : getPendingFlowPackages()) {
            if (!PreferenceHelper.getBoolean(bean.getRelationId())) {
                packages.add(bean);
            }
        }
        return packages;
    }

    public static boolean shouldRestoreLocalPackages() {
        return !getPackagesNeedingConfig().isEmpty();
    }

    /** How many of the packages cover the country (ISO2), configured or not. */
    public static int countFlowPackagesForMcc(String iso2, ArrayList<UserAvailableFb.DataBean.DataListBean> packages) {
        int count = 0;
        for (UserAvailableFb.DataBean.DataListBean bean : packages) {
            if (covers(bean, iso2)) {
                count++;
            }
        }
        return count;
    }

    /** The packages that cover the country (ISO2) and whose softsim is configured, so they can start. */
    public static ArrayList<UserAvailableFb.DataBean.DataListBean> getFlowPackagesForMcc(String iso2, ArrayList<UserAvailableFb.DataBean.DataListBean> packages) {
        ArrayList<UserAvailableFb.DataBean.DataListBean> list = new ArrayList<>();
        for (UserAvailableFb.DataBean.DataListBean bean : packages) {
            if (covers(bean, iso2) && PreferenceHelper.getBoolean(bean.getRelationId())) {
                list.add(bean);
            }
        }
        return list;
    }

    private static boolean covers(UserAvailableFb.DataBean.DataListBean bean, String iso2) {
        if (bean.getIso2List() == null) {
            return false;
        }
        for (String country : bean.getIso2List()) {
            if (country != null && country.equalsIgnoreCase(iso2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package to start without asking: the one in use, else an activated (valid) one. A package
     * that needs a physical seed (sim card type "0") is skipped when no physical seed can be used.
     * Null when only not-activated packages are left.
     */
    public static UserAvailableFb.DataBean.DataListBean selectStartFlowPackage(boolean physicalSimEnabled, ArrayList<UserAvailableFb.DataBean.DataListBean> list) {
        UserAvailableFb.DataBean.DataListBean valid = null;
        for (UserAvailableFb.DataBean.DataListBean bean : list) {
            boolean needsPhysical = bean.getAttrMap() != null && "0".equals(bean.getAttrMap().getSimCardType());
            if (needsPhysical && !physicalSimEnabled) {
                continue;
            }
            if ("IN_USING".equals(bean.getStatus())) {
                return bean;
            }
            if (valid == null && "VALID".equals(bean.getStatus())) {
                valid = bean;
            }
        }
        return valid;
    }

    /** The MCC of the physical SIM, or "" without one. */
    public static String getSimMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static boolean hasAnyPhysicalSim(Context context) {
        return SimUtil.isSimReady(0, context) || SimUtil.isSimReady(1, context);
    }

    public static boolean hasNoPhysicalCard(Context context) {
        return !hasAnyPhysicalSim(context);
    }

    /** A physical SIM can seed: exactly one slot holds a ready SIM, leaving the other for the cloud SIM. */
    public static boolean isPhyOnlySeedModeAvailable(Context context) {
        return getCloudSimSlotForPhyType(context) != -1;
    }

    /** With a physical seed the cloud SIM takes the other slot; -1 when no slot is free or no SIM seeds. */
    public static int getCloudSimSlotForPhyType(Context context) {
        boolean sim1 = SimUtil.isSimReady(0, context);
        boolean sim2 = SimUtil.isSimReady(1, context);
        if (sim1 == sim2) {
            return -1;
        }
        return sim1 ? 1 : 0;
    }

    /** With a soft seed the cloud SIM takes the slot the user chose, else the first slot without a SIM. */
    public static int getCloudSimSlotForSoftType(Context context) {
        int chosen = UserInfo.getInstance().getCloudSimSlot();
        if (chosen == 0 || chosen == 1) {
            return chosen;
        }
        return SimUtil.isSimReady(0, context) ? 1 : 0;
    }

    public static int getCloudSimSlotForPayg(Context context) {
        return getCloudSimSlotForSoftType(context);
    }
}
