/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method is a POST whose request
 * object is sent as the body, and whose reply is decoded into the declared response type and
 * delivered through an RxJava Flowable. No request goes out until the Flowable is subscribed, and
 * each subscription makes its own call. Methods that act for a user take the access token as an
 * access_token query parameter, while the webmps marketing methods take the language as an
 * Accept-Language header. The Flowables fit RxTransformers and the two subscriber classes of this
 * package, which move work between threads and turn failures into codes and messages.
 */
package com.ixvonia.cloudsim.http;

import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.pay.BuySuccessCallFb;
import com.ixvonia.cloudsim.pay.BuySuccessCallParam;
import com.ixvonia.cloudsim.pay.ali.AlipayCredentialFb;
import com.ixvonia.cloudsim.pay.ali.AlipayCredentialParam;
import com.ixvonia.cloudsim.pay.paypal.GetPaypalCurrencyTypeFb;
import com.ixvonia.cloudsim.pay.paypal.GetPaypalCurrencyTypeParam;
import com.ixvonia.cloudsim.pay.paypal.PaypalCredentialFb;
import com.ixvonia.cloudsim.pay.paypal.PaypalCredentialParam;
import com.ixvonia.cloudsim.pay.weixin.WeixinCredentialParam;
import com.ixvonia.cloudsim.pay.weixin.WeixnCredentialFb;
import com.ixvonia.cloudsim.quickswitchoperator.switchnet.QueryChangeNetFb;
import com.ixvonia.cloudsim.quickswitchoperator.switchnet.QueryChangeNetParam;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsParam;
import com.ixvonia.cloudsim.ui.country.CountryListResponse;
import com.ixvonia.cloudsim.ui.country.CountryRequestParam;
import com.ixvonia.cloudsim.ui.country.EnterpriseRequestParam;
import com.ixvonia.cloudsim.ui.country.MvnoListResponse;
import com.ixvonia.cloudsim.ui.country.RateListResponse;
import com.ixvonia.cloudsim.ui.country.QueryRateListParam;
import com.ixvonia.cloudsim.ui.country.RegisterCountryParam;
import com.ixvonia.cloudsim.ui.appinfo.CommonRequestParam;
import com.ixvonia.cloudsim.ui.config.MvnoConfigResponse;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFbData;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeResponse;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.RegisterResponse;
import com.ixvonia.cloudsim.ui.register.RegisterParam;
import com.ixvonia.cloudsim.ui.register.SendActivationMailParam;
import com.ixvonia.cloudsim.ui.feedback.param.AddFeedbackInfoParam;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderParam;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.BaseResponseData2;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.CustPromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PageData;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PreCalcOrderRequest;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PreCalcOrderVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.PromotionVo;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.QueryCustPromotionByGoodsRequest;
import com.ixvonia.cloudsim.ui.goods.PromotionApi.QueryPromotionInstRequest;
import com.ixvonia.cloudsim.ui.home.AddMiPushFb;
import com.ixvonia.cloudsim.ui.home.AddMiPushParam;
import com.ixvonia.cloudsim.ui.home.QueryBannerDataFb;
import com.ixvonia.cloudsim.ui.home.QueryBannerDataParm;
import com.ixvonia.cloudsim.ui.home.QueryCouponFb;
import com.ixvonia.cloudsim.ui.home.QueryCouponParam;
import com.ixvonia.cloudsim.ui.home.UpdateApiFb;
import com.ixvonia.cloudsim.ui.home.UpdateApiParam;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoFb;
import com.ixvonia.cloudsim.ui.login.QueryUserInfoParam;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.ui.myflowdata.param.ActivePackageParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.CancelOrderParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserAvailableParam;
import com.ixvonia.cloudsim.ui.myflowdata.param.UserUnavailableParam;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayFb;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationParam;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.QueryFlowHistoryFb;
import com.ixvonia.cloudsim.ui.personal.flowhistory.param.QueryFlowHistoryParam;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryFb;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryParam;
import com.ixvonia.cloudsim.ui.shop.detail.DataResponse;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderParam;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferParam;

import com.ixvonia.cloudsim.ui.goods.TopUserPackageInstParam;
import com.ixvonia.cloudsim.ui.mvno.QueryMvnoParamInfoFb;
import com.ixvonia.cloudsim.ui.password.ResetPasswdParam;
import com.ixvonia.cloudsim.ui.seed.QueryMvnoParamInfoParam;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderFb;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * api service.
 */

public interface ApiService {


