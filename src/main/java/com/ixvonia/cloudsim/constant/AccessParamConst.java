/*
 * Collects string and number constants for the app: per-environment access credentials (demo,
 * SAAS2 to SAAS4, business and the FUT regional sets) plus paging sizes, language tags,
 * identification types and local flag names. The mutable MVNO_CODE, MERCHANT_CODE, CLIENTID,
 * CLIENTSECRET and PARTNERCODE fields form the active selection. They start from the FUT_CN set
 * and are switched through the static setters or by direct assignment. Two fields are loaded from
 * the SystemConfig singleton while this class initializes, so that singleton must be usable before
 * anything first touches this class.
 */
package com.ixvonia.cloudsim.constant;

import com.ixvonia.cloudsim.config.SystemConfig;

/**
 * @Description: 接入参数静态配置文件
 */
public class AccessParamConst {

    /**
     * Static accessors cover MVNO_CODE, CLIENTID, CLIENTSECRET and PARTNERCODE, while
     * MERCHANT_CODE and ENTERPRISE_CODE have none and are read or assigned as public fields. A
     * setter changes the value for every later reader in the process, but not the AccessParam
     * objects that AccessParamUtil copied earlier.
     */
    public static String getMvnoCode() {
        return MVNO_CODE;
    }

    public static void setMvnoCode(String mvnoCode) {
        MVNO_CODE = mvnoCode;
    }

    public static String getCLIENTID() {
        return CLIENTID;
    }

    public static void setCLIENTID(String clientid) {
        CLIENTID = clientid;
    }

    public static String getCLIENTSECRET() {
        return CLIENTSECRET;
    }

    public static void setCLIENTSECRET(String clientsecret) {
        CLIENTSECRET = clientsecret;
    }

    public static String getPARTNERCODE() {
        return PARTNERCODE;
    }

    public static void setPARTNERCODE(String partnercode) {
        PARTNERCODE = partnercode;
    }

    public static final String MVNO_CODE_BUSINESS_DEMO = "DSDSDEMO";

    public static final String MVNO_CODE_SAAS2 = "xiaomi";

    public static final String MVNO_CODE_SAAS3 = "xiaomi";

    /**
     * Unlike the other SAAS constants this one is not final, so it can be reassigned at runtime;
     * the same holds for the FUT MVNO and partner codes below.
     */
    public static String MVNO_CODE_SAAS4 = "saas4chce";
    /**正式环境MVNO_CODE*/
    public static final String MVNO_CODE_BUSINESS = "XiaoMi";




    /**USA*/
    public static String MVNO_CODE_BUSINESS_FUT_US = "GlocalMeUS";

    /**EU*/
    public static String MVNO_CODE_BUSINESS_FUT_EU = "GlocalMeEU";

    /**CN*/
    public static String MVNO_CODE_BUSINESS_FUT_CN = "XiaoMiDemo";

    /**
     * This environment has matching merchant, client, secret, partner and enterprise constants,
     * but AccessParamUtil builds no AccessParam for it, so getAccessParamByMVNO returns null for
     * this code.
     */
    public static String MVNO_CODE_BUSINESS_FUT_GLOCAL_ME = "GCGROUP";
    /******************************************************************************/
    public static final String MERCHANT_CODE_BUSINESS_DEMO = "00";/**主帐号代码*/

    public static final String MERCHANT_CODE_SAAS2 = "01";/**主帐号代码*/

    public static final String MERCHANT_CODE_SAAS3 = "01";/**主帐号代码*/

    public static final String MERCHANT_CODE_SAAS4 = "00";/**主帐号代码*/
    /**正式环境MERCHANT_CODE*/
    public static final String MERCHANT_CODE_BUSINESS = "00";/**主帐号代码*/

    /**USA*/
    public static final String MERCHANT_CODE_BUSINESS_FUT_US = "00";/**主帐号代码*/

