/*
 * Defines the numeric error codes used by the cloud SIM service and turns them into localized text
 * drawn from the app's string resources. The codes fall into bands: local service events from
 * 1001, soft SIM download from the 1500 base, card management from the 1600 base, inner errors
 * from the 2000 base, and server RPC results in the millions. getServiceErrMsg maps an int code
 * through one switch to a resource string, then puts "Code(n)" in front for most codes.
 * getErrorMsg handles codes that arrive as strings: it replaces a few known server and HTTP codes
 * and blanks bare numbers. Both methods read resources through CloudsimApp.getAppContext() on each
 * call and keep no state of their own.
 */
package com.ixvonia.cloudsim.exceptionhandle;

import android.text.TextUtils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.StringUtils;

/**
 * Holds only static constants and static methods, so callers use it without an instance. Every
 * constant is a compile-time int, which lets getServiceErrMsg use them directly as case labels.
 * Values must stay distinct across the class, because two labels with the same value in that
 * switch stop it from compiling.
 */
public class ErrorDisplay {
    /**
     * Base of the inner error band. Codes here are this value plus an offset, so INNER_USER_CANCEL
     * is 2000 + 1 = 2001; the base 2000 itself has no case in getServiceErrMsg and gets the
     * unknown-error text.
     */
    public static final int INNER_ERR_BASE =  2000;
    /**
     * The only inner code with a message of its own. getServiceErrMsg loads user_cancel2001 for it
     * near the end of its switch.
     */
    public static final int INNER_USER_CANCEL = INNER_ERR_BASE+1;

    //软sim卡下载模块错误码基数
    public static final int SOFTSIM_DL_BASE = 1500;
    /**
     * Zero lies outside the 1500 band even though it sits among the download codes.
     * getServiceErrMsg gives it its own case, and since 0 is not one of the excluded codes its
     * text gets a "Code(0)" prefix unless the text already contains the character 0.
     */
    public static final int SOFTSIM_DL_SUCC = 0;
    /**
     * Download codes count up from the 1500 base, so this one is 1501. Each offset from 1 through
     * 17 has exactly one case in getServiceErrMsg, while the base 1500 has none and gets the
     * default text.
     */
    public static final int SOFTSIM_DL_PARAM_ERR = SOFTSIM_DL_BASE + 1;
    /**
     * Changing SOFTSIM_DL_BASE shifts every code in this band at once. The resource names in
     * getServiceErrMsg keep their fixed 15xx suffixes, so after such a change the suffix would no
     * longer match the code it is shown for.
     */
    public static final int SOFTSIM_DL_LOGIN_TIMEOUT = SOFTSIM_DL_BASE + 2;
    /**
     * 1503, 1504 and 1505 on the following lines are the timeouts of three separate download
     * steps. Each maps to its own resource, so callers must pick the exact step code to get the
     * matching text.
     */
    public static final int SOFTSIM_DL_DISPATCH_TIMEOUT = SOFTSIM_DL_BASE + 3;
    public static final int SOFTSIM_DL_GET_SOFTSIM_INFO_TIMEOUT = SOFTSIM_DL_BASE + 4;
    public static final int SOFTSIM_DL_GET_BIN_TIMEOUT = SOFTSIM_DL_BASE + 5;

    //会话超时，取消软sim卡下载
    public static final int SOFTSIM_DL_USER_CANCEL = SOFTSIM_DL_BASE + 6;
    /**
     * 1507. Nothing in getServiceErrMsg depends on the order of these offsets, only on each value
     * being distinct, so a new code can take the next free offset after 17.
     */
    public static final int SOFTSIM_DL_SOCKET_TIMEOUT = SOFTSIM_DL_BASE + 7;
    public static final int SOFTSIM_DL_CHANGE_NEW_USER = SOFTSIM_DL_BASE + 8;
    /**
     * 1509 is the first download code handled in getServiceErrMsg. The case order there differs
     * from the declaration order, which has no effect on the result.
     */
    public static final int SOFTSIM_DL_NO_ORDER = SOFTSIM_DL_BASE + 9;
    public static final int SOFTSIM_DL_NO_SOFTSIM = SOFTSIM_DL_BASE + 10;
    public static final int SOFTSIM_DL_BIN_FILE_NULL = SOFTSIM_DL_BASE + 11;
    //获取订单或者激活软sim卡请求超时
    public static final int SOFTSIM_DL_NETWORK_TIMEOUT = SOFTSIM_DL_BASE + 12;
    //获取当前卡失败
    public static final int SOFTSIM_DL_SEED_NETWORK_FAIL = SOFTSIM_DL_BASE + 13;
    /**
     * 1514 through 1516 use the download base too, so they carry on the same numbering instead of
     * starting a band of their own.
     */
    public static final int SOFTSIM_UP_SESSION_INVALID = SOFTSIM_DL_BASE + 14;
    public static final int SOFTSIM_UP_USER_CANCEL = SOFTSIM_DL_BASE + 15;
    public static final int SOFTSIM_UP_DL_START = SOFTSIM_DL_BASE + 16;
    //下载的忙卡无法添加到cm中
    public static final int SOFTSIM_DOWNLOAD_ADDCARD_FAIL = SOFTSIM_DL_BASE + 17;
    //软sim卡下载模块错误码结束

