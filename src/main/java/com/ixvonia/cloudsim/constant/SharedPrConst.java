/*
 * Declares string constants, most named KEY_*, plus a few int codes for values that belong with
 * some of those keys. Nearly every string equals its constant's name, but several do not:
 * KEY_CURRENT_ISO2, KEY_IS_OLD_USER, KEY_OPEN_FROM_MONKEY, GUIDE_VERSION and the two lower-case
 * keys hold other text, so only the string itself identifies the entry. There is no state or
 * behaviour here; every member is a public static final field.
 */
package com.ixvonia.cloudsim.constant;

/**
 * Each field is a compile-time constant, so a class that reads one keeps its own copy of the
 * value. After a string is changed, every class that uses it has to be recompiled, or it will keep
 * the old text.
 */
public class SharedPrConst {

    public static final String SHOW_QUICK_NAVIGATION_URL = "SHOW_QUICK_NAVIGATION_URL";

    public static final String MESSAGE_ID ="MESSAGE_ID";
    public static final String CANCEL_TIPS ="CANCEL_TIPS";

    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_PASSWD = "KEY_USER_PASSWD";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_USER_CODE = "KEY_USER_CODE";
    /**
     * Holds the same string as KEY_ISO2 below. Wherever either name is used as a key, both address
     * one and the same entry.
     */
    public static final String KEY_CURRENT_ISO2 = "KEY_ISO2";
    public static final String KEY_SIGNAL_STRENGTH = "KEY_SIGNAL_STRENGTH";


    public static final String KEY_ISO2 = "KEY_ISO2";
    public static final String KEY_COUNTRY_NAME = "KEY_COUNTRY_NAME";
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";


    /**
     * These three _BELONG keys are different strings from KEY_ISO2, KEY_COUNTRY_NAME and
     * KEY_COUNTRY_CODE above, so the two sets of country values are kept apart rather than sharing
     * entries.
     */
    public static final String KEY_ISO2_BELONG = "KEY_ISO2_BELONG";
    public static final String KEY_COUNTRY_NAME_BELONG = "KEY_COUNTRY_NAME_BELONG";
    public static final String KEY_COUNTRY_CODE_BELONG = "KEY_COUNTRY_CODE_BELONG";

    public static final String KEY_AUTO_RUN_SW = "KEY_AUTO_RUN_SW";
    public static final String KEY_NO_AUTO_START_ISO2_LIST = "KEY_NO_AUTO_START_ISO2_LIST";

    public static final String KEY_STOP_CONNECT_ANIM = "KEY_STOP_CONNECT_ANIM";

    public static final String KEY_CHOOSE_CITY = "KEY_CHOOSE_CITY";
    public static final String KEY_SHOW_DIALOG = "KEY_SHOW_DIALOG";

    public static final String KEY_USING_GOODID = "KEY_USING_GOODID";
    public static final String KEY_USING_GOODSNAME = "KEY_USING_GOODSNAME";

    public static final String KEY_USING_TYPE = "KEY_USING_TYPE";//1:流量包，2:PayG, 3: 本地卡
    public static final String KEY_USING_FLOW = "KEY_USING_FLOW";
    public static final String KEY_USING_CONTENT = "KEY_USING_CONTENT";
    public static final String KEY_USING_PERCENT = "KEY_USING_PERCENT";
    public static final String KEY_USING_ORDER_RELATION_ID = "KEY_USING_ORDER_RELATION_ID";

    public static final String KEY_USING_FLOWTYPE = "KEY_USING_FLOWTYPE";
    /**
     * Differs from KEY_USING_ORDER_RELATION_ID only by its underscores. The two strings are
     * unequal, so the constants name separate entries and are not interchangeable.
     */
    public static final String KEY_USING_ORDERRELATIONID = "KEY_USING_ORDERRELATIONID";
    public static final String KEY_USING_ROAMING_DATA = "KEY_USING_ROAMING_DATA";
    public static final String KEY_USING_CURRENTGOODFORSHOW = "KEY_USING_CURRENTGOODFORSHOW";

