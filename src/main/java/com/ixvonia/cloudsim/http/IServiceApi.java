/*
 * Declares the server calls the app makes, for Retrofit to turn into HTTP requests against a base
 * URL set wherever the interface is built. Each method names a path and sends its Param object as
 * the request body; the two Version GETs send a map of query parameters instead. Each returns an
 * RxJava Flowable of the decoded response, and nothing is sent until it is subscribed, with each
 * subscription issuing its own request. Calls on paths without noauth pass the session token as
 * the access_token query parameter, apart from the two Version GETs; addFeedbackInfo also passes
 * it, though its path is under noauth.
 */
package com.ixvonia.cloudsim.http;

import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.pay.ali.AlipayCredentialFb;
import com.ixvonia.cloudsim.pay.ali.AlipayCredentialParam;
import com.ixvonia.cloudsim.pay.paypal.GetPaypalCurrencyTypeFb;
import com.ixvonia.cloudsim.pay.paypal.GetPaypalCurrencyTypeParam;
import com.ixvonia.cloudsim.pay.paypal.PaypalCredentialFb;
import com.ixvonia.cloudsim.pay.paypal.PaypalCredentialParam;
import com.ixvonia.cloudsim.pay.weixin.WeixinCredentialParam;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsParam;
import com.ixvonia.cloudsim.ui.country.CountyListInfoFb;
import com.ixvonia.cloudsim.ui.country.CountyListInfoParam;
import com.ixvonia.cloudsim.ui.country.EnterPriseConfigFb;
import com.ixvonia.cloudsim.ui.country.EnterPriseConfigParam;
import com.ixvonia.cloudsim.ui.country.QueryRateListFb;
import com.ixvonia.cloudsim.ui.country.QueryRateListParam;
import com.ixvonia.cloudsim.ui.country.UpdateUserInfoParam;
import com.ixvonia.cloudsim.ui.feedback.param.AddFeedbackInfoParam;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.ui.goods.TopUserPackageInstParam;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoParam;
import com.ixvonia.cloudsim.ui.mvno.QueryMvnoParamInfoFb;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.CancelOrderParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserUnavailableParam;
import com.ixvonia.cloudsim.ui.password.ResetPasswdParam;
import com.ixvonia.cloudsim.ui.password.SMSVerificationCodeParam;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayFb;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayParam;
import com.ixvonia.cloudsim.ui.personal.account.UpdataPasswdParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationParam;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.QueryFlowHistoryFb;
import com.ixvonia.cloudsim.ui.personal.flowhistory.param.QueryFlowHistoryParam;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryOrderListParam;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryFb;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeFb;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.RegisterFb;
import com.ixvonia.cloudsim.ui.register.RegisterParam;
import com.ixvonia.cloudsim.ui.register.SendActivationMailParam;
import com.ixvonia.cloudsim.ui.seed.QueryMvnoParamInfoParam;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderFb;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderParam;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferParam;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Failures reach subscribers through onError rather than as values. The RxJava 2 adapter turns a
 * non-2xx status into its HttpException, and network failures arrive as their own exceptions;
 * NoProgressSubscriber maps both to messages. QueryOrderList and VerifyUserCode begin with a
 * slash, so Retrofit resolves them from the host root instead of appending them to the base URL's
 * path; every other path is relative. queryPurchaseHistory and queryOrderList decode into the same
 * QueryPurchaseHistoryFb, and the available and unavailable offer queries share UserAvailableFb,
 * so changing either class affects both endpoints. Calls that return only a result use
 * BaseResponseData.
 */
public interface IServiceApi {

    //获取Paypal Credential信息
    @POST("paypal/GetPaypalCredential")
    Flowable<PaypalCredentialFb> getPayPalCredential(@Query("access_token") String access_token, @Body PaypalCredentialParam param);

    //获取Paypal Currency Type信息
    @POST("paypal/GetPaypalCurrencyType")
    Flowable<GetPaypalCurrencyTypeFb> getPaypalCurrencyType(@Query("access_token") String access_token, @Body GetPaypalCurrencyTypeParam param);

    //获取微信支付充值客户端信息
    @POST("weixin/GetWeixinCredential")
    Flowable<String> getWeixinCredential(@Query("access_token") String token, @Body WeixinCredentialParam param);

