package com.ixvonia.cloudsim.constant;

/**
 * App-wide constants: intent-extra keys, the online legal and help pages, time spans and the
 * thresholds ParamUtils loads from the MVNO parameters.
 */
public class NormalConst {

    /**
     * Intent/argument key telling a screen which screen opened it; the value is one of FROM_*.
     */
    public static final String EXTRA_FROM_KEY = "extra_from_key";
    public static final String FROM_LOGIN = "from_login";
    public static final String FROM_RIGSTER = "from_register";
    public static final String FROM_OTHER = "from_other";
    /** Opened from the upgrade reminder (UpgradeHintsActivity). */
    public static final String FROM_KIND_REMIDER = "from_kind_reminder";

    /**
     * Online copies of the pages bundled under assets (help centre, privacy policy, user treaty).
     * They lie beside the web-view home page (ServerApiConst.WEBVIEW_BASE_URL), read when this
     * class is first loaded, i.e. after CloudsimApp.init has set the server URLs. In a debug
     * environment (service env != 0) the configured server is the debug server, so the _DEBUG
     * pages are the same pages there.
     */
    private static final String WEB_BASE_URL =
            ServerApiConst.WEBVIEW_BASE_URL.substring(0, ServerApiConst.WEBVIEW_BASE_URL.lastIndexOf('/') + 1);

    public static final String MIUI_FAQ_CN_URL = WEB_BASE_URL + "html/help_center_zh_cn.html";
    public static final String MIUI_FAQ_EN_URL = WEB_BASE_URL + "html/help_center_en.html";
    public static final String MIUI_FAQ_CN_URL_DEBUG = MIUI_FAQ_CN_URL;
    public static final String MIUI_FAQ_EN_URL_DEBUG = MIUI_FAQ_EN_URL;
    public static final String FAQ_CN_URL = MIUI_FAQ_CN_URL;
    public static final String FAQ_EN_URL = MIUI_FAQ_EN_URL;

    public static final String MIUI_PRIVACY_POLICY = WEB_BASE_URL + "html/privacy_policy_zh_cn.html";
    public static final String MIUI_PRIVACY_POLICY_EN = WEB_BASE_URL + "html/privacy_policy_en.html";
    public static final String MIUI_PRIVACY_POLICY_DEBUG = MIUI_PRIVACY_POLICY;
    public static final String MIUI_PRIVACY_POLICY_DEBUG_EN = MIUI_PRIVACY_POLICY_EN;
    public static final String PRIVACY_POLICY_CN_URL = MIUI_PRIVACY_POLICY;
    public static final String PRIVACY_POLICY_EN_URL = MIUI_PRIVACY_POLICY_EN;

    public static final String USER_TREATY_CN_URL = WEB_BASE_URL + "user_treaty_zh_cn.html";
    public static final String USER_TREATY_TW_URL = WEB_BASE_URL + "user_treaty_zh_tw.html";
    public static final String USER_TREATY_EN_URL = WEB_BASE_URL + "user_treaty_en.html";

    /** Time spans in milliseconds; a month counts 30 days and a year 365. */
    public static final int ONE_SECOND = 1000;
    public static final long ONE_MINITER = 60 * 1000L;
    public static final long ONE_HOUR = 60 * ONE_MINITER;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long ONE_YEAR = 365 * ONE_DAY;

    /**
     * Thresholds of the MVNO parameters "...LocalBalance" and "...LocalRemainingFlow", set by
     * ParamUtils.queryParam; 0 until loaded.
     */
    public static int KEY_BALANCE = 0;
    public static int KEY_REMAINING_FLOW = 0;
}