    /**EU*/
    public static final String MERCHANT_CODE_BUSINESS_FUT_EU = "00";/**主帐号代码*/

    /**CN*/
    public static final String MERCHANT_CODE_BUSINESS_FUT_CN = "00";/**主帐号代码*/

    public static final String MERCHANT_CODE_BUSINESS_FUT_GLOCAL_ME = "00";/**主帐号代码*/

    /******************************************************************************/
    /**
     * 测试环境  CLIENTID
     */
    public static final String CLIENTID_BUSINESS_DEMO =   "YOUR_CLIENT_ID_BUSINESS_DEMO";
    /**
     * 正式环境  CLIENTID
     */
    public static final String CLIENTID_BUSINESS =   "YOUR_CLIENT_ID_BUSINESS";

    /** USA*/
    public static final String CLIENTID_BUSINESS_FUT_US =   "YOUR_CLIENT_ID_FUT_US";

    /** EU*/
    public static final String CLIENTID_BUSINESS_FUT_EU =   "YOUR_CLIENT_ID_FUT_EU";

    /** CN*/
    public static final String CLIENTID_BUSINESS_FUT_CN =   "YOUR_CLIENT_ID_FUT_CN";

    public static final String CLIENTID_BUSINESS_FUT_GLOCAL_ME =   "YOUR_CLIENT_ID_FUT_GLOCAL_ME";

    public static final String CLIENTID_SAAS2 =   "YOUR_CLIENT_ID_SAAS2";

    public static final String CLIENTID_SAAS3 =   "YOUR_CLIENT_ID_SAAS3";

    public static final String CLIENTID_SAAS4 =   "YOUR_CLIENT_ID_SAAS4";

    /**
     * 测试环境  CLIENTSECRET
     */
    public static final String CLIENTSECRET_BUSINESS_DEMO =   "YOUR_CLIENT_SECRET_BUSINESS_DEMO";
    /**
     * 正式环境  CLIENTSECRET
     */
    public static final String CLIENTSECRET_BUSINESS =   "YOUR_CLIENT_SECRET_BUSINESS";


    /** USA*/
    public static final String CLIENTSECRET_BUSINESS_FUT_US =   "YOUR_CLIENT_SECRET_FUT_US";

    /** EU*/
    public static final String CLIENTSECRET_BUSINESS_FUT_EU =   "YOUR_CLIENT_SECRET_FUT_EU";

    /** CN*/
    public static final String CLIENTSECRET_BUSINESS_FUT_CN =   "YOUR_CLIENT_SECRET_FUT_CN";

    public static final String CLIENTSECRET_BUSINESS_FUT_GLOCAL_ME =   "YOUR_CLIENT_SECRET_FUT_GLOCAL_ME";

    public static final String CLIENTSECRET_SAAS2 =   "YOUR_CLIENT_SECRET_SAAS2";

    public static final String CLIENTSECRET_SAAS3 =   "YOUR_CLIENT_SECRET_SAAS3";

    public static final String CLIENTSECRET_SAAS4 =   "YOUR_CLIENT_SECRET_SAAS4";

    /**
     * Each partner code here has the same value as the MVNO code of the same environment, and the
     * active defaults below pair them the same way from the FUT_CN set.
     */
    public static final String PARTNERCODE_BUSINESS_DEMO =  "DSDSDEMO";

    public static final String PARTNERCODE_SAAS2 =  "xiaomi";

    public static final String PARTNERCODE_SAAS3 =  "xiaomi";

    public static String PARTNERCODE_SAAS4 =  "saas4chce";
    /**
     * 正式环境  PARTNERCODE_BUSINESS
     */
    public static final String PARTNERCODE_BUSINESS =  "XiaoMi";


    /**US*/
    public static  String PARTNERCODE_BUSINESS_FUT_US =  "GlocalMeUS";

    /**EU*/
    public static  String PARTNERCODE_BUSINESS_FUT_EU =  "GlocalMeEU";

