/*
 * Gathers the server locations and request paths the client talks to: base URLs for each
 * environment, the currently selected base, upgrade and payment hosts, and relative API paths to
 * be combined with a base. The selected API base starts as the business environment and can be
 * switched at run time through setBaseUrl, which also registers the new address with the
 * DnsAddressCache singleton; the static initializer does the same for the default. The upgrade and
 * payment selections are plain mutable fields with no cache registration. Server names are kept
 * apart from URLs, so switching one does not switch the other.
 */
package com.ixvonia.cloudsim.constant;

import com.ixvonia.cloudsim.config.DnsAddressCache;

public class ServerApiConst {

    //线上开发环境
    public static final String BASE_URL_SAAS3 = "http://203.0.113.10:10165/";
    //移动环境
    public static final String BASE_URL_SAAS4 = "http://203.0.113.10:10184/";
    /**
     * The SAAS2 base is a host name, while SAAS3 and SAAS4 share one address and differ only by
     * port, 10165 versus 10184.
     */
    public static final String BASE_URL_SAAS2 = "http://saas2.test.example/";
    //正式环境
    public static final String BASE_URL_BUSINESS = "https://api.service.example/";


    /**
     * These are short environment labels, and none is tied to a URL here. A caller that switches
     * environments must set SERVER_NAME and the matching base URL separately.
     */
    public static String SERVER_SAAS2_NAME = "saas2";
    public static String SERVER_SAAS3_NAME = "saas3";
    public static String SERVER_SAAS4_NAME = "saas4";
    public static String SERVER_BUSINESS_TEST_NAME = "saastest";
    public static String SERVER_BUSINESS_OUT_NAME = "saasout";
    public static String SERVER_BUSINESS_NAME = "saas";

    /**
     * Defaults to the business label, matching the default BASE_URL below; setBaseUrl leaves this
     * field untouched.
     */
    public static String SERVER_NAME = SERVER_BUSINESS_NAME;
    /**
     * This is the current API base. It must stay declared above the static block, because static
     * initializers run in textual order and the block reads this field, so moving the block higher
     * would register null.
     */
    public static String BASE_URL = BASE_URL_BUSINESS;

    //default
    public static String WEBVIEW_BASE_URL = "https://web.service.example/Nhome";

    static {
        // Registers the default base with itself as both key and value, so the cache holds an
        // entry for it as soon as the class is loaded.
        DnsAddressCache.getInstance().put(BASE_URL, BASE_URL);
    }

    /**
     * Returns whatever was last assigned: either the business default or the value passed to
     * setBaseUrl.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static void setBaseUrl(String url) {
        BASE_URL = url;
        DnsAddressCache.getInstance().put(BASE_URL, BASE_URL);
    }

    //下载服务器
    public static final String UPGRADE_URL_SAAS3 = "http://203.0.113.10:10164/";
    public static final String UPGRADE_URL_SAAS4 = "http://203.0.113.10:10118/";
    /**
     * This is an alias for the SAAS3 upgrade host; the SAAS2 and SAAS4 upgrade hosts are the same
     * string on port 10118.
     */
    public static final String UPGRADE_URL_DEVELOPER = UPGRADE_URL_SAAS3;
    public static final String UPGRADE_URL_SAAS2 = "http://203.0.113.10:10118/";
    public static final String UPGRADE_URL_BUSINESS = "https://app.service.example/upgrade/";
    /**
     * Endpoint names for the upgrade server, distinct from the API paths further down.
     */
    public static final String UPGRADE_VERSIONCHECK = "VersionCheck";
    public static final String UPGRADE_VERSIONDESCRIBE = "VersionDescribe";


    /**
     * Starts with the same text as UPGRADE_URL_BUSINESS but is a separate literal, so editing that
     * constant does not change this default. Unlike setBaseUrl, setUpgradeUrl registers nothing
     * with the cache.
     */
    public static String UPGRADE_URL = "https://app.service.example/upgrade/";
    public static String getUpgradeUrl() {
        return UPGRADE_URL;
    }

    public static void setUpgradeUrl(String url) {
        UPGRADE_URL = url;
    }


    //支付宝支付服务器
    public static final String PAY_ALIPAY_BASE_URL_SAAS2 = "http://paymenttest.test.example/";
    public static final String PAY_ALIPAY_BASE_URL_SAAS3 = "http://alipaynew.staging.example/";
    public static final String PAY_ALIPAY_BASE_URL_SAAS4 = "http://alipaytest.test.example/";
    public static final String PAY_ALIPAY_BASE_URL_BUSINESS = "https://payment.service.example/";
    /**
     * The three payment selections have no setter and change only by direct assignment. All three
     * business hosts are the same payment address, while the test hosts differ for each provider.
     */
    public static String PAY_ALIPAY_BASE_URL = PAY_ALIPAY_BASE_URL_BUSINESS;