    //获取支付宝支付充值客户端信息
    @POST("alipay/GetAlipayCredential")
    Flowable<AlipayCredentialFb> getAlipayCredential(@Query("access_token") String token, @Body AlipayCredentialParam param);

    //获取套餐信息列表
    @POST("bss/dsds/noauth/QueryDSDSOfferListInfo")
    Flowable<DSDSOfferListInfoFb> queryDSDSOfferListInfo(@Body DSDSOfferListInfoParam dsdsOfferListInfoParam);

    //获取国家列表
    @POST("bss/dsds/noauth/QueryCountyListInfo")
    Flowable<CountyListInfoFb> queryCountyListInfo(@Body CountyListInfoParam countyListInfoParam);

    //注册DSDS用户
    @POST("bss/dsds/noauth/RegisterDSDSUser")
    Flowable<RegisterFb> register(@Body RegisterParam registerParam);

    //登录
    @POST("bss/dsds/noauth/MiUserLogin")
    Flowable<LoginFb> login(@Body LoginParam loginParam);

    //发送激活邮件
    @POST("bss/dsds/noauth/SendActivationMail")
    Flowable<BaseResponseData> sendActivationMail(@Body SendActivationMailParam sendActivationMailParam);

    //创建订单
    @POST("bss/dsds/order/CreateDSDSOrder")
    Flowable<CreateDSDSOrderFb> createDSDSOrder(@Query("access_token") String token, @Body CreateDSDSOrderParam param);

    //发送重设密码邮件
    @POST("bss/dsds/noauth/SendResetPasswordMail")
    Flowable<BaseResponseData> sendResetPasswordMail(@Body SendResetPasswordMailParam sendResetPasswordMailParam);

    //修改用户个人信息
    @POST("bss/dsds/user/UpdateDSDSUserInfo")
    Flowable<BaseResponseData> updateUserInfo(@Query("access_token") String token, @Body UpdateUserInfoParam updateUserInfoParam);

    //修改用户密码
    @POST("bss/dsds/user/UpdatePWDFromDSDS")
    Flowable<BaseResponseData> updatePasswd(@Query("access_token") String token, @Body UpdataPasswdParam updatePasswdParam);

    //查询用户详细信息
    @POST("bss/dsds/user/QueryDSDSUserInfo")
    Flowable<QueryUserInfoFb> queryUserInfo(@Query("access_token") String token, @Body QueryUserInfoParam queryUserInfoParam);

    //更新用户的基础付费标识
    @POST("bss/dsds/user/UpdateBasePayFlagForDSDS")
    Flowable<UpdateBasePayFb> updateBasePayFlag(@Query("access_token") String token, @Body UpdateBasePayParam updateBasePayParam);

    //按订单号查询关联的资源信息
    @POST("bss/dsds/order/QueryOrderRelationByOrderSN")
    Flowable<OrderRelationByOrderFb> queryOrderRelationByOrderSN(@Query("access_token") String token, @Body OrderRelationByOrderParam orderRelationByOrderParam);

    //查询使用中的套餐的更多信息
    @POST("bss/dsds/orderRelation/QueryUsingGoodsInfo")
    Flowable<QueryUsingGoodsFromDsdsFb2> queryUsingGoodsFromDsds(@Query("access_token") String token, @Body QueryUsingGoodsFromDsdsParam queryUsingGoodsFromDsdsParam);

    //查询订单列表
    @POST("bss/dsds/order/QueryDSDSOrderListInfo")
    Flowable<QueryPurchaseHistoryFb> queryPurchaseHistory(@Query("access_token") String token, @Body QueryPurchaseHistoryParam queryPurchaseHistoryParam);

    //查询订单列表
    @POST("/bss/app/order/QueryOrderList")
    Flowable<QueryPurchaseHistoryFb> queryOrderList(@Query("access_token") String token, @Body QueryOrderListParam queryOrderListParam);


    //查询可用套餐的列表
    @POST("bss/dsds/orderRelation/QueryUserAvailableOfferListInfo")
    Flowable<UserAvailableFb> queryUserAvailableOfferListInfo(@Query("access_token") String token, @Body UserAvailableParam userAvailableParam);

    //查询不可用套餐的列表
    @POST("bss/dsds/orderRelation/QueryUserUnavailableOfferListInfo")
    Flowable<UserAvailableFb> queryUserUnavailableOfferListInfo(@Query("access_token") String token, @Body UserUnavailableParam userAvailableParam);

