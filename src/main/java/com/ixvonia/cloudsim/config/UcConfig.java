/*
 * Holds one deployment's account codes and the base URLs for the API, payment, upgrade and
 * web-view endpoints. Field initializers give the default URLs, and the instance initializer,
 * which runs after them on every construction, moves all six URLs onto the host named by
 * getServerSetting when that setting is present. Setters can still change any value afterwards,
 * and clone copies the whole set.
 */
package com.ixvonia.cloudsim.config;

import com.ixvonia.cloudsim.constant.ServerApiConst;

/**
 * Implements Cloneable so that Object.clone, called from clone(), does not throw.
 */
public class UcConfig implements Cloneable {
    private String enterpriseCode;
    private String accountSuffix;
    private String partnerCode;
    private String merchantCode;
    /**
     * Default URLs used when no server setting is found; the instance initializer overwrites them
     * otherwise.
     */
    private String alipayBaseUrl = "https://payment-gateway.example/";
    private String paypalBaseUrl = "https://payment-gateway.example/";
    private String weixinpayBaseUrl = "https://payment-gateway.example/";
    private String serverBaseUrl = "https://api.example/";
    private String upgradeBaseUrl = "https://app.example/upgrade/";
    private String webviewBaseUrl = ServerApiConst.WEBVIEW_BASE_URL;
    private String mvnoCode;
    /**
     * Starts as the string "0" rather than null, unlike the codes above it.
     */
    private String serviceEnv = "0";
	private String pushAppId;
	private String pushAppKey;

    /**
     * Java system property (or environment variable CLOUDSIM_SERVER) naming one server, e.g.
     * "http://127.0.0.1:8080/". When it is set, every new UcConfig starts with the server, payment,
     * upgrade and web-view base URLs on that server, keeping the default paths ("upgrade/",
     * "Nhome").
     */
    public static final String SERVER_SETTING = "cloudsim.server";

    /**
     * The server named by SERVER_SETTING, ending in '/'; null when the setting is absent.
     */
    public static String getServerSetting() {
        // A system property wins over the environment variable, which is only the fallback; both
        // are read again on every call.
        String server = System.getProperty(SERVER_SETTING, System.getenv("CLOUDSIM_SERVER"));
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server : server + "/";
    }

    {
        String server = getServerSetting();
        if (server != null) {
            alipayBaseUrl = server;
            paypalBaseUrl = server;
            weixinpayBaseUrl = server;
            serverBaseUrl = server;
            upgradeBaseUrl = server + "upgrade/";
            webviewBaseUrl = server + "Nhome";
        }
    }

    /**
     * Leaves every code null; only the URL defaults and serviceEnv are set.
     */
    public UcConfig(){}

    /**
     * Sets only the two given codes; partnerCode, merchantCode, mvnoCode and the push values stay
     * null.
     */
    public UcConfig(String enterpriseCode, String accountSuffix){
        this.enterpriseCode = enterpriseCode;
        this.accountSuffix = accountSuffix;
    }

    public String getWebviewBaseUrl() {
        return webviewBaseUrl;
    }

    public void setWebviewBaseUrl(String webviewBaseUrl) {
        this.webviewBaseUrl = webviewBaseUrl;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getAccountSuffix() {
        return accountSuffix;
    }

    public void setAccountSuffix(String accountSuffix) {
        this.accountSuffix = accountSuffix;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getAlipayBaseUrl() {
        return alipayBaseUrl;
    }

    public void setAlipayBaseUrl(String alipayBaseUrl) {
        this.alipayBaseUrl = alipayBaseUrl;
    }

    public String getPaypalBaseUrl() {
        return paypalBaseUrl;
    }

    public void setPaypalBaseUrl(String paypalBaseUrl) {
        this.paypalBaseUrl = paypalBaseUrl;
    }

    public String getWeixinpayBaseUrl() {
        return weixinpayBaseUrl;
    }

    public void setWeixinpayBaseUrl(String weixinpayBaseUrl) {
        this.weixinpayBaseUrl = weixinpayBaseUrl;
    }

    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    public void setServerBaseUrl(String serverBaseUrl) {
        this.serverBaseUrl = serverBaseUrl;
    }

    public String getUpgradeBaseUrl() {
        return upgradeBaseUrl;
    }

    public void setUpgradeBaseUrl(String upgradeBaseUrl) {
        this.upgradeBaseUrl = upgradeBaseUrl;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getServiceEnv() {
        return serviceEnv;
    }

    public void setServiceEnv(String serviceEnv) {
        this.serviceEnv = serviceEnv;
    }

    public String getPushAppId() {
		return pushAppId;
	}

    public void setPushAppId(String pushAppId) {
		this.pushAppId = pushAppId;
	}

	public String getPushAppKey() {
		return pushAppKey;
	}

	public void setPushAppKey(String pushAppKey) {
		this.pushAppKey = pushAppKey;
	}

    @Override
    public Object clone() {
        UcConfig copy = null;
        try{
            // The class implements Cloneable, so the catch is never reached and the method does
            // not return null.
            copy = (UcConfig) super.clone();
        }catch(CloneNotSupportedException e) {
        }
        return copy;
    }
}