    public static final String KEY_SERVER_HOT_REGION = "KEY_SERVER_HOT_REGION";
    public static final String KEY_MVNO = "KEY_MVNO";
    public static final String KEY_ORG_CODE = "KEY_ORG_CODE";

    public static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    public static final String KEY_REMEBERPW = "KEY_REMEBERPW";
    public static final String KEY_IS_IN_CHAIN = "KEY_IS_IN_CHAIN";
    public static final String KEY_IMEI_TYPE = "KEY_IMEI_TYPE";
    public static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";
    public static final String KEY_UPGRADE_HINT = "KEY_UPGRADE_HINT";

    public static final String KEY_FLOW_PACKAGE_REMIND_TIME = "KEY_FLOW_PACKAGE_REMIND_TIME";
    public static final String KEY_OVERPLUS_FLOW_REMIND_TIME = "KEY_OVERPLUS_FLOW_REMIND_TIME";
    public static final String KEY_START_END_CARD_TIME = "KEY_START_END_CARD_TIME";//本地卡到期时间
    public static final String KEY_START_CARD_TIME = "KEY_START_CARD_TIME";//本地卡首次开通时间

    public static final String POLICY_AGREE = "POLICY_AGREE";

    //统计上报相关
    public static final String KEY_EMEI = "KEY_EMEI";
    public static final String KEY_OPEN_ID = "KEY_OPEN_ID";
    public static final String KEY_LAST_REPORT_TIME = "KEY_LAST_REPORT_TIME";
    public static final String KEY_LAST_DEAL_SWITCH_TIME = "KEY_LAST_DEAL_SWITCH_TIME";

    public static final String KEY_ORIGINAL_ACCOUNT = "KEY_ORIGINAL_ACCOUNT";
    public static final String KEY_TEMP_ACCOUNT = "KEY_TEMP_ACCOUNT";
    public static final String KEY_TEMP_ACCOUNT_ISO2 = "KEY_TEMP_ACCOUNT_ISO2";
    public static final String KEY_TEMP_ACCOUNT_MNVO = "KEY_TEMP_ACCOUNT_MNVO";
    public static final String KEY_IS_TEMP_ACCOUNT = "KEY_IS_TEMP_ACCOUNT";//是否为自动登录的临时账号
    /**
     * The stored string is KEY_IS_NEW_USER, not the constant's own name, so the entry appears
     * under that text. Renaming the constant leaves the entry where it is, while editing the
     * string points to a new entry.
     */
    public static final String KEY_IS_OLD_USER = "KEY_IS_NEW_USER";//是否是老用户

    public static final String KEY_PRE_BUG_PAYMENT_MODE = "KEY_PRE_BUG_PAYMENT_MODE";//0:自选流量包,1:payg
    public static final String KEY_PRE_RECHARGE_PAYMENT_MODE = "KEY_PRE_RECHARGE_PAYMENT_MODE";//0:自选流量包,1:payg
    public static final String KEY_PRE_PAYG_PRICE = "KEY_PRE_PAYG_PRICE";//payg购买时的单价
    public static final String KEY_PAYG = "KEY_PAYG";
    public static final String BALANCE = "BALANCE";
    public static final String KEY_PAYG_ORDER_RELATION_ID = "KEY_PAYG_ORDER_RELATION_ID";

    public static final String KEY_SWITCH_NET_TESTING_SPEED = "KEY_SWITCH_NET_TESTING_SPEED";


    public static final String KEY_IS_SHOW_QUICK = "KEY_IS_SHOW_QUICK";

    public static final String KEY_MI_PUSH_SUCCESS = "KEY_MI_PUSH_SUCCESS";
    public static final String KEY_MI_PUSH_REGID = "KEY_MI_PUSH_REGID";


    //分享其他app跳转页面
    public static final String KEY_OPEN_FROM_MONKEY = "KEY_OPEN_FROM_URL";
    /**
     * Unlike KEY_OPEN_FROM_MONKEY just above, whose string is KEY_OPEN_FROM_URL, this key and the
     * three after it use their own names as values.
     */
    public static final String KEY_OPEN_FROM_MONKEY_GOOD_ID = "KEY_OPEN_FROM_MONKEY_GOOD_ID";
    public static final String KEY_OPEN_FROM_MONKEY_WEB_URL = "KEY_OPEN_FROM_MONKEY_WEB_URL";
    public static final String KEY_OPEN_FROM_MONKEY_IMAGE_URL = "KEY_OPEN_FROM_MONKEY_IMAGE_URL";
    public static final String KEY_OPEN_FROM_MONKEY_PARAM = "KEY_OPEN_FROM_MONKEY_PARAM";//附加参数