    //微信支付服务器
    public static final String PAY_WEIXIN_BASE_URL_SAAS2 = "http://paymenttest.test.example/";
    public static final String PAY_WEIXIN_BASE_URL_SAAS3 = "http://weixinnew.staging.example/";
    public static final String PAY_WEIXIN_BASE_URL_SAAS4 = "http://weixintest.test.example/";
    public static final String PAY_WEIXIN_BASE_URL_BUSINESS = "https://payment.service.example/";
    public static String PAY_WEIXIN_BASE_URL = PAY_WEIXIN_BASE_URL_BUSINESS;

    //PayPal支付服务器
    public static final String PAY_PAYPAL_BASE_URL_SAAS2 = "http://paymenttest.test.example/";
    public static final String PAY_PAYPAL_BASE_URL_SAAS3 = "http://paypalnew.staging.example/";
    public static final String PAY_PAYPAL_BASE_URL_SAAS4 = "http://paypaltest.test.example/";
    public static final String PAY_PAYPAL_BASE_URL_BUSINESS = "https://payment.service.example/";
    public static String PAY_PAYPAL_BASE_URL = PAY_PAYPAL_BASE_URL_BUSINESS;





    //  ************************
    // PAY
    //  ************************

    //获取支付宝支付凭据
    public static final String API_GET_ALIPAY_CREDENTIAL = "alipay/GetAlipayCredential";

    //获取微信支付凭据
    public static final String API_GET_WEIXIN_CREDENTIAL = "weixin/GetWeixinCredential";

    //PayPal接口类
    public static final String API_GET_PAYPAL_CREDENTIAL = "paypal/GetPaypalCredential";
    /**
     * Paths in this group start with the provider name, alongside the separate payment hosts
     * declared above.
     */
    public static final String API_GET_PAYPAL_CURRENCY_TYPE = "paypal/GetPaypalCurrencyType";

    //  ************************
    // USER
    //  ************************
    //快速用户登录
    public static final String API_APPUSERLOGIN = "bss/app/noauth/QuickUserLogin";
    //激活用户
    public static final String API_ACTIVE_USER_TEMP = "bss/app/noauth/ActiveUser";
    //用户注册，目前是游客
    public static final String API_REGISTERDSDSUSER_TEMP = "bss/app/noauth/RegisterUser";
    //获取营销服务器
    public static final String QUERY_CHANGE_STATUS = "webmps/marketing/queryChangeStatus";
    //绑定服务推送
    public static final String ADD_MI_PUSH = "webmps/marketing/miPush/add";
    //绑定服务推送（登陆前）
    public static final String ADD_MI_PUSH_NO_LOGIN = "webmps/marketing/miPushNoAuth/add";

    //查询版本号
    public static final String QUERY_CHECK_UPDATE = "webmps/user/checkVersionUpdate";
    //查询通知
    public static final String QUERY_BANNER = "webmps/marketing/banner/queryAll";
    //  ************************
    // user
    //  ************************
    //用户登录
    public static final String API_DSDSUSERLOGIN = "bss/dsds/noauth/MiUserLogin";
    //  ************************
    // reg
    //  ************************
    //用户注册
    public static final String API_REGISTERDSDSUSER = "bss/dsds/noauth/RegisterDSDSUser";
    //获取图形验证码
    public static final String API_GETPICRANDOMCODE = "bss/dsds/noauth/GetPicRandomCode";
    //校验图形验证码是否正确
    public static final String API_VERIFYPICRANDOMCODE = "bss/dsds/noauth/VerifyPicRandomCode";
    //获取短信码
    public static final String API_GETVERIFICATIONCODEFROMDSDS = "bss/dsds/noauth/GetVerificationCodeFromDSDS";
    //查询用户地区信息
    public static final String API_QUERYCOUNTYLISTINFO = "bss/dsds/noauth/QueryCountyListInfo";
    //汇率查询接口
    public static final String API_EXCHANGERATECONVERSIONFROMDSDS = "bss/dsds/noauth/ExchangeRateConversionFromDSDS";
    //验证短信码
    public static final String API_VERIFYUSERCODE = "/bss/dsds/noauth/VerifyUserCode";
    //  ************************
    // reset psd
    //  ************************
    //重置密码
    public static final String API_RESETPWDFROMDSDS = "bss/dsds/noauth/ResetPWDFromDSDS";
    //发送重置密码的验证码邮件
    public static final String API_SENDRESETPASSWORDMAIL = "bss/dsds/noauth/SendResetPasswordMail";
    //重置密码(邮件)
    public static final String API_RESET_PASSWORD_BY_MAIL = "bss/dsds/noauth/ResetPasswordByMail";
    ////激活账户
    public static final String API_SENDACTIVATIONMAIL = "bss/dsds/noauth/SendActivationMail";
    //  ************************
    // my page
    //  ************************
    //获取用户信息
    public static final String API_QUERYDSDSUSERINFO = "bss/dsds/user/QueryDSDSUserInfo";
    //更新用户信息
    public static final String API_UPDATEDSDSUSERINFO = "bss/dsds/user/UpdateDSDSUserInfo";
    //修改密码
    public static final String API_UPDATEPWDFROMDSDS = "bss/dsds/user/UpdatePWDFromDSDS";
    //查看用户原始基本流量状态
    public static final String API_QUERY_RATE_LIST = "bss/app/noauth/QueryRateList";
    //更新用户原始基本流量状态
    public static final String API_UPDATE_BASE_PAY_FLAG = "bss/dsds/user/UpdateBasePayFlagForDSDS";
    //  ************************
    //支付信息
    public static final String API_PRE_CALC_ORDER = "bss/app/order/PreCalcOrder";
    /**
     * Order creation sits under the bss dsds order group, while the payment callback path belongs
     * to the webmps group instead.
     */
    public static final String API_CREATEDSDSORDER = "bss/dsds/order/CreateDSDSOrder";
    public static final String BUY_SUCCESS_CALL = "webmps/sgpayment/payment/gateway";