    //功能服务 错误码开始
    public static final int LOCAL_PHY_CARD_NOT_EXIST = 1001;
    /**
     * Local codes are written as literals rather than as offsets from a base, so they do not move
     * if any base constant changes.
     */
    public static final int LOCAL_SOFT_CARD_NOT_EXIST = 1002;
    public static final int LOCAL_PHONE_DATA_DISABLED = 1003;
    //物理卡无网络
    public static final int LOCAL_PHY_NETWORK_UNAVAILABLE = 1004;
    /**
     * 1005 to 1008 each have a case in getServiceErrMsg with a resource that carries the same
     * number.
     */
    public static final int LOCAL_PHONE_CALLING = 1005;
    public static final int LOCAL_PHY_CARD_DISABLE = 1006;
    public static final int LOCAL_AIR_MODE_ENABLED = 1007;
    // APP进入黑名单
    public static final int LOCAL_APP_IN_BLACKLIST = 1008;
    //软sim卡恢复超时
    public static final int LOCAL_APP_RECOVERY_TIMEOUT = 1009;
    /**
     * 1010 to 1026 are consecutive literals. 1022 and 1023 (LOCAL_USERNAME_INVALID and
     * LOCAL_SERVICE_RUNNING below) have no case in getServiceErrMsg, so they yield the
     * unknown-error text, prefixed as described there.
     */
    public static final int LOCAL_USER_LOGIN_OTHER_PLACE = 1010;
    public static final int LOCAL_BIND_CHANGE = 1011;
    public static final int LOCAL_FLOW_CTRL_EXIT = 1012;
    public static final int LOCAL_FORCE_LOGOUT_MANUAL = 1013;
    /**
     * One of the four codes that getServiceErrMsg leaves without the "Code(n)" prefix, together
     * with RPC_FEE_NOT_ENOUGH, RPC_FEE_NOT_ENOUGH_FOR_DAILY_PACKAGE and
     * LOCAL_USER_PHONE_DATA_DISABLE.
     */
    public static final int LOCAL_FORCE_LOGOUT_FEE_NOT_ENOUGH = 1014;
    public static final int LOCAL_ROAM_NOT_ENABLED = 1015;
    public static final int LOCAL_ORDER_IS_NULL = 1016;
    public static final int LOCAL_ORDER_INFO_IS_NULL = 1017;
    public static final int LOCAL_ORDER_SOFTSIM_NULL = 1018;
    public static final int LOCAL_TIMEOUT = 1019;
    public static final int LOCAL_ORDER_INACTIVATE = 1020;
    public static final int LOCAL_ORDER_OUT_OF_DATE = 1021;
    /**
     * Resolves to the default unknown-error text, because getServiceErrMsg has no case for 1022.
     */
    public static final int LOCAL_USERNAME_INVALID = 1022;
    /**
     * Resolves to the default unknown-error text as well, because getServiceErrMsg has no case for
     * 1023.
     */
    public static final int LOCAL_SERVICE_RUNNING = 1023;
    public static final int LOCAL_SECURITY_FAIL = 1024;
    public static final int LOCAL_SECURITY_TIMEOUT = 1025;
    public static final int LOCAL_BIND_NETWORK_FAIL = 1026;
    /**
     * The local band resumes at 1051 after 1026. A code added in the gap needs its own case in
     * getServiceErrMsg, or it falls to the unknown-error text.
     */
    public static final int LOCAL_USER_AIR_MODE_ENABLE = 1051;
    public static final int LOCAL_USER_AIR_MODE_DISABLE = 1052;
    //用户关闭数字回落
    public static final int LOCAL_USER_PHONE_DATA_DISABLE = 1053;
    /**
     * 1054. Unlike 1053 just above, this code keeps the "Code(n)" prefix in getServiceErrMsg.
     */
    public static final int LOCAL_USER_PHONE_DATA_ENABLE = 1054;
    public static final int LOCAL_USER_CHANGE_DDS = 1055;
    public static final int LOCAL_USER_DDS_CHANGE_BACK = 1056;
    public static final int LOCAL_USER_PHONE_CALL_START = 1057;
    public static final int LOCAL_USER_PHONE_CALL_STOP = 1058;
    public static final int LOCAL_USER_SEED_SIM_DISABLE = 1059;
    public static final int LOCAL_USER_SEED_SIM_ENABLE = 1060;
    public static final int LOCAL_USER_WIFI_CONNECTED = 1061;
    public static final int LOCAL_USER_WIFI_DISCONNECTED = 1062;
    public static final int LOCAL_USER_APP_TO_BLACKLIST = 1063;
    public static final int LOCAL_USER_APP_OUT_BLACKLIST = 1064;
    //服务端强制关闭服务
    public static final int LOCAL_USER_CLOUD_SIM_DISABLE = 1065;
    public static final int LOCAL_USER_CLOUD_SIM_ENABLE = 1066;
    //服务服务端未知错误
    public static final int LOCAL_SERVER_UNKNOWN_ERR = 1067;
    public static final int LOCAL_SERVER_PACKAGE_PARSE_ERR = 1068;
    public static final int LOCAL_LOGIN_TIMEOUT = 1069;
    /**
     * Has its own resource in getServiceErrMsg, separate from the unkown_error text that the
     * default branch uses for codes with no case.
     */
    public static final int LOCAL_UNKNOWN_ERROR = 1070;
    public static final int LOCAL_INVALID_VSIM_APN = 1071;
    public static final int LOCAL_INVALID_VSIM_IMSI = 1072;
    /**
     * 1073, like 1075 two lines below, has no case in getServiceErrMsg, so either one gives the
     * default unknown-error text rather than an IMEI-specific message.
     */
    public static final int LOCAL_INVALID_VSIM_VIRT_IMEI = 1073;
    public static final int LOCAL_INVALID_SOFT_SIM_IMSI = 1074;
    public static final int LOCAL_INVALID_SOFT_SIM_VIRT_IMEI = 1075;
    public static final int LOCAL_INVALID_SOFT_SIM_APN = 1076;
    /**
     * 1077 is the last local code before the over-10-minute group, which runs from 1078 to 1083.
     */
    public static final int LOCAL_GET_ROUTE_TABLE_FAIL = 1077;
    //飞行模式超过10分钟
    public static final int LOCAL_AIR_MODE_OVER_10MIN = 1078;
    //真实OP网络断10分钟
    public static final int LOCAL_SEED_CARD_DISABLE_OVER_10MIN = 1079;
    //超级SIM卡断10分钟
    public static final int LOCAL_CLOUD_CARD_DISABLE_OVER_10MIN = 1080;
    //数字回落断网超过10分钟
    public static final int LOCAL_PHONE_DATA_DISABLE_OVER_10MIN = 1081;
    //APP进入黑名单超过10分钟
    public static final int LOCAL_APP_IN_BLACKLIST_OVER_10MIN = 1082;
    //DDS网络异常超过10分钟
    public static final int LOCAL_DDS_EXCEPTION_OVER_10MIN = 1083;
    //当前DDS在异常状态
    public static final int LOCAL_DDS_IN_EXCEPTION = 1084;
    /**
     * 1085 and 1086 close the local band. Both have cases in getServiceErrMsg with resources
     * ending in the same number.
     */
    public static final int LOCAL_DDS_SET_TO_NORMAL = 1085;
    public static final int LOCAL_SEND_FAILED_SINCE_NOT_READY = 1086;

