/*
 * Gives the app one place to read and write the signed-in user's account data, region codes,
 * payment flags, reminder times and UI switches, with most getter and setter pairs mapping to one
 * fixed preference key through SharedPreferencesUtil. The object caches none of these values, so
 * each such read goes back to SharedPreferencesUtil. Getters pass their own defaults for keys
 * never written, and the login flag is written under two keys at once. Besides the singleton
 * field, the only state held in memory is the speed-test flag at the end, which is never
 * persisted.
 */
package com.ixvonia.cloudsim.config;

import android.annotation.TargetApi;
import android.os.Build;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.ImeiUtil;
import com.ixvonia.cloudsim.utils.EncryptUtils;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;

public class UserInfo {
    /**
     * volatile makes the double-checked locking in getIstance publish a fully constructed object,
     * so a thread that skips the lock never sees a half-built instance.
     */
    private static volatile UserInfo instance;

    private UserInfo() {
    }

    /**
     * The outer null check avoids taking the class lock once the instance exists; the inner one
     * stops two threads that both saw null from each creating an object.
     */
    public static UserInfo getIstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to getIstance, so both names return the same single instance.
     */
    public static UserInfo getInstance() {
        return getIstance();
    }

    /**
     * Passes an empty string as the default, so a user id that was never saved comes back as empty
     * rather than null.
     */
    public String getUserId() {
        String userid = SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_USER_ID", "");
        return userid;
    }