    //Query Mvno Param Info
    @POST("bss/app/noauth/QueryMvnoParamInfo")
    Flowable<MvnoConfigResponse> queryMvnoParamInfo(@Body CommonRequestParam requestParam);

    //pic code
    @POST("bss/dsds/noauth/VerifyPicRandomCode")
    Flowable<VerifyUserCodeFb> verifyPicRandomCode(@Body VerifyPicRandomCodeParam param);

    /**
     * Unlike the other paths this one begins with a slash, so Retrofit resolves it against the
     * root of the base URL's host and drops any path the base URL carries. The reply is decoded as
     * VerifyUserCodeFbData, not the VerifyUserCodeFb that verifyPicRandomCode returns.
     */
    @POST("/bss/dsds/noauth/VerifyUserCode")
    Flowable<VerifyUserCodeFbData> verifyUserCode(@Body VerifyUserCodeParam param);

    //register
    @POST("bss/dsds/noauth/QueryCountyListInfo")
    Flowable<CountryListResponse> queryCountyListInfo(@Body CountryRequestParam param);

    /**
     * Sends an EnterpriseRequestParam and decodes the reply as the MvnoListResponse type, with no
     * token, like the other noauth paths.
     */
    @POST("bss/dsds/noauth/queryEnterpriseConfigList")
    Flowable<MvnoListResponse> queryEnterpriseConfigList(@Body EnterpriseRequestParam param);

    /**
     * Uses the bss/app/noauth prefix shared with queryMvnoParamInfo rather than bss/dsds, so it
     * reaches a different path tree on the same base URL and carries no token.
     */
    @POST("bss/app/noauth/QueryRateList")
    Flowable<RateListResponse> queryRateList(@Body QueryRateListParam param);


    /**
     * Sits under activity/coupon rather than bss, and its signature adds neither a token nor a
     * language, so the QueryCouponParam body is the whole input.
     */
    @POST("activity/coupon/checkUserOffer")
    Flowable<QueryCouponFb> checkUserCoupon(@Body QueryCouponParam queryCouponParam);

    /**
     * Takes only the LoginParam body, so it can be called before any access token exists, unlike
     * the token-taking methods further down.
     */
    @POST("bss/dsds/noauth/MiUserLogin")
    Flowable<LoginFb> login(@Body LoginParam loginParam);


    /**
     * Answers with the bare BaseResponseData, so the caller gets only a result code and
     * description. Through checkResultTransformer, any code other than the accepted one becomes an
     * error.
     */
    @POST("bss/dsds/noauth/GetVerificationCodeFromDSDS")
    Flowable<BaseResponseData> getVerificationCode(@Body SmsVerificationCodeParam smsVerificationCodeParam);

    //reset password
    @POST("bss/dsds/noauth/SendResetPasswordMail")
    Flowable<BaseResponseData> sendResetPasswordMail(@Body SendResetPasswordMailParam param);

    //register
    @POST("bss/dsds/noauth/GetPicRandomCode")
    Flowable<PicRandomCodeResponse> getPicRandomCode(@Body PicRandomCodeParam picRandomCodeDataRequest);

    /**
     * Like getPicRandomCode and verifyPicRandomCode on the same noauth tree, registration takes no
     * token, and its reply is typed RegisterResponse.
     */
    @POST("bss/dsds/noauth/RegisterDSDSUser")
    Flowable<RegisterResponse> registerUser(@Body RegisterParam registerParam);

    //activate
    @POST("bss/dsds/noauth/SendActivationMail")
    Flowable<BaseResponseData> sendActivationMail(@Body SendActivationMailParam sendActivationMailParam);

    //shop
    @POST("bss/dsds/noauth/QueryDSDSOfferListInfo")
    Flowable<DSDSOfferListInfoFb> queryDsdsOfferListInfo(@Body DSDSOfferListInfoParam dsdsOfferListInfoParam);

    //shop
    @POST("bss/dsds/noauth/QueryRecommendOfferList")
    Flowable<RecommendOfferFb> queryRecommendOfferList(@Body RecommendOfferParam param);

    /**
     * First of the payment calls. Each takes the token as the access_token query parameter, which
     * Retrofit leaves out when the value is null, and a call-specific request as the body. This
     * one lives under webmps rather than bss.
     */
    @POST("webmps/sgpayment/payment/gateway")
    Flowable<BuySuccessCallFb> buySuccessCall(@Query("access_token") String access_tonken, @Body BuySuccessCallParam buySuccessCallParam);


    /**
     * Posts under the alipay/ prefix, outside both the bss and webmps trees, and decodes an
     * AlipayCredentialFb.
     */
    @POST("alipay/GetAlipayCredential")
    Flowable<AlipayCredentialFb> getAlipayCredential(@Query("access_token") String access_tonken, @Body AlipayCredentialParam alipayCredentialParam);