    //激活套餐
    @POST("bss/dsds/orderRelation/ActivePackage")
    Flowable<BaseResponseData> activePackage(@Query("access_token") String token, @Body ActivePackageParam activePackageParam);

    //置顶用户套餐实例
    @POST("bss/dsds/orderRelation/TopUserPackageInst")
    Flowable<BaseResponseData> topUserPackageInst(@Query("access_token") String token, @Body TopUserPackageInstParam topUserPackageInstParam);

    //查询流量充值历史
    @POST("bss/dsds/user/QueryFlowHistoryFromDSDS")
    Flowable<QueryFlowHistoryFb> queryFlowHistory(@Query("access_token") String token, @Body QueryFlowHistoryParam queryFlowHistoryParam);

    //主动发送验证码(app发往dsds)
    @POST("bss/dsds/noauth/GetVerificationCodeFromDSDS")
    Flowable<BaseResponseData> getSMSVerificationCode(@Body SMSVerificationCodeParam smsVerificationCodeParam);

    //重置密码
    @POST("bss/dsds/noauth/ResetPWDFromDSDS")
    Flowable<BaseResponseData> resetPasswd(@Body ResetPasswdParam resetPasswdParam);

    //查询mvno映射参数信息
    @POST("bss/app/noauth/QueryMvnoParamInfo")
    Flowable<QueryMvnoParamInfoFb> queryMvnoParamInfo(@Body QueryMvnoParamInfoParam queryMvnoParamInfoParam);

    //用户反馈
    @POST("bss/dsds/noauth/addFeedbackInfo")
    Flowable<BaseResponseData> addFeedbackInfo(@Query("access_token") String token, @Body AddFeedbackInfoParam addFeedbackInfoParam);

    //查询面值列表
    @POST("bss/dsds/goods/QueryDenominationInfo")
    Flowable<DenominationFb> queryDenominationInfo(@Query("access_token") String token, @Body DenominationParam denominationParam);

    /**
     * A GET with no body and no access_token: each map entry becomes one query parameter, so a map
     * holding a=1 and b=2 produces VersionCheck?a=1&b=2, in the map's iteration order. Keys and
     * values are URL-encoded because encoded is left false. Retrofit throws when building the
     * request if the map, or any key or value in it, is null. The response comes back as a String
     * rather than a typed response class, so parsing it is left to the caller.
     */
    @GET("VersionCheck")
    Flowable<String> versionCheck(@QueryMap Map<String, String> params);

    /**
     * Built the same way as versionCheck: the map's entries become the query string of
     * VersionDescribe, no token is sent, and the String result is left for the caller to
     * interpret.
     */
    @GET("VersionDescribe")
    Flowable<String> versionDescribe(@QueryMap Map<String, String> params);

    //获取汇率信息列表
    @POST("bss/app/noauth/QueryRateList")
    Flowable<QueryRateListFb> queryRateList(@Body QueryRateListParam queryRateListParam);

    //取消订单
    @POST("bss/dsds/order/UnsubscribePkgByOrderId")
    Flowable<BaseResponseData> cancelOrder(@Query("access_token") String token, @Body CancelOrderParam cancelOrderParam);

    //主动发送图片验证码(app发往dsds)
    @POST("bss/dsds/noauth/GetPicRandomCode")
    Flowable<PicRandomCodeFb> getPicRandomCode(@Body PicRandomCodeParam picRandomCodeParam);

    //图片验证码验证
    @POST("bss/dsds/noauth/VerifyPicRandomCode")
    Flowable<VerifyPicRandomCodeFb> verifyPicRandomCode(@Body VerifyPicRandomCodeParam verifyPicRandomCodeParam);

    //查询套餐推荐列表
    @POST("bss/dsds/noauth/QueryRecommendOfferList")
    Flowable<RecommendOfferFb> queryRecommendOfferList(@Body RecommendOfferParam recommendOfferParam);

    //查询企业配置列表
    @POST("bss/dsds/noauth/queryEnterpriseConfigList")
    Flowable<EnterPriseConfigFb> queryEnterpriseConfigList(@Body EnterPriseConfigParam enterPriseConfigParam);

    /** VerifyUserCode 用户上一步输入验证码的校验
     */
    @POST("/bss/dsds/noauth/VerifyUserCode")
    Flowable<VerifyUserCodeFb> verifyUserCode(@Body VerifyUserCodeParam verifyUserCodeParam);

}