    /**CN*/
    public static  String PARTNERCODE_BUSINESS_FUT_CN =  "XiaoMiDemo";

    public static  String PARTNERCODE_BUSINESS_FUT_GLOCAL_ME =  "GCGROUP";

    /**
     * The active credential set begins as the FUT_CN constants; static fields initialize in
     * textual order, so every constant referenced here is already set when these lines run.
     */
    public static  String MVNO_CODE = AccessParamConst.MVNO_CODE_BUSINESS_FUT_CN;


    public static  String MERCHANT_CODE = AccessParamConst.MERCHANT_CODE_BUSINESS_FUT_CN;/**主帐号代码*/

    public static  String CLIENTID = AccessParamConst.CLIENTID_BUSINESS_FUT_CN;

    public static  String CLIENTSECRET = AccessParamConst.CLIENTSECRET_BUSINESS_FUT_CN;

    public static  String PARTNERCODE = AccessParamConst.PARTNERCODE_BUSINESS_FUT_CN;

    /**
     * Read once from the SystemConfig singleton during class initialization; a later change in
     * SystemConfig is not seen here unless this field is reassigned.
     */
    public static String MERCHANT_CODE_FOR_WEIXIN = SystemConfig.getInstance().getMerchantCodeForWeixin();




    /**
     * Starts equal to ENTERPRISE_CODE_SAAS2 and ENTERPRISE_CODE_SAAS3 and is not tied to the
     * FUT_CN selection above, so switching the active credentials leaves it unchanged.
     */
    public static  String ENTERPRISE_CODE = "EA00000402";

    /**EnterpriseCode*/
    public static final String ENTERPRISE_CODE_BUSINESS_DEMO = "EA00000485";

    public static final String  ENTERPRISE_CODE_SAAS2 = "EA00000402";

    public static final String  ENTERPRISE_CODE_SAAS3 = "EA00000402";

    public static final String  ENTERPRISE_CODE_SAAS4 = "EA00000006";
    /**
     * 正式环境   ENTERPRISE_CODE_BUSINESS
     */
    public static final String ENTERPRISE_CODE_BUSINESS = "EA00010129";

    /**USA*/
    public static final String ENTERPRISE_CODE_BUSINESS_FUT_US = "EA00000484";

    /**EU*/
    public static final String ENTERPRISE_CODE_BUSINESS_FUT_EU = "EA00000484";

    /**CN*/
    public static final String ENTERPRISE_CODE_BUSINESS_FUT_CN = "EA00000484";

    public static final String ENTERPRISE_CODE_BUSINESS_FUT_GLOCAL_ME = "EA00000006";


    /**
     * 商品类型为物理流量包:DISC
     */
    public static final String GOODS_TYPE_DISC = "DISC";

    /**
     * 商品类型为虚拟流量包:PKAG
     */
    public static final String GOODS_TYPE_PKAG = "PKAG";

    /**
     * Like the merchant code above, fetched from SystemConfig once at class load and then kept as
     * a plain static value.
     */
    public static String IMAGE_CONFIG_URL =SystemConfig.getInstance().getImageConfigUrl();/**图片token信息*/

    /**
     * 每页可能用总数
     */
    public static final int RATE_LIST_PER_PAGE_COUNT = 130;

    /**
     * Page sizes differ by list: rate lists take 130 rows, this list 50, the available and
     * unavailable flow lists 10 each, and flow and purchase history 20 each.
     */
    public static final int OVERLAY_PACKET_PER_PAGE_COUNT = 50;

    public static final int PACKAGE_CHOOSE = 1;

    public static final int PACKAGE_CHOOSE_NO = 5;

    /**
     * Holds a two-letter country code, the same form as the entries in Countries.superCountSet,
     * not a numeric mobile country code.
     */
    public static  final String MCC = "CN";

