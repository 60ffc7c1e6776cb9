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
public class SystemConfig {

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class Singleton {
        private static SystemConfig instance = new SystemConfig();
    }

    public static SystemConfig getInstance() {
        return Singleton.instance;
    }

    /**
     * Get the server mode
     */
    public int getAssServer() {
        // With nothing stored, this falls back to CloudSimServiceConst.SERVERMODE.
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ASS_SERVER", CloudSimServiceConst.SERVERMODE);
    }

    /**
     * Set the server mode
     */
    public void setAssServer(int serverMode) {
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
    public boolean isSerDoOtaSerOnly() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DO_OTA_SER_ONLY", false);
    }

    /**
     * Set whether the service needs to be upgraded
     */
    public void setSerDoOtaSerOnly(boolean startOta) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_DO_OTA_SER_ONLY", startOta);
    }

    /**
     * Get the QXDM log capture switch
     */
    public boolean isSerCatchQxdm() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "system_config", "KEY_SER_CATCH_QXDM", false);
    }

    /**
     * Set the QXDM log capture switch
     */
    public void setSerCatchQxdm(boolean qxSwt) {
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
    public String getConfigString(String accountConfigName) {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "system_config", accountConfigName, "");
    }

    public void setConfigString(String accountConfigName, String ConfigVaule) {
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
    public int getRomLanguage() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ROM_LANUAGE", 0);
    }

    /**
     * Set ROM language
     */
    public void setRomLanguage(int lanuage) {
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
    public void setSerDoingOta(boolean startOta) {
        setSerUpgradeNow(startOta);
    }

    public boolean isRememberPw() {
        return getRemeberPW();
    }

    public void setRememberPw(boolean flag) {
        setRemeberPW(flag);
    }

    /**
     * The environment whose OEM server settings are applied now; getEnvSelect is the one chosen.
     */
    public int getEnvUsing() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "system_config", "KEY_ENV_USING", 0);
    }

    public void setEnvUsing(int env) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_ENV_USING", env);
    }

    public void setChooseCity(int city) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "system_config", "KEY_CHOOSE_CITY", city);
    }

    /**
     * OEM server settings (see OemConfigManager). Each is stored under KEY_ plus its name and
     * reads "" until set.
     */
    private String getOem(String name) {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "system_config", "KEY_" + name, "");
    }

    private void setOem(String name, String value) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "system_config", "KEY_" + name, value);
    }

    public String getServerMode() { return getOem("SERVER_MODE"); }
    public void setServerMode(String serverMode) { setOem("SERVER_MODE", serverMode); }
    public String getServerName() { return getOem("SERVER_NAME"); }
    public void setServerName(String serverName) { setOem("SERVER_NAME", serverName); }
    public String getBaseUrl() { return getOem("BASE_URL"); }
    public void setBaseUrl(String url) { setOem("BASE_URL", url); }
    public String getUpgradeUrl() { return getOem("UPGRADE_URL"); }
    public void setUpgradeUrl(String url) { setOem("UPGRADE_URL", url); }
    public String getPayAlipayBaseUrl() { return getOem("PAY_ALIPAY_BASE_URL"); }
    public void setPayAlipayBaseUrl(String url) { setOem("PAY_ALIPAY_BASE_URL", url); }
    public String getPayPaypalBaseUrl() { return getOem("PAY_PAYPAL_BASE_URL"); }
    public void setPayPaypalBaseUrl(String url) { setOem("PAY_PAYPAL_BASE_URL", url); }
    public String getPayWeixinBaseUrl() { return getOem("PAY_WEIXIN_BASE_URL"); }
    public void setPayWeixinBaseUrl(String url) { setOem("PAY_WEIXIN_BASE_URL", url); }
    public String getMVNO_CODE() { return getOem("MVNO_CODE"); }
    public void setMVNO_CODE(String code) { setOem("MVNO_CODE", code); }
    public String getMERCHANT_CODE() { return getOem("MERCHANT_CODE"); }
    public void setMERCHANT_CODE(String code) { setOem("MERCHANT_CODE", code); }
    public String getMerchantCodeForWeixin() { return getOem("MERCHANT_CODE_FOR_WEIXIN"); }
    public void setMerchantCodeForWeixin(String code) { setOem("MERCHANT_CODE_FOR_WEIXIN", code); }
    public String getCLIENTID() { return getOem("CLIENTID"); }
    public void setCLIENTID(String id) { setOem("CLIENTID", id); }
    public String getCLIENTSECRET() { return getOem("CLIENTSECRET"); }
    public void setCLIENTSECRET(String secret) { setOem("CLIENTSECRET", secret); }
    public String getPARTNERCODE() { return getOem("PARTNERCODE"); }
    public void setPARTNERCODE(String code) { setOem("PARTNERCODE", code); }
    public String getEnterpriseCode() { return getOem("ENTERPRISE_CODE"); }
    public void setEnterpriseCode(String code) { setOem("ENTERPRISE_CODE", code); }
    public String getImageConfigUrl() { return getOem("IMAGE_CONFIG_URL"); }
    public void setImageConfigUrl(String url) { setOem("IMAGE_CONFIG_URL", url); }
    public String getProductId() { return getOem("PRODUCT_ID"); }
    public void setProductId(String productId) { setOem("PRODUCT_ID", productId); }
    public String getCfgVersion() { return getOem("CFG_VERSION"); }
    public void setCfgVersion(String cfgVersion) { setOem("CFG_VERSION", cfgVersion); }
}