    /**
     * The currency lookup and the credential request below share the paypal/ prefix and take the
     * token the same way as the call above.
     */
    @POST("paypal/GetPaypalCurrencyType")
    Flowable<GetPaypalCurrencyTypeFb> getPaypalCurrencyType(@Query("access_token") String access_tonken, @Body GetPaypalCurrencyTypeParam getPaypalCurrencyTypeParam);

    /**
     * Uses its own PaypalCredentialParam, separate from the currency-type parameter just above,
     * and decodes a PaypalCredentialFb.
     */
    @POST("paypal/GetPaypalCredential")
    Flowable<PaypalCredentialFb> getPaypalCredential(@Query("access_token") String access_tonken, @Body PaypalCredentialParam paypalCredentialParam);

    /**
     * Under the weixin/ prefix, with the reply decoded into WeixnCredentialFb as that class is
     * named.
     */
    @POST("weixin/GetWeixinCredential")
    Flowable<WeixnCredentialFb> getWeixinCredential(@Query("access_token") String access_tonken, @Body WeixinCredentialParam weixinCredentialParam);


    /**
     * Marketing endpoints under webmps take the language as an Accept-Language header instead of a
     * token. Retrofit omits the header when the value is null.
     */
    @POST("webmps/marketing/queryChangeStatus")
    Flowable<QueryChangeNetFb> queryChangeStatus(@Header("Accept-Language") String language,@Body QueryChangeNetParam param);

    /**
     * Sits under orderRelation, not noauth, so it needs the token in the query string. Its body
     * type is QueryUsingGoodsFromDsdsParam whatever the parameter is called.
     */
    @POST("bss/dsds/orderRelation/QueryUsingGoodsInfo")
    Flowable<QueryUsingGoodsFromDsdsFb2> queryUsingGoodsInfo(@Query("access_token") String token, @Body QueryUsingGoodsFromDsdsParam uploadUserIdInfoParam);

    /**
     * Reuses the RegisterCountryParam type as the body to update user info under the given token,
     * and gets back only a result code and description.
     */
    @POST("bss/dsds/user/UpdateDSDSUserInfo")
    Flowable<BaseResponseData> updateDsdsUserInfo(@Query("access_token") String access_tonken, @Body RegisterCountryParam registerCountryParam);

    /**
     * The path is under noauth, yet the method still takes a token. Retrofit adds access_token to
     * the URL whatever the path.
     */
    @POST("bss/dsds/noauth/addFeedbackInfo")
    Flowable<BaseResponseData> addFeedbackInfo(@Query("access_token") String access_tonken, @Body AddFeedbackInfoParam feedbackAddParam);


    /**
     * Creates an order under bss/dsds/order. As with the other token calls, the token goes into
     * the URL query string, not a header.
     */
    @POST("bss/dsds/order/CreateDSDSOrder")
    Flowable<CreateDSDSOrderFb> createDsdsOrder(@Query("access_token") String access_tonken, @Body CreateDSDSOrderParam param);

    //Promotion
    @POST("bss/app/order/PreCalcOrder")
    Flowable<BaseResponseData2<PreCalcOrderVo>> preCalcOrder(@Query("access_token") String access_tonken, @Body PreCalcOrderRequest param);

    /**
     * Retrofit keeps the full generic return type, so the converter sees BaseResponseData2 with
     * CustPromotionVo as its type argument.
     */
    @POST("bss/app/promotion/queryCustPromotionByGoods")
    Flowable<BaseResponseData2<CustPromotionVo>> queryCustPromotionByGoods(@Query("access_token") String access_tonken, @Body QueryCustPromotionByGoodsRequest param);

    /**
     * Paged result: a PageData of PromotionVo inside BaseResponseData2. The converter must resolve
     * these two levels of generics from the declared return type.
     */
    @POST("bss/app/promotion/queryPromotionInst")
    Flowable<BaseResponseData2<PageData<PromotionVo>>> queryPromotionInst(@Query("access_token") String access_tonken, @Body QueryPromotionInstRequest param);

    //miPush
    @POST("webmps/marketing/miPush/add")
    Flowable<AddMiPushFb> addMiPush(@Header("Accept-Language") String language,@Body AddMiPushParam param);

    /**
     * Same body and response as addMiPush but on the miPushNoAuth path. Neither method carries a
     * token, only the Accept-Language header.
     */
    @POST("webmps/marketing/miPushNoAuth/add")
    Flowable<AddMiPushFb> addMiPushNoAuth(@Header("Accept-Language") String language,@Body AddMiPushParam param);