    //USIMMANAGER 错误码基数
    public static final int CARD_ERR_BASE = 1600;
    //参数错误
    public static final int CARD_EXCEP_CARD_PARAMETER_WRONG = CARD_ERR_BASE + 1;
    //物理卡为空
    public static final int CARD_EXCEP_PHY_CARD_IS_NULL = CARD_ERR_BASE + 2;
    //物理卡丢失、卡拔出
    public static final int CARD_EXCEP_PHY_CARD_DEFAULT_LOST = CARD_ERR_BASE + 3;
    //软sim卡注入失败
    public static final int CARD_INSERT_SOFT_SIM_TIMEOUT = CARD_ERR_BASE + 4;
    //流程超时
    public static final int CARD_ADD_SOFT_SIM_TIMEOUT = CARD_ERR_BASE + 5;
    //读卡失败
    public static final int CARD_READY_TIMEOUT = CARD_ERR_BASE + 6;
    //软sim cfun超时
    public static final int CARD_INSERVICE_TIMEOUT = CARD_ERR_BASE + 7;
    //数据连接超时
    public static final int CARD_CONNECT_TIMEOUT = CARD_ERR_BASE + 8;
    /**
     * Card codes are offsets from CARD_ERR_BASE, here 1600 + 9 = 1609. getServiceErrMsg covers
     * every offset from 1 through 25, and the base 1600 itself falls to the default text.
     */
    public static final int CARD_DATA_ENABLE_CLOSED = CARD_ERR_BASE + 9;
    public static final int CARD_ROAM_DATA_ENABLE_CLOSED = CARD_ERR_BASE + 10;
    //软sim卡关闭超时
    public static final int CARD_CLOSE_CARD_TIMEOUT = CARD_ERR_BASE + 11;
    //软sim卡 sim crash
    public static final int CARD_SIM_CRASH = CARD_ERR_BASE + 12;
    //软sim卡 没有可用的
    public static final int CARD_EXCEPT_NO_AVAILABLE_SOFTSIM = CARD_ERR_BASE + 13;

