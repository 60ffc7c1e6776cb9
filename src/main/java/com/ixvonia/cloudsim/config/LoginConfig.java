package com.ixvonia.cloudsim.config;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;

/**
 * 用户信息和配置信息
 */
public class LoginConfig {

	// 配置文件名
	public static final String UserXM_PREFERENCE_NAME = "userxm_login_config";

	/**
	 * volatile lets the double-checked lock in getIstance hand other threads only a fully built
	 * instance.
	 */
	private static volatile LoginConfig instance;

	private LoginConfig() {

	}

	public static LoginConfig getIstance() {

		if (instance == null) {
			synchronized (LoginConfig.class) {
				if (instance == null) {
					instance = new LoginConfig();
				}
			}
		}
		return instance;
	}
	public static LoginConfig getInstance() {
		return getIstance();
	}

	/*
		用户openId
	 */
	private final static String KEY_OPEN_ID = "KEY_OPEN_ID";
	/**
	 * Returns an empty string until an openId is stored, and again after clear().
	 */
	public String getOpenId() {

		return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_OPEN_ID, "");
	}

	public void setOpenId(String uerId) {

		SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_OPEN_ID, uerId);
	}

	/*
		用户userCode
	 */
	private final static String KEY_USER_CODE = "KEY_USER_CODE";
	public String getUserCode() {

		return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_USER_CODE, "");
	}

	public void setUserCode(String userCode) {

		SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_USER_CODE, userCode);
	}

	/*
	 自动注册标志，默认为0，清除时设置为1
	*/
	private final static String KEY_AUTOREGISTER_FLAG = "KEY_AUTOREGISTER_FLAG";

	/**
	 * Reads 0 until something is stored; clear() writes 1, so 1 means the data was cleared at
	 * least once.
	 */
	public int getAutoRegisterFlag() {

		return SharedPreferencesUtil.getInt(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_AUTOREGISTER_FLAG, 0);
	}

	public void setAutoRegisterFlag(int autoRegisterFlag) {

		SharedPreferencesUtil.putInt(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, KEY_AUTOREGISTER_FLAG, autoRegisterFlag);
	}

	/**
	 * Logs out locally by setting the auto-register flag to 1 and blanking both ids in the same
	 * preference file.
	 */
	public void clear(){

		setAutoRegisterFlag(1);
		setUserCode("");
		setOpenId("");
	}

	/**
	 * Records when the app-update dialog was last shown (ms since the epoch).
	 */
	public void saveUpdateDialogTime() {
		SharedPreferencesUtil.putLong(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, "KEY_UPDATE_DIALOG_TIME", System.currentTimeMillis());
	}

	/**
	 * Recharge explanation text of the operator configuration; "" when none was stored.
	 */
	public static String getExpenseRecharge() {
		return SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), UserXM_PREFERENCE_NAME, "KEY_EXPENSE_RECHARGE", "");
	}

}