    //querybanner
    @POST("webmps/marketing/banner/queryAll")
    Flowable<QueryBannerDataFb> queryBannerData(@Header("Accept-Language") String language,@Body QueryBannerDataParm param);

    //checkupdate
    @POST("webmps/user/checkVersionUpdate")
    Flowable<UpdateApiFb> checkVersionUpdate(@Header("Accept-Language") String language,@Body UpdateApiParam param);

    //userInfo
    @POST("bss/dsds/user/QueryDSDSUserInfo")
    Flowable<QueryUserInfoFb> queryUserInfo(@Query("access_token") String access_tonken, @Body QueryUserInfoParam param);

    //my flow data
    @POST("bss/dsds/orderRelation/ActivePackage")
    Flowable<BaseResponseData> activePackage(@Query("access_token") String access_tonken, @Body ActivePackageParam param);


    /**
     * Cancels by order id through CancelOrderParam and, like activePackage, reports only a result
     * code and description.
     */
    @POST("bss/dsds/order/UnsubscribePkgByOrderId")
    Flowable<BaseResponseData> unsubscribePkgByOrderId(@Query("access_token") String access_tonken, @Body CancelOrderParam param);

    /**
     * The available and unavailable offer lists both decode into UserAvailableFb and differ only
     * in path and parameter class.
     */
    @POST("bss/dsds/orderRelation/QueryUserAvailableOfferListInfo")
    Flowable<UserAvailableFb> queryUserAvailableOfferList(@Query("access_token") String access_tonken, @Body UserAvailableParam param);
    /**
     * Unavailable counterpart of the call above, sharing its response type.
     */
    @POST("bss/dsds/orderRelation/QueryUserUnavailableOfferListInfo")
    Flowable<UserAvailableFb> queryUserUnavailableOfferList(@Query("access_token") String access_tonken, @Body UserUnavailableParam param);
    /**
     * Returns its own UpdateBasePayFb rather than the BaseResponseData used by the other user
     * update, updateDsdsUserInfo.
     */
    @POST("bss/dsds/user/UpdateBasePayFlagForDSDS")
    Flowable<UpdateBasePayFb> updateBasePayFlag(@Query("access_token") String access_tonken, @Body UpdateBasePayParam param);
    //recharge
    @POST("bss/dsds/goods/QueryDenominationInfo")
    Flowable<DenominationFb> queryDenominationInfo(@Query("access_token") String access_tonken, @Body DenominationParam param);

    //flow History
    @POST("bss/dsds/user/QueryFlowHistoryFromDSDS")
    Flowable<QueryFlowHistoryFb> queryFlowHistory(@Query("access_token") String access_tonken, @Body QueryFlowHistoryParam param);

    //purchase History
    @POST("bss/dsds/order/QueryDSDSOrderListInfo")
    Flowable<QueryPurchaseHistoryFb> queryPurchaseHistory(@Query("access_token") String access_tonken, @Body QueryPurchaseHistoryParam param);

    /**
     * Same path as queryOrderRelationByOrderSN below. The two methods decode one endpoint into
     * different types: DataResponse here and OrderRelationByOrderFb there.
     */
    @POST("bss/dsds/order/QueryOrderRelationByOrderSN")
    Flowable<DataResponse> queryOrderRelationByOrderSn(@Query("access_token") String access_tonken, @Body OrderRelationByOrderParam param);

    // The endpoints below are those of IServiceApi that callers still use.

    //重置密码
    @POST("bss/dsds/noauth/ResetPWDFromDSDS")
    Flowable<BaseResponseData> resetPasswd(@Body ResetPasswdParam resetPasswdParam);

    //置顶用户套餐实例
    @POST("bss/dsds/orderRelation/TopUserPackageInst")
    Flowable<BaseResponseData> topUserPackageInst(@Query("access_token") String token, @Body TopUserPackageInstParam topUserPackageInstParam);

    //按订单号查询关联的资源信息
    @POST("bss/dsds/order/QueryOrderRelationByOrderSN")
    Flowable<OrderRelationByOrderFb> queryOrderRelationByOrderSN(@Query("access_token") String token, @Body OrderRelationByOrderParam orderRelationByOrderParam);

    //查询mvno映射参数信息
    @POST("bss/app/noauth/QueryMvnoParamInfo")
    Flowable<QueryMvnoParamInfoFb> queryMvnoParamInfo(@Body QueryMvnoParamInfoParam queryMvnoParamInfoParam);
}