    //软sim卡切换失败，且恢复到真实卡etws超时
    public static final int CARD_EXCEPTION_FAIL = CARD_ERR_BASE + 14;
    /**
     * 1615. In getServiceErrMsg its case comes straight after 1613, while 1614 is handled further
     * down.
     */
    public static final int CARD_EXCEPTION_ENABLE_TIMEOUT = CARD_ERR_BASE + 15;
    //软SIM卡不可用
    public static final int CARD_EXCEPT_SOFTSIM_UNUSABLE = CARD_ERR_BASE + 16;
    //注册拒绝
    public static final int CARD_EXCEPT_REG_DENIED = CARD_ERR_BASE + 17;
    //注册拒绝但无需关闭定时器 不能用于回避真实网络
    public static final int EXCEPTION_REG_DENIED_NOT_DISABLE = CARD_ERR_BASE + 18;
    /**
     * 1619, followed by 1620 and 1621 on the next lines.
     */
    public static final int CARD_EXCEPT_NET_FAIL = CARD_ERR_BASE + 19;
    public static final int CARD_PHY_ROAM_DISABLE = CARD_ERR_BASE + 20;
    /**
     * 1621. This is declared between the roam code and the seed card code, but its case in
     * getServiceErrMsg comes after 1624.
     */
    public static final int SEED_CARD_CANNOT_BE_CDMA = CARD_ERR_BASE + 21;
    //CM Server没有可用的超级sim卡
    public static final int CARD_NO_AVAILABLE_SEEDCARD = CARD_ERR_BASE + 22;
    /**
     * 1623 and 1624 on the next line continue the card offsets after CARD_NO_AVAILABLE_SEEDCARD at
     * 1622.
     */
    public static final int NO_AVAILABLE_NETWORK_HERE = CARD_ERR_BASE + 23;
    public static final int SEED_CARD_DEPTH_OPT_CLOSE = CARD_ERR_BASE + 24;
    /**
     * 1625 is the highest card offset. Its case in getServiceErrMsg is listed before 1622, which
     * the switch ignores.
     */
    public static final int CARD_PHY_ROAM_UI_CONFIG_DISABLE = CARD_ERR_BASE + 25;
    /**
     * Declared inside the card block but uses the 304xxxx server numbering. It sits just below
     * RPC_GET_USERINFO_FAIL (3040001) further down and is not derived from CARD_ERR_BASE.
     */
    public static final int RPC_NO_VSIM_AVAILABLE = 3040000;
    //USIMMANAGER 错误码结束
    //以下TSM相关错误码是从RPC返回值进行了转换后的错误码，不是原生返回值
    public static final int RPC_USER_NOT_EXIST = 1160001;
    /**
     * The account server codes run from 1160001 to 1160018. No constant uses 1160007, so a server
     * result of that value gets the default text in getServiceErrMsg.
     */
    public static final int RPC_PASSWD_CHECK_FAIL = 1160002;
    public static final int RPC_IMEI_OR_USERNAME_NULL = 1160003;
    public static final int RPC_IMEI_BIND_NOT_EXIST = 1160004;
    public static final int RPC_USER_OR_PASSWD_NULL_OR_NOT_IN_BIND = 1160005;
    public static final int RPC_NO_ACTIVATE_AFTER_FREE_USE = 1160006;
    /**
     * 1160008 follows 1160006 directly, skipping 1160007.
     */
    public static final int RPC_BOTH_HAVE_DAILY_MONTHLY_PACKAGE = 1160008;
    /**
     * 1160009. This group keeps the "Code(n)" prefix in getServiceErrMsg, except
     * RPC_FEE_NOT_ENOUGH_FOR_DAILY_PACKAGE just below.
     */
    public static final int RPC_MONTHLY_USERS_FULL = 1160009;
    //套餐用户每日流量用尽
    public static final int RPC_FEE_NOT_ENOUGH_FOR_DAILY_PACKAGE = 1160010;
    public static final int RPC_NOT_IN_FAVOR_COUNTRY = 1160011;
    //获取用户信息失败
    public static final int RPC_GET_USER_INFO_FAIL = 1160012;
    /**
     * RPC_IMEI_NOT_EXIST (1160013) and RPC_IMSI_NOT_EXIST (3040009) differ in one letter but have
     * different values and resources.
     */
    public static final int RPC_IMEI_NOT_EXIST = 1160013;
    //IMEI has been deleted
    public static final int RPC_IMEI_ALREADY_DELETED = 1160014;
    /**
     * 1160015 and 1160016 are looked up like the rest of the group, each to the resource carrying
     * its own number.
     */
    public static final int RPC_GET_ACCESS_TOKEN_ERR = 1160015;
    public static final int RPC_USER_ACCOUNT_ERR = 1160016;
    //BSS internal system error
    public static final int RPC_BSS_UNKNOWN_ERR = 1160017;
    /**
     * 1160018 is the last code of the 116xxxx group. The identifier keeps its spelling, and the
     * matching resource name in getServiceErrMsg uses the same spelling.
     */
    public static final int RPC_ACCOUNT_IS_DISALBE = 1160018;
    /**
     * Session and platform codes start a 216xxxx group. No constant holds 2160005, so that value
     * falls to the default text.
     */
    public static final int RPC_INVALID_SESSION = 2160001;
    public static final int RPC_APDU_DEAL_ERR = 2160002;
    //远程接口调用错误
    public static final int RPC_CALL_DUBBO_FAIL = 2160003;
    //服务端系统错误
    public static final int RPC_CALL_SYSTEM_SERVICE_FAIL = 2160004;
    //empty sid
    public static final int RPC_TER_SID_EMPTY = 2160006;
    //empty imei
    public static final int RPC_TER_IMEI_EMPTY = 2160007;
    /**
     * 2160008 to 2160010 continue the group consecutively after the two empty-field codes 2160006
     * and 2160007.
     */
    public static final int RPC_LOGIN_FAIL_RET_NULL = 2160008;
    public static final int RPC_GET_SERVICE_LIST_FAIL = 2160009;
    public static final int RPC_DISPATCH_CARD_FAIL = 2160010;
    //call login auth fail,未知原因
    public static final int RPC_CALL_LOGIN_AUTH = 2160011;
    //remain payment not enough
    public static final int RPC_FEE_NOT_ENOUGH = 2160012;
    //plmn_list_emtpy
    public static final int RPC_PLMN_LIST_EMPTY = 2160020;
    /**
     * 2161111 and the round values 2162000, 2163000 and 2164000 each stand for one value in this
     * class, not for a range. A code such as 2162001 has no case and gets the default text.
     */
    public static final int RPC_CALL_BSS_FAIL = 2161111;
    public static final int RPC_CALL_CSS_FAIL = 2162000;
    public static final int RPC_CALL_OSS_FAIL = 2163000;
    public static final int RPC_CALL_BAM_FAIL = 2164000;
    //notEmpty order_no
    public static final int RPC_ORDER_NOT_EXIST = 3130002;
    /**
     * 3130001 is declared after 3130002 and before 3130000, and RPC_ASS_UNKNOWN_ERR (2169999) sits
     * between them. Declaration order has no effect on the lookup.
     */
    public static final int RPC_SOFTSIM_PARAM_ERROR = 3130001;
    /**
     * 2169999 belongs to the 216xxxx numbering even though it is declared among the 313xxxx codes.
     * getServiceErrMsg maps it to its own unknown-error resource, not to the default one.
     */
    public static final int RPC_ASS_UNKNOWN_ERR = 2169999;
    public static final int RPC_NO_AVAILABLE_SOFTSIM = 3130000;
    /**
     * The 313xxxx order codes continue at 3130100 to 3130104 after the three low 31300xx values.
     */
    public static final int RPC_CALL_BSS_SERVER_FAIL  = 3130100;
    //order_country为空或order_country不合法(不属于该用户产品包)
    public static final int RPC_ORDER_COUNTRY_IS_NULL  = 3130101;
    //order_country不存在
    public static final int RPC_ORDER_GOODS_NOT_EXIST = 3130102;
    /**
     * 3130103. Together with 3130102 it gives two separate messages, one for goods that do not
     * exist and one for empty goods.
     */
    public static final int RPC_ORDER_GOODS_IS_NULL  = 3130103;
    //订单可用，但不是电信卡流量包
    public static final int RPC_ODER_NO_NEED_SOFTSIM = 3130104;
    /**
     * 3040001 onward continue the numbering from RPC_NO_VSIM_AVAILABLE (3040000), declared in the
     * card block. RPC_GET_USER_INFO_FAIL (1160012) is a different code with a different resource.
     */
    public static final int RPC_GET_USERINFO_FAIL = 3040001;
    public static final int RPC_EMPTY_PLMN_FROM_TER = 3040002;
    public static final int RPC_EMPTY_MCC_FROM_TER = 3040003;
    public static final int RPC_NO_PRODUCT_BY_ID = 3040004;
    public static final int RPC_NO_POLICY_BY_ID = 3040005;
    public static final int RPC_NO_CARD_POOL_BY_POLICY = 3040006;
    /**
     * 3040007 to 3040013 are consecutive. 3040100, 3040200, 3040201 and 3040401 below stand alone,
     * with no constants between them.
     */
    public static final int RPC_NO_CARD_BY_IMSI = 3040007;
    public static final int RPC_NO_ONLINE_USER_BY_USERCODE = 3040008;
    public static final int RPC_IMSI_NOT_EXIST = 3040009;
    public static final int RPC_RAT_ERROR = 3040010;
    public static final int RPC_UPDATE_USER_ONLINE_ERR = 3040011;
    public static final int RPC_ADD_DISPATCH_CARD_LOG_ERR = 3040012;
    public static final int RPC_NO_NETWORK_AVAILABLE = 3040013;
    public static final int RPC_NO_GROUP_BY_IMSI = 3040100;
    public static final int RPC_CARD_RELEASE_FAIL = 3040200;
    public static final int RPC_LAST_IMSI_ERROR = 3040201;
    public static final int RPC_VSIM_BIN_GET_FAIL = 3040401;