    //  ************************
    //活动账户cli
    public static final String API_GETPROMOTIONINFO = "bss/app/promotion/GetPromotionInfo";
    //优惠信息
    public static final String API_QUERYPROMOTIONINST = "bss/app/promotion/queryPromotionInst";
    //优惠信息-可用
    public static final String API_QUERYUSERAVAILABLEOFFERLISTINFO = "bss/dsds/orderRelation/QueryUserAvailableOfferListInfo";
    //优惠信息-不可用
    public static final String API_QUERYUSERUNAVAILABLEOFFERLISTINFO = "bss/dsds/orderRelation/QueryUserUnavailableOfferListInfo";

    //已经购买信息
    public static final String API_QUERYORDERLIST = "/bss/app/order/QueryOrderList";
    //已经购买信息
    public static final String API_QUERYUSINGGOODSFROMDSDS = "bss/dsds/orderRelation/QueryUsingGoodsInfo";
    //流量历史
    public static final String API_QUERYFLOWHISTORYFROMDSDS = "bss/dsds/user/QueryFlowHistoryFromDSDS";
    //套餐使用详情
    public static final String API_QUERYORDERRELATIONBYORDERSN = "bss/dsds/order/QueryOrderRelationByOrderSN";

    //项目名称、控制型、运营商等信息查询接口
    public static final String API_QUERYENTERPRISECONFIGLIST = "bss/dsds/noauth/queryEnterpriseConfigList";


    //默认查询
    public static final String API_GETCOUPON = "activity/coupon/checkUserOffer";
    /**
     * Promotion lookups here use the app prefix, while package activation uses the dsds
     * orderRelation group.
     */
    public static final String API_QUERYAUTOPUBLICPROMOTION = "bss/app/promotion/QueryAutoPublicPromotion";
    public static final String API_QUERYCUSTPROMOTIONBYGOODS = "bss/app/promotion/queryCustPromotionByGoods";
    public static final String API_ACTIVEPACKAGE = "bss/dsds/orderRelation/ActivePackage";
    //  ************************
    //取消订单
    public static final String API_CANCELORDER = "bss/dsds/order/UnsubscribePkgByOrderId";
    // feedback
    public static final String API_ADDFEEDBACKINFO = "bss/dsds/noauth/addFeedbackInfo";
    // offer
    public static final String API_QUERYDENOMINATIONINFO = "bss/dsds/goods/QueryDenominationInfo";
    /**
     * Offer and order queries are split between the noauth, order and orderRelation groups, so
     * each path's prefix must be kept exactly as the server expects.
     */
    public static final String API_QUERYDSDSOFFERLISTINFO = "bss/dsds/noauth/QueryDSDSOfferListInfo";
    public static final String API_QUERYDSDSORDERLISTINFO = "bss/dsds/order/QueryDSDSOrderListInfo";
    public static final String API_QUERYRECOMMENDOFFERLIST = "bss/dsds/noauth/QueryRecommendOfferList";
    public static final String API_TOPUSERPACKAGEINST = "bss/dsds/orderRelation/TopUserPackageInst";
    // mvno param
    public static final String API_QUERY_MVNO_PARAM_INFO = "bss/app/noauth/QueryMvnoParamInfo";
    // qurey dictionary
    public static final String API_QUERY_DICTIONARY_VALUE_LIST_INFO = "bss/app/noauth/dictionary/queryDictionaryValueListInfo";

}
