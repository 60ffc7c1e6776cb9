package com.ixvonia.cloudsim.config;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.CloudSimServiceConst;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;

/**
 * Every setting lives in the "system_config" preference file and is read or written on each call,
 * so nothing is kept in fields. The key strings are persisted, so renaming one loses the value
 * already stored under it.
 */
public class SysConf {

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class Singleton {
        private static SysConf instance = new SysConf();
    }

    public static SysConf getInstance() {
        return Singleton.instance;
    }

    /**
     * Get the server mode
     */
    public int getServerMode() {
        // With nothing stored, this falls back to CloudSimServiceConst.SERVERMODE.
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ASS_SERVER", CloudSimServiceConst.SERVERMODE);
    }

    /**
     * Set the server mode
     */
    public void setServerMode(int serverMode) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_ASS_SERVER", serverMode);
    }

    /**
     * Gets the environment configuration
     */
    public int getEnvSelect() {
        // Returns 3 until a value has been saved.
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ENV_SELECT", 3);
    }

    public void setEnvSelect(int serverSel) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_ENV_SELECT", serverSel);
    }

    /**
     * Whether a service upgrade is in progress
     */
    public boolean isSerUpgradeNow() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DOING_OTA", false);
    }

    public void setSerUpgradeNow(boolean startOta) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DOING_OTA", startOta);
    }

    /**
     * Does the service need to be upgraded
     */
    public boolean isDoSerUpgrade() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DO_OTA_SER_ONLY", false);
    }

    /**
     * Set whether the service needs to be upgraded
     */
    public void setDoSerUpgrade(boolean startOta) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DO_OTA_SER_ONLY", startOta);
    }

    /**
     * Get the QXDM log capture switch
     */
    public boolean getQxdmSwitch() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_CATCH_QXDM", false);
    }

    /**
     * Set the QXDM log capture switch
     */
    public void setQxdmSwitch(boolean qxSwt) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_CATCH_QXDM", qxSwt);
    }

    /**
     * Whether to show the upgrade hint
     */
    public boolean isUpgradeHint() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_UPGRADE_HINT", false);
    }

    public void setUpgradeHint(boolean hint) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_UPGRADE_HINT", hint);
    }

    /**
     * The caller's name is used as the preference key itself, so it shares the file with the KEY_
     * entries here, and a matching name would overwrite one of them. Returns "" when absent.
     */
    public String getIVvariable(String accountConfigName) {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "system_config", accountConfigName, "");
    }

    public void setIVvariable(String accountConfigName, String ConfigVaule) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "system_config", accountConfigName, ConfigVaule);
    }

    /**
     * Get the progress selection
     */
    public int getProgressSelect() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_PROGRESS_SELECT", 0);
    }

    /**
     * Set the progress selection
     */
    public void setProgressSelect(int progressType) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_PROGRESS_SELECT", progressType);
    }

    /**
     * get rom languange
     */
    public int getRomLanuage() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ROM_LANUAGE", 0);
    }

    /**
     * Set ROM language
     */
    public void setRomLanuage(int lanuage) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_ROM_LANUAGE", lanuage);
    }

    /**
     * Gets the service operator selected by the user
     */
    public int getBussMVNOChoose() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_BUSS_MVNO_CHOOSE", 0);
    }

    /**
     * 保存用户选择的运营商类型，并切换对应的接入参数
     *
     * @param mvnoChooseType MVNO code chosen by the user
     */
    public void setBussMVNOChoose(String mvnoChooseType) {
        // Any code other than the three known ones keeps 0, so it gets the CN parameters below. A
        // null argument throws NullPointerException at the first equals.
        int mvnoChoose = 0;
        if (mvnoChooseType.equals(AccessParamConst.MVNO_CODE_BUSINESS_FUT_CN)) {
            mvnoChoose = 0;
        } else if (mvnoChooseType.equals(AccessParamConst.MVNO_CODE_BUSINESS_FUT_US)) {
            mvnoChoose = 1;
        } else if (mvnoChooseType.equals(AccessParamConst.MVNO_CODE_BUSINESS_FUT_EU)) {
            mvnoChoose = 2;
        }
        // This switches the static access parameters in AccessParamConst for the running process.
        // Only the index is persisted below.
        switch (mvnoChoose) {
            case 0:
                AccessParamConst.MVNO_CODE = AccessParamConst.MVNO_CODE_BUSINESS_FUT_CN;
                AccessParamConst.MERCHANT_CODE = "00";
                AccessParamConst.CLIENTID = "YOUR_CLIENT_ID_CN";
                AccessParamConst.CLIENTSECRET = "YOUR_CLIENT_SECRET_CN";
                AccessParamConst.PARTNERCODE = AccessParamConst.PARTNERCODE_BUSINESS_FUT_CN;
                break;
            case 1:
                AccessParamConst.MVNO_CODE = AccessParamConst.MVNO_CODE_BUSINESS_FUT_US;
                AccessParamConst.MERCHANT_CODE = "00";
                AccessParamConst.CLIENTID = "YOUR_CLIENT_ID_US";
                AccessParamConst.CLIENTSECRET = "YOUR_CLIENT_SECRET_US";
                AccessParamConst.PARTNERCODE = AccessParamConst.PARTNERCODE_BUSINESS_FUT_US;
                break;
            case 2:
                AccessParamConst.MVNO_CODE = AccessParamConst.MVNO_CODE_BUSINESS_FUT_EU;
                AccessParamConst.MERCHANT_CODE = "00";
                AccessParamConst.CLIENTID = "YOUR_CLIENT_ID_EU";
                AccessParamConst.CLIENTSECRET = "YOUR_CLIENT_SECRET_EU";
                AccessParamConst.PARTNERCODE = AccessParamConst.PARTNERCODE_BUSINESS_FUT_EU;
                break;
        }
        // The stored index is 0 (CN), 1 (US) or 2 (EU). It is what getBussMVNOChoose returns, and
        // that getter's default of 0 matches the CN branch.
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_BUSS_MVNO_CHOOSE", mvnoChoose);
    }

    public void setRemeberPW(boolean flag) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_REMEBERPW", flag);
    }

    public boolean getRemeberPW() {
        // Defaults to true, so remembering the password is on until it is set false.
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_REMEBERPW", true);
    }

    public void setNoAutoStartIso2List(String iso2list) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "system_config", "KEY_NO_AUTO_START_ISO2_LIST", iso2list);
    }

    public String getNoAutoStartIso2List() {
        // Returns "," rather than "" when no list has been saved.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "system_config", "KEY_NO_AUTO_START_ISO2_LIST", ",");
    }
}