    public static final String KEY_USE_DEFAULT_PACKAGE_PACKAGE = "KEY_USE_DEFAULT_PACKAGE_PACKAGE";//购买套餐弹框类型提示
    public static final String KEY_IS_HAS_NO_ACTIVE_FLOW_PACKAGE = "KEY_IS_HAS_NO_ACTIVE_FLOW_PACKAGE";
    public static final String KEY_IS_IN_RECOVER = "KEY_IS_IN_RECOVER";
    public static final String KEY_IS_RE_OPEN = "KEY_IS_RE_OPEN";
    public static final String KEY_LAST_RECOVER_TIME = "KEY_LAST_RECOVER_TIME";
    public static final String KEY_LAST_NETWORK_TURN_OFF_TIME = "KEY_LAST_NETWORK_TURN_OFF_TIME";
    public static final String KEY_IS_FIRST_RECOVER = "KEY_IS_FIRST_RECOVER";

    public static final String KEY_BUSS_MVNO_CHOOSE = "KEY_BUSS_MVNO_CHOOSE"; //业务群是否选择

    public static final String KEY_SER_CATCH_QXDM = "KEY_SER_CATCH_QXDM"; //是否开启qxdm

    public static final String KEY_UI_UP_APK_PATH = "KEY_UI_UP_APK_PATH"; //界面软件升级包路径
    public static final String KEY_UI_UP_APK_MD5 = "KEY_UI_UP_APK_MD5"; //界面软件升级包MD5
    public static final String KEY_UI_PERCENT_SAVE = "KEY_UI_PERCENT_SAVE"; //界面软件下载百分比
    public static final String KEY_UI_UP_NEED = "KEY_UI_UP_NEED"; //界面软件升级
    public static final String KEY_UI_UP_CHECK_DONE = "KEY_UI_UP_CHECK_DONE"; //界面软件升级检查了否
    public static final String KEY_SAVE_VERSION = "KEY_SAVE_VERSION"; //保存的APk版本号

    public static final String KEY_SER_DO_OTA_SER_ONLY = "KEY_SER_DO_OTA_SER_ONLY"; //服务端OTA仅仅服务自己
    public static final String KEY_SER_DOING_OTA = "KEY_SER_DOING_OTA"; //服务端正在升级

    /**
     * Parallels the KEY_UI_UP_* group above with need, check-done, apk-path and md5 entries. Every
     * string here carries SERVICE where those carry UI, so the two upgrade states stay in separate
     * entries.
     */
    public static final String KEY_SERVICE_UP_NEED = "KEY_SERVICE_UP_NEED"; //服务软件升级
    public static final String KEY_SERVICE_UP_CHECK_DONE = "KEY_SERVICE_UP_CHECK_DONE"; //服务软件升级检查了否
    public static final String KEY_SERVICE_UP_APK_PATH = "KEY_SERVICE_UP_APK_PATH"; //服务软件升级包路径
    public static final String KEY_SERVICE_UP_APK_MD5 = "KEY_SERVICE_UP_APK_MD5"; //服务软件升级包MD5
    public static final String KEY_IS_UPLOAD = "KEY_IS_UPLOAD"; //是否升级

    public static final String KEY_ROM_LANUAGE = "KEY_ROM_LANUAGE"; //系统语言
    public static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"; //token

    public static final String KEY_IS_DIALOG_SHOW = "KEY_IS_DIALOG_SHOW"; //定时器检测是否在显示Dialog