    public void setUserId(String userId) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_USER_ID", userId);
    }

    public String getUserCode() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_USER_CODE", "");
    }

    public void setUserCode(String userCode) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_USER_CODE", userCode);
    }

    public String getAccessToken() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ACCESS_TOKEN", "");
    }

    public void setAccessToken(String accessToken) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ACCESS_TOKEN", accessToken);
    }

    public String getUserName() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_USER_NAME", "");
    }

    public void setUserName(String userName) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_USER_NAME", userName);
    }

    /**
     * Whatever is stored under KEY_USER_PASSWD goes through EncryptUtils.decrypt before it is
     * returned, so the value under this key has to be written through setPasswd for the round trip
     * to give back the original text.
     */
    public String getPasswd() {
        String saveedPasswd = SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_USER_PASSWD", "");
        saveedPasswd = EncryptUtils.decrypt(saveedPasswd);
        return saveedPasswd;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPasswd(String passwd) {
        // Encrypts before storing, so through this method the key holds only what
        // EncryptUtils.encrypt produced, which getPasswd then reverses.
        String passwdToSave = EncryptUtils.encrypt(passwd);
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_USER_PASSWD", passwdToSave);
    }

    /**
     * Set the country name the user's account belongs to
     */
    public void setCountryNameBelong(String countryNameBelong) {
        // The three _BELONG keys for name, code and ISO2 are separate from KEY_COUNTRY_NAME,
        // KEY_COUNTRY_CODE and KEY_ISO2, so the account's home region and the common region are
        // stored independently and writing one never changes the other.
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_COUNTRY_NAME_BELONG", countryNameBelong);
    }

    /**
     * Get the country name the user's account belongs to
     */
    public String getCountryNameBelong() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_COUNTRY_NAME_BELONG", "");
    }

    /**
     * Set the country code the user's account belongs to
     */
    public void setCountryCodeBelong(String countryCodeBelong) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_COUNTRY_CODE_BELONG", countryCodeBelong);
    }

    /**
     * Get the country code the user's account belongs to
     */
    public String getCountryCodeBelong() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_COUNTRY_CODE_BELONG", "");
    }

    /**
     * Set the ISO2 code the user's account belongs to
     */
    public void setIOS2Belong(String iso2) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ISO2_BELONG", iso2);
    }

    /**
     * Get the ISO2 code the user's account belongs to
     */
    public String getIOS2Belong() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ISO2_BELONG", "");
    }

    /**
     * Writes the flag twice: once under "islogin" through the overload without a context, which
     * getLoginState reads back, and once under MARK_LOGIN with the "system_config" argument; both
     * writes have to happen together or the two readers would disagree.
     */
    public void setLoginState(boolean isLogin) {
        SharedPreferencesUtil.putBoolean("islogin",isLogin);
        // UcConnectCtrl.isNeedAutoInit reads this mark when the app starts.
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "system_config", "MARK_LOGIN", isLogin);
    }

    /**
     * Reads only the "islogin" copy; the MARK_LOGIN copy written alongside it is not consulted
     * here.
     */
    public boolean getLoginState(){
        return SharedPreferencesUtil.getBoolean("islogin");
    }

    /**
     * Set the common country name
     */
    public void setCountryName(String countryName) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_COUNTRY_NAME", countryName);
    }

    /**
     * Get the common country name
     */
    public String getCountryName() {
        // Falls back to the default_country_name string resource when nothing is stored, so until
        // setCountryName runs the result follows whichever resource value the device's
        // configuration selects.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_COUNTRY_NAME", CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name));
    }

    /**
     * Set the common country code
     */
    public void setCountryCode(String countryCode) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_COUNTRY_CODE", countryCode);
    }

    /**
     * Get the common country code
     */
    public String getCountryCode() {
        // Like getCountryName, falls back to a string resource, default_country_code, rather than
        // an empty string; getIOS2 below has no such fallback and returns empty.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_COUNTRY_CODE", CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code));
    }


    /**
     * Set the user's common ISO2 code
     */
    public void setIOS2(String iso2) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ISO2", iso2);
    }

    /**
     * Get the user's common ISO2 code
     */
    public String getIOS2() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ISO2", "");
    }

    /**
     * Returns -1 until setCurrentMCC has stored a value, which lets callers tell an unset value
     * from any stored non-negative one.
     */
    public int getCurrentMCC() {
        return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), "KEY_LATEST_MCC", -1);
    }

    public void setCurrentMCC(int mcc) {
        SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), "KEY_LATEST_MCC", mcc);
    }

    public void setUserNameType(String type) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_LOGIN_TYPE", type);
    }

    /*defult loginType is phone number*/
    public String getUserNameType() {
        // Returns the literal "PHONE" until setUserNameType stores another type; the value is
        // stored and read as a plain string with no check against a fixed set.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_LOGIN_TYPE", "PHONE");
    }

    /*paystate*/
    public void setPAYGState(boolean isEnable) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_PAYG", isEnable);
    }

    public boolean getPAYGState() {
        // Defaults to false, so pay-as-you-go counts as off until setPAYGState(true) is saved.
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_PAYG", false);
    }

    public void setPAYGOrderRelationId(String relationId) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_PAYG_ORDER_RELATION_ID", relationId);
    }

    public String getPAYGOrderRelationId() {
        // Defaults to null rather than an empty string, unlike most string getters here, so a
        // caller has to null-check before using the id.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_PAYG_ORDER_RELATION_ID", null);
    }

    /**
     * save cloudSimSlot address in SP.
     *
     * @param cloudSimSlot the slot id for current cloudSim.
     */
    public void setCloudsimSlot(int cloudSimSlot) {
        // Uses the overload without a context, as do the roaming and UI percent setters; their
        // getters also pass no default, so the value seen before any write is whatever
        // SharedPreferencesUtil returns for a missing key.
        SharedPreferencesUtil.putInt("cloud_sim_slot", cloudSimSlot);
    }

    /**
     * get cloudSimSlot address in SP.
     */
    public int getCloudsimSlot() {
        return SharedPreferencesUtil.getInt("cloud_sim_slot");
    }

    /*ROAM DATA State*/
    public boolean getUsingRoamData() {
        return SharedPreferencesUtil.getBoolean("KEY_USING_ROAMING_DATA");
    }

    public void setUsingRoamData(boolean isUsingRoam) {
        SharedPreferencesUtil.putBoolean("KEY_USING_ROAMING_DATA", isUsingRoam);
    }

    /*UI interface percent*/
    public int getUIPercent() {
        return SharedPreferencesUtil.getInt("KEY_UI_PERCENT_SAVE");
    }

    public void setUIPercent(int percent) {
        SharedPreferencesUtil.putInt("KEY_UI_PERCENT_SAVE", percent);
    }

    /*Auto run after boot completed*/
    public boolean isBootAutoRun() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_AUTO_RUN_SW", false);
    }

    public void setBootAutoRun(boolean autorun) {
        SharedPreferencesUtil.putBoolean("KEY_AUTO_RUN_SW", autorun);
    }

    /*Local Softsim SWitch*/
    public void setLocalSoftsimSwitch(boolean usingsoftsim) {
        SharedPreferencesUtil.putBoolean("KEY_LOCAL_SOFTSIM_SWITCH", usingsoftsim);
    }

    public boolean isLocalSoftsimSwitch() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_LOCAL_SOFTSIM_SWITCH", false);
    }

    //用户标识：是否是游客标识已经登录账号标识
    public void setIsAccount(boolean isUpload) {
        // Stores under KEY_IS_TEMP_ACCOUNT with false as the read default, so getIsAccount reports
        // false until this setter has run.
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_IS_TEMP_ACCOUNT", isUpload);
    }

    public boolean getIsAccount() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_IS_TEMP_ACCOUNT", false);
    }

    //是否已经上传标识
    public void setUploadFlag(boolean isUpload) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_IS_UPLOAD", isUpload);
    }

    public boolean getUploadFlag() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_IS_UPLOAD", false);
    }

    //用户原账号
    public void setOriginalAccount(String originalAccount) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ORIGINAL_ACCOUNT", originalAccount);
    }

    public String getOriginalAccount() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ORIGINAL_ACCOUNT", "");
    }

    //临时账号
    public void setTempAccount(String tempAccount) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT", tempAccount);
    }

    public String getTempAccount() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT", "");
    }
    //用户临时账户运营商

    public void setTempAccountMVNO(String tempAccount) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT_MNVO", tempAccount);
    }

    public String getTempAccountMVNO() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT_MNVO", "");
    }

    /**
     * Get the ISO2 object bound to the user's temporary account
     */
    public String getTempAccountISO2() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT_ISO2", "");
    }

    /**
     * Set the ISO2 object bound to the user's temporary account
     */
    public void setTempAccountISO2(String iso2) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_TEMP_ACCOUNT_ISO2", iso2);
    }

    /**
     * Set the first-login flag
     */
    public void setFirstTimeLogin(boolean firstTimeLogin) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_FIRST_LOGIN", firstTimeLogin);
    }

    /**
     * Whether this is the first login
     */
    public boolean isFirstTimeLogin() {
        // Defaults to true, so a fresh install counts as a first login until
        // setFirstTimeLogin(false) is stored.
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_FIRST_LOGIN", true);
    }

    /**
     * Save remaining flow reminder time
     */
    public void setOverplusRemindTime(long overplusRemindTime) {
        SharedPreferencesUtil.putLong(CloudsimApp.getAppContext(), "KEY_OVERPLUS_FLOW_REMIND_TIME", overplusRemindTime);
    }

    /**
     * Get remaining flow reminder time
     */
    public long getOverplusRemindTime() {
        // Returns 0 when no reminder time was saved.
        return SharedPreferencesUtil.getLong(CloudsimApp.getAppContext(), "KEY_OVERPLUS_FLOW_REMIND_TIME", 0);
    }

    /**
     * Save package flow reminder time
     */
    public void setFlowPackageTime(long flowPackageTime) {
        SharedPreferencesUtil.putLong(CloudsimApp.getAppContext(), "KEY_FLOW_PACKAGE_REMIND_TIME", flowPackageTime);
    }

    /**
     * Get package flow reminder time
     */
    public long getFlowPackageTime() {
        return SharedPreferencesUtil.getLong(CloudsimApp.getAppContext(), "KEY_FLOW_PACKAGE_REMIND_TIME", 0);
    }

    /**
     * Save business and customized user remarks
     */
    public void setEnterpriseRemark(String enterpriseRemark) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ENTERPRISE_REMARK", enterpriseRemark);
    }

    /**
     * Gets the business-customized user remarks
     */
    public String getEnterpriseRemark() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ENTERPRISE_REMARK", "");
    }

    /**
     * Save operator code
     */
    public void setMvnoCode(String enterpriseRemark) {
        // The argument, whatever its name, is stored under KEY_MVNO and read back by getMvnoCode.
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_MVNO", enterpriseRemark);
    }

    /**
     * Get the operator code
     */
    public String getMvnoCode() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_MVNO", "");
    }

    public void setCancelTips(boolean tips) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "CANCEL_TIPS", tips);
    }

    public boolean getCancelTips() {
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "CANCEL_TIPS", false);
    }

    public void setBalance(String balance) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "BALANCE", balance);
    }

    public String getBalance() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "BALANCE", "");
    }

    public void setUsingOrderRelationId(String relationId) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_USING_ORDER_RELATION_ID", relationId);
    }

    public String getUsingOrderRelationId() {
        // Like the pay-as-you-go relation id, defaults to null, so callers must null-check.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_USING_ORDER_RELATION_ID", null);
    }

    public void setPrePAYGPrice(String accountPayPrice) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_PRE_PAYG_PRICE", accountPayPrice);
    }

    public String getPrePAYGPrice() {
        // Defaults to the string "0" rather than an empty string, so the unset value still parses
        // as the number zero.
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_PRE_PAYG_PRICE", "0");
    }

    // Names the newer callers use for the accessors above; each reads and writes the same key.
    public boolean isLoggedIn() { return getLoginState(); }
    public void setLoggedIn(boolean isLogin) { setLoginState(isLogin); }
    public String getLoginType() { return getUserNameType(); }
    public void setLoginType(String type) { setUserNameType(type); }
    public String getPassword() { return getPasswd(); }
    public void setUserPassword(String passwd) { setPasswd(passwd); }
    public String getPaygOrderRelationId() { return getPAYGOrderRelationId(); }
    public void setPaygOrderRelationId(String relationId) { setPAYGOrderRelationId(relationId); }
    public boolean isPayg() { return getPAYGState(); }
    public void setPayg(boolean isEnable) { setPAYGState(isEnable); }
    public int getCloudSimSlot() { return getCloudsimSlot(); }
    public void setCloudSimSlot(int cloudSimSlot) { setCloudsimSlot(cloudSimSlot); }
    public boolean isUsingRoamingData() { return getUsingRoamData(); }
    public void setUsingRoamingData(boolean isUsingRoam) { setUsingRoamData(isUsingRoam); }
    public int getUiPercentSave() { return getUIPercent(); }
    public void setUiPercentSave(int percent) { setUIPercent(percent); }
    public boolean isAutoRunSw() { return isBootAutoRun(); }
    public void setAutoRunSw(boolean autorun) { setBootAutoRun(autorun); }
    public String getIso2() { return getIOS2(); }
    public void setIso2(String iso2) { setIOS2(iso2); }
    public String getIso2Belong() { return getIOS2Belong(); }
    public void setIso2Belong(String iso2) { setIOS2Belong(iso2); }
    /**
     * Only a getter alias exists for the temporary-account ISO2; writes still go through
     * setTempAccountISO2.
     */
    public String getTempAccountIso2() { return getTempAccountISO2(); }
    public int getLatestMcc() { return getCurrentMCC(); }
    public void setLatestMcc(int mcc) { setCurrentMCC(mcc); }
    public void setPrePaygPrice(String price) { setPrePAYGPrice(price); }
    public long getFlowPackageRemindTime() { return getFlowPackageTime(); }
    public void setFlowPackageRemindTime(long time) { setFlowPackageTime(time); }

    /**
     * Delegates straight to ImeiUtil instead of reading a preference key, unlike the other account
     * fields here.
     */
    public String getImei() {
        return ImeiUtil.getImei();
    }

    /**
     * Organisation code of the user's operator, as the MVNO parameter query returns it.
     */
    public String getOrgCode() {
        return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), "KEY_ORG_CODE", "");
    }

    public void setOrgCode(String orgCode) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), "KEY_ORG_CODE", orgCode);
    }

    public void setCloudsimConnected(boolean connected) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_CLOUDSIM_CONNECTED", connected);
    }

    /**
     * Time (ms) at which the stop-connection animation was started.
     */
    public void setStopConnectAnim(long time) {
        SharedPreferencesUtil.putLong(CloudsimApp.getAppContext(), "KEY_STOP_CONNECT_ANIM", time);
    }

    /**
     * Whether the one-time hint of the quick operator switch screen was shown already.
     */
    public boolean isShow() {
        // Defaults to false, so the hint counts as not shown until setShow(true) is stored.
        return SharedPreferencesUtil.getBoolean(CloudsimApp.getAppContext(), "KEY_SWITCH_HINT_SHOWN", false);
    }

    public void setShow(boolean show) {
        SharedPreferencesUtil.putBoolean(CloudsimApp.getAppContext(), "KEY_SWITCH_HINT_SHOWN", show);
    }

    /**
     * True while a network speed test of the operator switch runs; kept in memory only.
     */
    private volatile boolean switchNetTestingSpeed;

    /**
     * volatile lets a flag set on one thread be seen by a check on another without locking; being
     * a plain field on the singleton, it starts false in every new process.
     */
    public boolean isSwitchNetTestingSpeed() {
        return switchNetTestingSpeed;
    }

    public void setSwitchNetTestingSpeed(boolean testing) {
        switchNetTestingSpeed = testing;
    }
}