    /**
     * 黑名单
     */
    public static final String MCC_FLAG_BLACK = "BLACK";

    /**
     * 白名单
     */
    public static final String MCC_FLAG_WHITE = "WHITE";

    /**
     * 程序内部认为流量购买历史是不可用(包括活动中,未激活,过期)
     */
    public static final int MY_UNAVAIBLE_FLOW_PER_PAGE_COUNT = 10;
    /**
     * 程序内部认为流量购买历史是可用的
     */
    public static final int MY_AVAIBLE_FLOW_PER_PAGE_COUNT = 10;

    public static final int FLOW_HISTORY_PER_PAGE_COUNT = 20;

    public static final int PURCHASE_HISTORY_PER_PAGE_COUNT = 20;

    /**
     * Business types are digit strings from "0" to "2", so they compare as text, not as numbers.
     */
    public static final String BUSINESS_TYPE_COMMEN = "0";
    public static final String BUSINESS_TYPE_REGISTER = "1";
    public static final String BUSINESS_TYPE_FIND_PASSWD = "2";


    /**
     * Language tags come in two spellings: hyphenated with an upper-case region ("zh-CN"), and for
     * the UPGRADE variants lower case with an underscore ("zh_cn"). Only simplified Chinese,
     * traditional Chinese and US English have the second spelling, and LANG_TYPE holds the same
     * value as LANG_CN.
     */
    public static final String LANG_TYPE = "zh-CN";
    public static final String LANG_CN = "zh-CN";
    public static final String LANG_CN_UPGRADE = "zh_cn";
    public static final String LANG_TW = "zh-TW";
    public static final String LANG_TW_UPGRADE = "zh_tw";
    public static final String LANG_US = "en-US";
    public static final String LANG_US_UPGRADE = "en_us";
    public static final String LANG_JP = "ja-JP";
    public static final String LANG_ESPANA = "es-MX";
    public static final String LANG_INDONESIA = "in-ID";

    public static final String USER_NAME_TYPE_PHONE = "PHONE";
    public static final String USER_NAME_TYPE_EMAIL = "EMAIL";

    public static final String CHANNEL_TYPE  = "DSDS";
    public static final String DSAPP  = "UKAPP";

    /**本地标志:claudsim本地流量数据*/
    public static final String LOCAL_REMAINING_FLOW = "LocalRemainingFlow";

    public static final String LOCAL_BALANCE = "LocalBalance";

    public static final String LOCAL_ISO2_LIST = "LocalIso2List";

    public static final String NO_AUTO_START_ISO2_LIST = "NoAutoStartIso2List";




    public static final String AUTH_TYPE_SIGN = "SIGN";

    public static final String AUTH_TYPE_TOKEN = "TOKEN";

    /**
     * 外键身份证
     */
    public static final String IDENTIFICATION_TYPE_IDENTITY = "IDENTITY";

    /**
     * 护照
     */
    public static final String IDENTIFICATION_TYPE_PASSPORT = "PASSPORT";

    /**
     * 其他
     */
    public static final String IDENTIFICATION_TYPE_OTHER = "OTHER";

    /**
     * 雷达信号指示
     */
    public static final String MVNO_SIGNAL_DISPLAY = "MVNO_SIGNAL_DISPLAY";


    /**
     * These build-name strings are not final, so like the active credential fields they can be
     * reassigned at runtime.
     */
    public static String ROM_BUILD_VERSION_NAME_P3S18_C00 = "P3S18_C00";

    public static String ROM_BUILD_VERSION_NAME_ADVAN_S50_4G = "S50_4G";

    public static String ROM_BUILD_VERSION_NAME_ADVAN_5502_4G = "5502_4G";

    public static String ROM_BUILD_VERSION_NAME_ADVAN_G63_SL511 = "G63_SL511";

    public static String ROM_BUILD_VERSION_NAME_ADVAN_G63_5504 = "G63_5504";

}