    /**
     * Turns a code received as a string into display text. Eight specific code strings are
     * replaced by one of five resource strings; any other non-empty, non-numeric text is returned
     * as given, and an empty or numeric string becomes "". The argument must not be null, because
     * the first comparison calls a method on it before TextUtils.isEmpty is reached. Example:
     * "110502" returns the HTTP_ERROR text, while "123", if StringUtils.isNumber accepts it,
     * returns "".
     */
    public static String getErrorMsg(String ErrCode) {
        // Each branch compares the whole string and ignores only letter case. So "110" matches
        // neither "110502" nor any other longer code, and the order of the branches cannot change
        // which one matches.
        if (ErrCode.equalsIgnoreCase("99999999")) {
            ErrCode = CloudsimApp.getAppContext().getString(R.string.ser_99999999);
        } else if (ErrCode.equalsIgnoreCase("110")) {
            // "110", "110502" and "110400" all give the same HTTP_ERROR text. The parameter is
            // reused to hold the result, so the original code is lost after any branch matches.
            ErrCode = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (ErrCode.equalsIgnoreCase("110502")) {
            ErrCode = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (ErrCode.equalsIgnoreCase("110400")) {
            ErrCode = CloudsimApp.getAppContext().getString(R.string.HTTP_ERROR);
        } else if (ErrCode.equalsIgnoreCase("110999404")) {
            // 110999404 and 404999404 give different texts: the first gives LOCAL_CONNECT_FAILED,
            // the second the _NET variant that 110999030 also uses.
            ErrCode = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED);
        } else if (ErrCode.equalsIgnoreCase("404999404")) {
            ErrCode = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED_NET);
        } else if (ErrCode.equalsIgnoreCase("110999030")) {
            ErrCode = CloudsimApp.getAppContext().getString(R.string.LOCAL_CONNECT_FAILED_NET);
        } else if (ErrCode.equalsIgnoreCase("110999911")) {
            // 110999911 is the only code that maps to LOCAL_LIMIT_ACCESS_NETWORK.
            ErrCode = CloudsimApp.getAppContext().getString(R.string.LOCAL_LIMIT_ACCESS_NETWORK);
        } else {
            // Reached only for strings outside the list above. An empty string, or one that
            // StringUtils.isNumber accepts, is cleared, so an unmapped numeric code comes back as
            // "" rather than as digits. Anything else passes through unchanged.
            if (TextUtils.isEmpty(ErrCode) || StringUtils.isNumber(ErrCode)) {
                ErrCode = "";
            }
        }
        // Returns either a resource text, "", or the argument itself, all held in the reassigned
        // parameter.
        return ErrCode;
    }