    public static final String KEY_IS_NULL_USER_ID = "KEY_IS_NULL_USER_ID"; //定时器检测user是否为空
    public static final String KEY_IS_CLOUDSIM_CONNECTED = "KEY_IS_CLOUDSIM_CONNECTED"; //service与服务端是否连接
    public static final String KEY_IS_NEED_LOCAL = "KEY_IS_NEED_LOCAL"; //wifi打开是否需要启动本地服务
    public static final String KEY_NO_NET_LOGIN_ING = "KEY_NO_NET_LOGIN_ING"; //没网情况下 正在登陆
    public static final String KEY_AUTOREGISTER_FLAG = "KEY_AUTOREGISTER_FLAG";//检测是否为自动注册登录的账号
    public static final String KEY_LOCAL_SOFTSIM_SWITCH = "KEY_LOCAL_SOFTSIM_SWITCH";
    public static final String KEY_FIRST_LOGIN = "KEY_FIRST_LOGIN";//检测是否首次登录/注册
    public static final String KEY_PERISSION = "KEY_PERISSION";//检测是否正在请求权限

    public static final String KEY_IS_WIFI_START = "KEY_IS_WIFI_START";//是否启动WiFi业务 0:没有 1：启动WiFi 2：启动WiFi没VOLTE 3：启动WiFi没卡
    public static final String KEY_APP_LAUNCH_CNT = "KEY_APP_LAUNCH_CNT"; //appupdate 启动计数
    public static final String KEY_ENTERPRISE_REMARK = "KEY_ENTERPRISE_REMARK";

    public static final String KEY_LAUNCH_FROM = "KEY_LAUNCH_FROM";
    public static final String KEY_LAUNCH_TO = "KEY_LAUNCH_TO";
    public static final String KEY_ASS_SERVER = "KEY_ASS_SERVER"; //测试环境保存的ip地址
    public static final String KEY_LATEST_MCC = "KEY_LATEST_MCC"; //latest mcc
    public static final String KEY_LAST_SAVE_ISO2 = "KEY_LAST_SAVE_ISO2"; //latest ISO2

    public static final String KEY_ENV_SELECT = "KEY_ENV_SELECT"; //测试环境
    public static final String KEY_ENV_USING = "KEY_ENV_USING"; //测试环境
    public static final String KEY_PROGRESS_SELECT = "KEY_PROGRESS_SELECT"; //0：为Release 1：为Debug

    /**
     * Lower-case value, unlike the upper-case strings around it. Java string equality is
     * case-sensitive, so KEY_USER_CONFIGNAME written in capitals would be a different entry.
     */
    public static final String KEY_USER_CONFIGNAME = "key_user_configname"; //用户保存文件

    /**
     * The value is GUIDVERSION, spelt without the E, so this entry is found only by that exact
     * text. GUIDE_VERSION_INT at the bottom is a separate int, not this key.
     */
    public static final String GUIDE_VERSION = "GUIDVERSION";
    public static final String ISFIRSTGUID = "ISFIRSTGUID";
    /**
     * Also a lower-case value, matched only as written.
     */
    public static final String KEY_START_CLOUDSIM_ACTIVITY = "key_start_cloudsim_activity";//从ucloudlinlService需要去cloudsimActivity
    public static final String KEY_USER_IMEI = "KEY_USER_IMEI";

    public static final String WAIT_USE_PACKAGE_NAME= "WAIT_USE_PACKAGE_NAME";
    public static final String KEY_IS_UP_FIRST= "KEY_IS_UP_FIRST";

    public static final String SKIN_THEME = "SKIN_THEME";

   /**
    * These two ints are the codes for KEY_PROGRESS_SELECT: 0 for release and 1 for debug.
    */
   public static final int PROGRESS_SELECT_RELEASE = 0;
   public static final int PROGRESS_SELECT_DEBUG = 1;
   /**
    * Codes 1 to 3 for KEY_IS_WIFI_START. Its comment also lists 0 for not started, which has no
    * named constant here, so that state matches the literal 0 or none of these three.
    */
   public static final int WIFI_START_WITH_NORMAL = 1;
   public static final int WIFI_START_WITH_NO_VOLTE = 2;
   public static final int WIFI_START_WITH_NO_CARD = 3;
   /**
    * Unlike every KEY_* field, this is an int value rather than a key string.
    */
   public static final int GUIDE_VERSION_INT = 4;
}