    /**
     * Looks up the localized message for an int code through one switch, where each case loads one
     * string resource from the app context. It then puts "Code(n)" in front unless the code is one
     * of four excluded ones or the text already contains the number. Codes with no case get the
     * unkown_error text; these include the bases 1500, 1600 and 2000 and the codes 1022, 1023,
     * 1073 and 1075. The code is logged on entry and the final text on exit.
     */
    public static String getServiceErrMsg(int errCode) {
        // Logged before any resource is read, so the raw code is recorded even when the lookup
        // that follows does not complete.
        JLog.d("getServiceErrMsg errCode: " + errCode);
        // Assigned on every path of the switch, including default. Java requires this because the
        // prefix check below reads the variable.
        String errMsg;
        // Every label is a static final constant from this class. Java needs them to be constant
        // expressions with distinct values, so a new constant that repeats an existing value
        // cannot be added here as a case.
        switch (errCode) {
            // The download cases start at 1509 rather than 1501. Case order has no effect, since
            // each value reaches exactly one branch.
            case SOFTSIM_DL_NO_ORDER:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_no_order1509);
                break;
            case SOFTSIM_DL_NO_SOFTSIM:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_no_softsim1510);
                break;
            case SOFTSIM_DL_BIN_FILE_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_bin_file_null1511);
                break;
            case SOFTSIM_DL_NETWORK_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_network_timeout1512);
                break;
            case SOFTSIM_DL_PARAM_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_param_err1501);
                break;
            case SOFTSIM_DL_LOGIN_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_login_timeout1502);
                break;
            case SOFTSIM_DL_DISPATCH_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_dispatch_timeout1503);
                break;
            case SOFTSIM_DL_GET_SOFTSIM_INFO_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_get_softsim_info_timeout1504);
                break;
            case SOFTSIM_DL_GET_BIN_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_get_bin_timeout1505);
                break;
            // SOFTSIM_DL_USER_CANCEL (1506) and INNER_USER_CANCEL (2001) are separate codes with
            // separate resources; user_cancel2001 is loaded near the end of the switch.
            case SOFTSIM_DL_USER_CANCEL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_user_cancel1506);
                break;
            case SOFTSIM_DL_SOCKET_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_socket_timeout1507);
                break;
            case SOFTSIM_DL_CHANGE_NEW_USER:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_change_new_user1508);
                break;
            case SOFTSIM_DL_SEED_NETWORK_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_dl_seed_network_fail1513);
                break;
            // The UP codes 1514 to 1516 are looked up like the download ones, and their resources
            // carry the same numeric suffixes.
            case SOFTSIM_UP_SESSION_INVALID:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_session_invalid1514);
                break;
            case SOFTSIM_UP_USER_CANCEL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_user_cancel1515);
                break;
            case SOFTSIM_UP_DL_START:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_up_dl_start1516);
                break;
            case SOFTSIM_DOWNLOAD_ADDCARD_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.softsim_download_addcard_fail1517);
                break;
            // The local cases run in order from 1001 to 1021 and then jump to 1024.
            case LOCAL_PHY_CARD_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_card_not_exist1001);
                break;
            case LOCAL_SOFT_CARD_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_soft_card_not_exist1002);
                break;
            case LOCAL_PHONE_DATA_DISABLED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_data_disabled1003);
                break;
            case LOCAL_PHY_NETWORK_UNAVAILABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_network_unavailable1004);
                break;
            case LOCAL_PHONE_CALLING:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_calling1005);
                break;
            case LOCAL_PHY_CARD_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phy_card_disable1006);
                break;
            case LOCAL_AIR_MODE_ENABLED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_air_mode_enabled1007);
                break;
            case LOCAL_APP_IN_BLACKLIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_in_blacklist1008);
                break;
            case LOCAL_APP_RECOVERY_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_recovery_timeout1009);
                break;
            case LOCAL_USER_LOGIN_OTHER_PLACE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_login_other_place1010);
                break;
            case LOCAL_BIND_CHANGE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_bind_change1011);
                break;
            case LOCAL_FLOW_CTRL_EXIT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_flow_ctrl_exit1012);
                break;
            case LOCAL_FORCE_LOGOUT_MANUAL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_force_logout_manual1013);
                break;
            // 1014 is looked up here like the other codes, but the prefix step below leaves its
            // text without "Code(1014)".
            case LOCAL_FORCE_LOGOUT_FEE_NOT_ENOUGH:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_force_logout_fee_not_enough1014);
                break;
            case LOCAL_ROAM_NOT_ENABLED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_roam_not_enabled1015);
                break;
            case LOCAL_ORDER_IS_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_is_null1016);
                break;
            case LOCAL_ORDER_INFO_IS_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_info_is_null1017);
                break;
            case LOCAL_ORDER_SOFTSIM_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_softsim_null1018);
                break;
            case LOCAL_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_timeout1019);
                break;
            case LOCAL_ORDER_INACTIVATE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_inactivate1020);
                break;
            case LOCAL_ORDER_OUT_OF_DATE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_order_out_of_date1021);
                break;
            // Follows 1021 directly, because 1022 and 1023 have no case and end in default.
            case LOCAL_SECURITY_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_security_fail1024);
                break;
            case LOCAL_SECURITY_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_security_timeout1025);
                break;
            case LOCAL_BIND_NETWORK_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_bind_network_fail1026);
                break;
            // The event codes 1051 to 1066 each load the resource with their own number.
            case LOCAL_USER_AIR_MODE_ENABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_air_mode_enable1051);
                break;
            case LOCAL_USER_AIR_MODE_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_air_mode_disable1052);
                break;
            // 1053 is one of the four codes excluded from the prefix, so its text is returned
            // exactly as the resource holds it.
            case LOCAL_USER_PHONE_DATA_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_data_disable1053);
                break;
            case LOCAL_USER_PHONE_DATA_ENABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_data_enable1054);
                break;
            case LOCAL_USER_CHANGE_DDS:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_change_dds1055);
                break;
            case LOCAL_USER_DDS_CHANGE_BACK:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_dds_change_back1056);
                break;
            case LOCAL_USER_PHONE_CALL_START:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_call_start1057);
                break;
            case LOCAL_USER_PHONE_CALL_STOP:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_phone_call_stop1058);
                break;
            case LOCAL_USER_SEED_SIM_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_seed_sim_disable1059);
                break;
            case LOCAL_USER_SEED_SIM_ENABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_seed_sim_enable1060);
                break;
            case LOCAL_USER_WIFI_CONNECTED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_wifi_connected1061);
                break;
            case LOCAL_USER_WIFI_DISCONNECTED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_wifi_disconnected1062);
                break;
            case LOCAL_USER_APP_TO_BLACKLIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_app_to_blacklist1063);
                break;
            case LOCAL_USER_APP_OUT_BLACKLIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_app_out_blacklist1064);
                break;
            case LOCAL_USER_CLOUD_SIM_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_cloud_sim_disable1065);
                break;
            case LOCAL_USER_CLOUD_SIM_ENABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_user_cloud_sim_enable1066);
                break;
            case LOCAL_SERVER_UNKNOWN_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_server_unknown_err1067);
                break;
            case LOCAL_SERVER_PACKAGE_PARSE_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_server_package_parse_err1068);
                break;
            case LOCAL_LOGIN_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_login_timeout1069);
                break;
            // Loads local_unknown_error1070, which is a different resource from the unkown_error
            // text in the default branch.
            case LOCAL_UNKNOWN_ERROR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_unknown_error1070);
                break;
            case LOCAL_INVALID_VSIM_APN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_vsim_apn1071);
                break;
            case LOCAL_INVALID_VSIM_IMSI:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_vsim_imsi1072);
                break;
            // Comes straight after 1072, because 1073 has no case. 1075 is skipped the same way
            // between this case and 1076.
            case LOCAL_INVALID_SOFT_SIM_IMSI:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_soft_sim_imsi1074);
                break;
            case LOCAL_INVALID_SOFT_SIM_APN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_invalid_soft_sim_apn1076);
                break;
            case LOCAL_GET_ROUTE_TABLE_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_get_route_table_fail1077);
                break;
            case LOCAL_AIR_MODE_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_air_mode_over_10min1078);
                break;
            case LOCAL_SEED_CARD_DISABLE_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_seed_card_disable_over_10min1079);
                break;
            case LOCAL_CLOUD_CARD_DISABLE_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_cloud_card_disable_over_10min1080);
                break;
            case LOCAL_PHONE_DATA_DISABLE_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_phone_data_disable_over_10min1081);
                break;
            case LOCAL_APP_IN_BLACKLIST_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_app_in_blacklist_over_10min1082);
                break;
            case LOCAL_DDS_EXCEPTION_OVER_10MIN:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_exception_over_10min1083);
                break;
            case LOCAL_DDS_IN_EXCEPTION:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_in_exception1084);
                break;
            case LOCAL_DDS_SET_TO_NORMAL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_dds_set_to_normal1085);
                break;
            case LOCAL_SEND_FAILED_SINCE_NOT_READY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.local_send_failed_since_not_ready1086);
                break;
            // The card cases for 1601 to 1613 run in order. The remaining offsets up to 1625 are
            // spread over the next cases in mixed order.
            case CARD_EXCEP_CARD_PARAMETER_WRONG:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_card_parameter_wrong1601);
                break;
            case CARD_EXCEP_PHY_CARD_IS_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_phy_card_is_null1602);
                break;
            case CARD_EXCEP_PHY_CARD_DEFAULT_LOST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_excep_phy_card_default_lost1603);
                break;
            case CARD_INSERT_SOFT_SIM_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_insert_soft_sim_timeout1604);
                break;
            case CARD_ADD_SOFT_SIM_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_add_soft_sim_timeout1605);
                break;
            case CARD_READY_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_ready_timeout1606);
                break;
            case CARD_INSERVICE_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_inservice_timeout1607);
                break;
            case CARD_CONNECT_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_connect_timeout1608);
                break;
            case CARD_DATA_ENABLE_CLOSED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_data_enable_closed1609);
                break;
            case CARD_ROAM_DATA_ENABLE_CLOSED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_roam_data_enable_closed1610);
                break;
            case CARD_CLOSE_CARD_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_close_card_timeout1611);
                break;
            case CARD_SIM_CRASH:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_sim_crash1612);
                break;
            case CARD_EXCEPT_NO_AVAILABLE_SOFTSIM:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_no_available_softsim1613);
                break;
            // 1615 is handled here, while 1614 is matched later next to the registration-denied
            // codes.
            case CARD_EXCEPTION_ENABLE_TIMEOUT:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_exception_enable_timeout1615);
                break;
            case CARD_EXCEPT_SOFTSIM_UNUSABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_softsim_unusable1616);
                break;
            case CARD_EXCEPT_NET_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_net_fail1619);
                break;
            case CARD_PHY_ROAM_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_phy_roam_disable1620);
                break;
            // 1625 is listed before 1622 to 1624. The switch matches by value, so position does
            // not matter.
            case CARD_PHY_ROAM_UI_CONFIG_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_phy_roam_ui_config_disable1625);
                break;
            case CARD_NO_AVAILABLE_SEEDCARD:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_no_available_seedcard1622);
                break;
            case NO_AVAILABLE_NETWORK_HERE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.no_available_network_here1623);
                break;
            case SEED_CARD_DEPTH_OPT_CLOSE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.seed_card_depth_opt_close1624);
                break;
            case SEED_CARD_CANNOT_BE_CDMA:
                errMsg = CloudsimApp.getAppContext().getString(R.string.seed_card_cannot_be_cdma1621);
                break;
            // 1617, 1614 and 1618 are grouped at the end of the card cases. Together with the
            // cases above they cover every card offset from 1 through 25.
            case CARD_EXCEPT_REG_DENIED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_except_reg_denied1617);
                break;
            case CARD_EXCEPTION_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.card_exception_fail1614);
                break;
            case EXCEPTION_REG_DENIED_NOT_DISABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.exception_reg_denied_not_disable1618);
                break;
            // The account cases follow the declaration order from 1160001 to 1160018, with no case
            // for 1160007.
            case RPC_USER_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_not_exist1160001);
                break;
            case RPC_PASSWD_CHECK_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_passwd_check_fail1160002);
                break;
            case RPC_IMEI_OR_USERNAME_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_or_username_null1160003);
                break;
            case RPC_IMEI_BIND_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_bind_not_exist1160004);
                break;
            case RPC_USER_OR_PASSWD_NULL_OR_NOT_IN_BIND:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_or_passwd_null_or_not_in_bind1160005);
                break;
            case RPC_NO_ACTIVATE_AFTER_FREE_USE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_activate_after_free_use1160006);
                break;
            case RPC_BOTH_HAVE_DAILY_MONTHLY_PACKAGE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_both_have_daily_monthly_package1160008);
                break;
            case RPC_MONTHLY_USERS_FULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_monthly_users_full1160009);
                break;
            // 1160010 is one of the four codes later kept free of the "Code(n)" prefix.
            case RPC_FEE_NOT_ENOUGH_FOR_DAILY_PACKAGE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_fee_not_enough_for_daily_package1160010);
                break;
            case RPC_NOT_IN_FAVOR_COUNTRY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_not_in_favor_country1160011);
                break;
            case RPC_GET_USER_INFO_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_user_info_fail1160012);
                break;
            case RPC_IMEI_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_not_exist1160013);
                break;
            case RPC_IMEI_ALREADY_DELETED:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imei_already_deleted1160014);
                break;
            case RPC_GET_ACCESS_TOKEN_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_access_token_err1160015);
                break;
            case RPC_USER_ACCOUNT_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_user_account_err1160016);
                break;
            case RPC_BSS_UNKNOWN_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_bss_unknown_err1160017);
                break;
            case RPC_ACCOUNT_IS_DISALBE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_account_is_disalbe1160018);
                break;
            // The 216xxxx cases load resources that end in the same number as the code.
            case RPC_INVALID_SESSION:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_invalid_session2160001);
                break;
            case RPC_APDU_DEAL_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_apdu_deal_err2160002);
                break;
            case RPC_CALL_DUBBO_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_dubbo_fail2160003);
                break;
            case RPC_CALL_SYSTEM_SERVICE_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_system_service_fail2160004);
                break;
            case RPC_TER_SID_EMPTY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ter_sid_empty2160006);
                break;
            case RPC_TER_IMEI_EMPTY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ter_imei_empty2160007);
                break;
            case RPC_LOGIN_FAIL_RET_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_login_fail_ret_null2160008);
                break;
            case RPC_GET_SERVICE_LIST_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_service_list_fail2160009);
                break;
            case RPC_DISPATCH_CARD_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_dispatch_card_fail2160010);
                break;
            case RPC_CALL_LOGIN_AUTH:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_login_auth2160011);
                break;
            // 2160012 is excluded from the prefix below, just like 1160010, 1014 and 1053.
            case RPC_FEE_NOT_ENOUGH:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_fee_not_enough2160012);
                break;
            case RPC_PLMN_LIST_EMPTY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_plmn_list_empty2160020);
                break;
            // 2161111 and the round 216x000 values match only that exact value, not a range of
            // codes.
            case RPC_CALL_BSS_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bss_fail2161111);
                break;
            case RPC_CALL_CSS_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_css_fail2162000);
                break;
            case RPC_CALL_OSS_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_oss_fail2163000);
                break;
            case RPC_CALL_BAM_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bam_fail2164000);
                break;
            // 2169999 has its own resource, so it does not fall to default even though its name
            // says unknown.
            case RPC_ASS_UNKNOWN_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_ass_unknown_err2169999);
                break;
            // The 313xxxx order codes are matched here, starting with 3130100 and ending with
            // 3130000 further down.
            case RPC_CALL_BSS_SERVER_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_call_bss_server_fail3130100);
                break;
            case RPC_ORDER_COUNTRY_IS_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_country_is_null3130101);
                break;
            case RPC_ORDER_GOODS_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_goods_not_exist3130102);
                break;
            case RPC_ORDER_GOODS_IS_NULL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_goods_is_null3130103);
                break;
            case RPC_ODER_NO_NEED_SOFTSIM:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_oder_no_need_softsim3130104);
                break;
            case RPC_SOFTSIM_PARAM_ERROR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_softsim_param_error3130001);
                break;
            case RPC_ORDER_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_order_not_exist3130002);
                break;
            case RPC_NO_AVAILABLE_SOFTSIM:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_available_softsim3130000);
                break;
            // 3040000 is matched next to the 3040001 to 3040201 group that it starts.
            case RPC_NO_VSIM_AVAILABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_vsim_available3040000);
                break;
            case RPC_GET_USERINFO_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_get_userinfo_fail3040001);
                break;
            case RPC_EMPTY_PLMN_FROM_TER:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_empty_plmn_from_ter3040002);
                break;
            case RPC_EMPTY_MCC_FROM_TER:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_empty_mcc_from_ter3040003);
                break;
            case RPC_NO_PRODUCT_BY_ID:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_product_by_id3040004);
                break;
            case RPC_NO_POLICY_BY_ID:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_policy_by_id3040005);
                break;
            case RPC_NO_CARD_POOL_BY_POLICY:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_card_pool_by_policy3040006);
                break;
            case RPC_NO_CARD_BY_IMSI:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_card_by_imsi3040007);
                break;
            case RPC_NO_ONLINE_USER_BY_USERCODE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_online_user_by_usercode3040008);
                break;
            case RPC_IMSI_NOT_EXIST:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_imsi_not_exist3040009);
                break;
            case RPC_RAT_ERROR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_rat_error3040010);
                break;
            case RPC_UPDATE_USER_ONLINE_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_update_user_online_err3040011);
                break;
            case RPC_ADD_DISPATCH_CARD_LOG_ERR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_add_dispatch_card_log_err3040012);
                break;
            case RPC_NO_NETWORK_AVAILABLE:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_network_available3040013);
                break;
            case RPC_NO_GROUP_BY_IMSI:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_group_by_imsi3040100);
                break;
            case RPC_CARD_RELEASE_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_card_release_fail3040200);
                break;
            case RPC_LAST_IMSI_ERROR:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_last_imsi_error3040201);
                break;
            case RPC_VSIM_BIN_GET_FAIL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.rpc_no_network_available3040401);
                break;
            // 2001, reached through INNER_ERR_BASE + 1.
            case INNER_USER_CANCEL:
                errMsg = CloudsimApp.getAppContext().getString(R.string.user_cancel2001);
                break;
            // Code 0 shares the switch with the error codes and loads exception_no_succeed. It
            // still goes through the prefix check below.
            case SOFTSIM_DL_SUCC:
                errMsg = CloudsimApp.getAppContext().getString(R.string.exception_no_succeed);
                break;
            // Any int without a case ends here, negative values included. For example, 1022 gives
            // the unkown_error text, which then becomes "Code(1022)" followed by that text, unless
            // the text already contains "1022".
            default:
                errMsg = CloudsimApp.getAppContext().getString(R.string.unkown_error);
                break;
        }

        /*Add "Code(" + Errorcode + ")" for some errorcode*/
        if (RPC_FEE_NOT_ENOUGH != errCode && RPC_FEE_NOT_ENOUGH_FOR_DAILY_PACKAGE != errCode &&
                LOCAL_FORCE_LOGOUT_FEE_NOT_ENOUGH != errCode && (LOCAL_USER_PHONE_DATA_DISABLE != errCode)) {
            // The decimal form of the code, e.g. 1609 becomes "1609". The check below is a plain
            // substring test on this form.
            String strErrCode = errCode + "";
            // Any occurrence of the digits counts, even inside a longer number. For code 0, any
            // "0" anywhere in the text is enough to skip the prefix.
            if (!errMsg.contains(strErrCode)) {
                // The prefix goes in front of the text with no separator, so code 1609 with text T
                // gives "Code(1609)T".
                errMsg = "Code(" + errCode + ")" + errMsg;
            }
        }

        // Logs the final text, prefix included, so the log shows exactly what the caller receives.
        JLog.d("getServiceErrMsg errCode" + errCode + ",errMsg: " + errMsg);
        return errMsg;
    }
}
