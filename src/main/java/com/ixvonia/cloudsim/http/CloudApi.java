/*
 * Wraps a Retrofit ApiService in a lazily created singleton and exposes one Flowable-returning
 * method per server call, so callers never touch Retrofit directly. The constructor builds Gson,
 * an OkHttp client and the Retrofit instance against ServerApiConst.BASE_URL. rebuildService
 * repeats that build with ChangeUrlInterceptor added and replaces the shared apiService field.
 * Most methods either forward their parameter unchanged or first read the current access token
 * from UserInfo and pass it alongside; the promotion calls also write user id, stream number and
 * partner code into the request. Several query methods check Wi-Fi and cloud SIM connection
 * progress first and can return an immediate error Flowable instead of calling the server.
 */
package com.ixvonia.cloudsim.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ServerApiConst;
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
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsFb2;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.QueryUsingGoodsFromDsdsParam;
import com.ixvonia.cloudsim.ui.appinfo.CommonRequestParam;
import com.ixvonia.cloudsim.ui.config.MvnoConfigResponse;
import com.ixvonia.cloudsim.ui.country.CountryListResponse;
import com.ixvonia.cloudsim.ui.country.CountryRequestParam;
import com.ixvonia.cloudsim.ui.country.EnterpriseRequestParam;
import com.ixvonia.cloudsim.ui.country.MvnoListResponse;
import com.ixvonia.cloudsim.ui.country.QueryRateListParam;
import com.ixvonia.cloudsim.ui.country.RateListResponse;
import com.ixvonia.cloudsim.ui.country.RegisterCountryParam;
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
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayFb;
import com.ixvonia.cloudsim.ui.payg.UpdateBasePayParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationParam;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.QueryFlowHistoryFb;
import com.ixvonia.cloudsim.ui.personal.flowhistory.param.QueryFlowHistoryParam;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryFb;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.QueryPurchaseHistoryParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeResponse;
import com.ixvonia.cloudsim.ui.register.RegisterParam;
import com.ixvonia.cloudsim.ui.register.RegisterResponse;
import com.ixvonia.cloudsim.ui.register.SendActivationMailParam;
import com.ixvonia.cloudsim.ui.shop.detail.DataResponse;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderParam;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferParam;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFbData;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.ui.goods.TopUserPackageInstParam;
import com.ixvonia.cloudsim.ui.mvno.QueryMvnoParamInfoFb;
import com.ixvonia.cloudsim.ui.password.ResetPasswdParam;
import com.ixvonia.cloudsim.ui.seed.QueryMvnoParamInfoParam;
import com.ixvonia.cloudsim.ui.shop.detail.OrderRelationByOrderFb;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

import io.reactivex.Flowable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no state besides the apiService proxy, so each call's outcome depends on its argument and
 * on the singletons it reads at the moment it is called.
 */
public class CloudApi {
    /**
     * Assigned only by getInstance and stays null until the first call there.
     */
    private static CloudApi instance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each building
     * one.
     */
    public static CloudApi getInstance() {
        if (instance == null) {
            synchronized (CloudApi.class) {
                if (instance == null) {
                    instance = new CloudApi();
                }
            }
        }
        return instance;
    }

    /**
     * The Retrofit proxy behind every call below; rebuildService replaces it as a whole, and each
     * method reads it when called, so only calls made after a swap use the new client.
     */
    private ApiService apiService;

    public CloudApi() {
        // rebuildService builds this same Gson setup again, so any change to date handling here
        // must be made in both places to keep responses parsed alike.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DeserializerData())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // At Level.BODY the interceptor formats full request and response bodies, but it hands
        // every line to this logger, and because log has an empty body nothing is printed.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Records the base URL that every relative endpoint path in ApiService is resolved
        // against.
        AppLogger.traceMsg("CloudApi init " + "ServerApiConst.BASE_URL:" + ServerApiConst.BASE_URL);
        builder.addInterceptor(loggingInterceptor);
        // Both the read wait and the connect wait are capped at 30 seconds; a slower server shows
        // up as an error on the Flowable returned to the caller.
        builder.readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS);
        Retrofit retrofit = new Retrofit
                .Builder()
                .client(builder.build())
                .baseUrl(ServerApiConst.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The proxy sends nothing when created; each request goes out only when the Flowable
        // returned from a call is subscribed.
        apiService = retrofit.create(ApiService.class);
    }

    // Rebuilds the service with an interceptor that can switch the request URL
    public void rebuildService() {
        // Requests already subscribed keep the client they were built with; only calls made after
        // the reassignment at the end of this method pick up the new service.
        if(apiService != null) {
            apiService = null;
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DeserializerData())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request before ChangeUrlInterceptor changes its URL. Only this path installs
        // ChangeUrlInterceptor, so URL switching takes effect only after rebuildService has run
        // once.
        builder.readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS).addInterceptor(new ChangeUrlInterceptor());
        Retrofit retrofit = new Retrofit
                .Builder()
                .client(builder.build())
                .baseUrl(ServerApiConst.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }


    /**
     * The access token is read when this method runs, not when the Flowable is subscribed, so a
     * Flowable created before a login or token refresh still carries the earlier token. The same
     * holds for every token-passing method below.
     */
    public Flowable<CreateDSDSOrderFb> createDsdsOrder(CreateDSDSOrderParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.createDsdsOrder(token, param);
    }

    public Flowable<QueryUsingGoodsFromDsdsFb2> queryUsingGoodsFromDsds(QueryUsingGoodsFromDsdsParam param) {
        // Without Wi-Fi, fail fast while the cloud SIM connection is still being set up
        if (!NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            AppLogger.traceMsg("apiimpl wifi is not connected");
            // With the connection service present, its UI percentage decides: values strictly
            // between 0 and 100 fail. For example, 40 returns an error Flowable, while 0 or 100
            // fall through to the real request.
            if (ConnManager.getInstance().getConnService() != null) {
                AppLogger.traceMsg("apiimpl getConnService is not null ");
                if (ConnManager.getInstance().getConnService().getUIConnPercent() > 0 && ConnManager.getInstance().getConnService().getUIConnPercent() < 100) {
                    AppLogger.traceMsg("apiimpl ConnManager ConnPercent define");
                    // The Throwable carries no message and no request is sent, so subscribers see
                    // a bare failure that they cannot tell apart by text from other errors.
                    return Flowable.error(new Throwable());
                }
                AppLogger.traceMsg("apiimpl getUIConnPercent currentPercent:  " + ConnManager.getInstance().getConnService().getUIConnPercent());
            } else {
                AppLogger.traceMsg("apiimpl getConnService is  null ");
                // Without the connection service, SimManager's percent is used with a lower bound
                // of 5 instead of 1: 3 proceeds, 5 through 99 fail, and 100 proceeds.
                if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                    AppLogger.traceMsg("apiimpl SimManager Percent define");
                    return Flowable.error(new Throwable());
                }
                AppLogger.traceMsg("apiimpl SimManager Percent:  " + SimManager.getInstance().getPercent());
            }
        }
        // Reached with Wi-Fi connected, or when neither progress value shows a connection setup in
        // progress.
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryUsingGoodsInfo(token, param);
    }

    /**
     * Applies the same Wi-Fi and progress gate as queryUsingGoodsFromDsds, with fewer trace lines,
     * and the request it finally sends carries no access token.
     */
    public Flowable<RecommendOfferFb> recommendOffer(RecommendOfferParam param) {
        if (!NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            AppLogger.traceMsg("apiimpl wifi is not connected");
            if (ConnManager.getInstance().getConnService() != null) {
                if (ConnManager.getInstance().getConnService().getUIConnPercent() > 0 && ConnManager.getInstance().getConnService().getUIConnPercent() < 100) {
                    AppLogger.traceMsg("ConnManager ConnPercent define");
                    return Flowable.error(new Throwable());
                }
            } else {
                if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                    AppLogger.traceMsg("SimManager Percent define");
                    return Flowable.error(new Throwable());
                }
            }
        }
        return apiService.queryRecommendOfferList(param);
    }


    public Flowable<DSDSOfferListInfoFb> queryDsdsOfferList(DSDSOfferListInfoParam param) {
        return apiService.queryDsdsOfferListInfo(param);
    }

    /**
     * Calls the picture random code endpoint, the same one that getPicRandomCode and
     * queryPicRandomCode below use.
     */
    public Flowable<PicRandomCodeResponse> confirmPasswordReset(PicRandomCodeParam param) {
        return apiService.getPicRandomCode(param);
    }

    /**
     * Sends the SMS verification code request; sendSmsVerificationCode, querySmsCode and
     * getSMSVerificationCode below call the same endpoint with the same parameter type.
     */
    public Flowable<BaseResponseData> queryAppVersion(SmsVerificationCodeParam param) {
        return apiService.getVerificationCode(param);
    }

    /**
     * Registers the user through registerUser without a token; submitRegister(RegisterParam) below
     * follows an identical path.
     */
    public Flowable<RegisterResponse> verifyRegisterCode(RegisterParam registerParam) {
        return apiService.registerUser(registerParam);
    }

    /**
     * 请求支付宝签名，获取支付凭证信息
     */
    public Flowable<AlipayCredentialFb> getAlipayCredential(AlipayCredentialParam param) {
        // No login check is made here: whatever getAccessToken returns, including an absent token,
        // is passed to the server unchanged, as in every token-passing method.
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.getAlipayCredential(token, param);
    }

    public Flowable<GetPaypalCurrencyTypeFb> getPaypalCurrencyType(GetPaypalCurrencyTypeParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.getPaypalCurrencyType(token, param);
    }


    public Flowable<PaypalCredentialFb> getPaypalCredential(PaypalCredentialParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.getPaypalCredential(token, param);
    }

    /**
     * 激活流量包
     */
    public Flowable<BaseResponseData> activePackage(ActivePackageParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.activePackage(token, param);
    }

    /**
     * 取消订单
     */
    public Flowable<BaseResponseData> cancelOrder(CancelOrderParam param) {
        // Cancelling goes to the unsubscribe-by-order endpoint; unSubscriblePackage below also
        // ends up here.
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.unsubscribePkgByOrderId(token, param);
    }

    /**
     * Applies the same gate as queryUsingGoodsFromDsds, but each error carries a message naming
     * the check that refused, "ConnManager ConnPercent define" or "SimManager Percent define", so
     * subscribers can tell the two cases apart.
     */
    public Flowable<UserAvailableFb> queryUserAvailable(UserAvailableParam param) {
        if (!NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            AppLogger.traceMsg("apiimpl wifi is not connected");
            if (ConnManager.getInstance().getConnService() != null) {
                if (ConnManager.getInstance().getConnService().getUIConnPercent() > 0 && ConnManager.getInstance().getConnService().getUIConnPercent() < 100) {
                    AppLogger.traceMsg("ConnManager ConnPercent define");
                    return Flowable.error(new Throwable("ConnManager ConnPercent define"));
                }
            } else {
                if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                    AppLogger.traceMsg("SimManager Percent define");
                    return Flowable.error(new Throwable("SimManager Percent define"));
                }
            }
        }
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryUserAvailableOfferList(token, param);
    }

    /**
     * Applies the same gate as queryUserAvailable but with message-less errors; both methods
     * return UserAvailableFb, so one response type serves both the available and the unavailable
     * lists.
     */
    public Flowable<UserAvailableFb> queryUserUnavailable(UserUnavailableParam param) {
        if (!NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            AppLogger.traceMsg("apiimpl wifi is not connected");
            if (ConnManager.getInstance().getConnService() != null) {
                if (ConnManager.getInstance().getConnService().getUIConnPercent() > 0 && ConnManager.getInstance().getConnService().getUIConnPercent() < 100) {
                    AppLogger.traceMsg("ConnManager ConnPercent define");
                    return Flowable.error(new Throwable());
                }
            } else {
                if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                    AppLogger.traceMsg("SimManager Percent define");
                    return Flowable.error(new Throwable());
                }
            }
        }
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryUserUnavailableOfferList(token, param);
    }

    public Flowable<CountryListResponse> queryCountry(CountryRequestParam param) {
        return apiService.queryCountyListInfo(param);
    }

    /**
     * Returns DataResponse from queryOrderRelationByOrderSn; queryOrderRelation below calls a
     * differently cased ApiService method and returns OrderRelationByOrderFb instead.
     */
    public Flowable<DataResponse> queryOrderRelationByOrderSn(OrderRelationByOrderParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryOrderRelationByOrderSn(token, param);
    }

    /**
     * Sends the chosen country through the DSDS user info update, together with the current token.
     */
    public Flowable<BaseResponseData> updateCountry(RegisterCountryParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.updateDsdsUserInfo(token, param);
    }

    /**
     * Sent without a token, like the registration, verification and password calls.
     */
    public Flowable<LoginFb> login(LoginParam param) {
        return apiService.login(param);
    }

    /**
     * Checks the same Wi-Fi and connection progress gate as queryUsingGoodsFromDsds before it
     * reads the token.
     */
    public Flowable<QueryUserInfoFb> queryUserInfo(QueryUserInfoParam param) {
        if (!NetworkUtils.isWifiConnected(CloudsimApp.getAppContext())) {
            AppLogger.traceMsg("apiimpl wifi is not connected");
            if (ConnManager.getInstance().getConnService() != null) {
                if (ConnManager.getInstance().getConnService().getUIConnPercent() > 0 && ConnManager.getInstance().getConnService().getUIConnPercent() < 100) {
                    AppLogger.traceMsg("ConnManager ConnPercent define");
                    return Flowable.error(new Throwable());
                }
            } else {
                if (SimManager.getInstance().getPercent() >= 5 && SimManager.getInstance().getPercent() < 100) {
                    AppLogger.traceMsg("SimManager Percent define");
                    return Flowable.error(new Throwable());
                }
            }
        }
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryUserInfo(token, param);
    }

    public Flowable<UpdateBasePayFb> updateBasePay(UpdateBasePayParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.updateBasePayFlag(token, param);
    }

    public Flowable<BaseResponseData> sendResetPasswordMail(SendResetPasswordMailParam param) {
        return apiService.sendResetPasswordMail(param);
    }

    /**
     * Despite taking the activation mail parameter, this is the same call as sendActivationMail
     * below; the overload with RegisterParam registers the user instead.
     */
    public Flowable<BaseResponseData> submitRegister(SendActivationMailParam param) {
        return apiService.sendActivationMail(param);
    }

    /**
     * Calls queryMvnoParamInfo with a CommonRequestParam and gets MvnoConfigResponse;
     * queryMvnoParamInfo below reaches an ApiService overload with a different parameter and
     * response type.
     */
    public Flowable<MvnoConfigResponse> queryUiItem(CommonRequestParam commonParam) {
        return apiService.queryMvnoParamInfo(commonParam);
    }

    public Flowable<RateListResponse> queryCountryDetail(QueryRateListParam queryRateListParam)
    {
        return apiService.queryRateList(queryRateListParam);
    }


    /**
     * Takes no input: the request is assembled from the enterprise and partner constants plus a
     * stream number fetched fresh on each call, and no token is sent.
     */
    public Flowable<MvnoListResponse> fetchCountries() {

        String streamNo = SerialNumberUtil.getStreamNo();
        EnterpriseRequestParam enterpriseRequestParam = new EnterpriseRequestParam();
        enterpriseRequestParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        enterpriseRequestParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        enterpriseRequestParam.setStreamNo(streamNo);
        return apiService.queryEnterpriseConfigList(enterpriseRequestParam);
    }

    /**
     * param must be non-null, because its toString is called for the debug log before the request
     * is built; the log line goes out under the access_token tag but contains only the parameter
     * text.
     */
    public Flowable<DenominationFb> queryDenomination(DenominationParam param) {

        String token = UserInfo.getInstance().getAccessToken();
        Log.d("access_token", "obj" + param.toString());
        return apiService.queryDenominationInfo(token, param);
    }

    public Flowable<QueryPurchaseHistoryFb> queryPurchaseHistory(QueryPurchaseHistoryParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryPurchaseHistory(token, param);
    }

    /**
     * The coupon check goes out without the access token, unlike the other account queries.
     */
    public Flowable<QueryCouponFb> queryCoupons(QueryCouponParam param) {
        return apiService.checkUserCoupon(param);
    }

    /**
     * The language argument is fixed at "zh-CN" regardless of device locale; addMiPush,
     * updateMiPush, queryChangeNet and updateApi do the same, while preCalcOrder takes its
     * language from LocaleUtils.
     */
    public Flowable<QueryBannerDataFb> queryBannerData(QueryBannerDataParm param) {
        return apiService.queryBannerData("zh-CN", param);
    }

    public Flowable<AddMiPushFb> addMiPush(AddMiPushParam param) {
        return apiService.addMiPush("zh-CN", param);
    }

    /**
     * Uses the no-auth variant of the push registration endpoint, with the same parameter and
     * response types as addMiPush.
     */
    public Flowable<AddMiPushFb> updateMiPush(AddMiPushParam param) {
        return apiService.addMiPushNoAuth("zh-CN", param);
    }


    public Flowable<QueryChangeNetFb> queryChangeNet(QueryChangeNetParam param) {
        return apiService.queryChangeStatus("zh-CN", param);
    }

    public Flowable<UpdateApiFb> updateApi(UpdateApiParam param) {
        return apiService.checkVersionUpdate("zh-CN", param);
    }

    public Flowable<QueryFlowHistoryFb> queryFlowHistory(QueryFlowHistoryParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryFlowHistory(token, param);
    }

    public Flowable<BaseResponseData> addFeedbackInfo(AddFeedbackInfoParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.addFeedbackInfo(token, param);
    }

    /**
     * Calls the user code verification endpoint, the same one that verifyUserCode below uses.
     */
    public Flowable<VerifyUserCodeFbData> queryAppConfig(VerifyUserCodeParam param) {
        return apiService.verifyUserCode(param);
    }

    /**
     * Returns VerifyUserCodeFb, while the user code verification returns VerifyUserCodeFbData.
     */
    public Flowable<VerifyUserCodeFb> verifyPicRandomCode(VerifyPicRandomCodeParam param) {
        return apiService.verifyPicRandomCode(param);
    }

    /**
     * 请求微信签名，获取支付凭证信息
     */
    public Flowable<WeixnCredentialFb> getWeixinCredential(WeixinCredentialParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.getWeixinCredential(token, param);
    }

    // 查询客户购买某个商品时的促销活动信息
    public Flowable<BaseResponseData2<CustPromotionVo>> queryCustPromotionByGoods(QueryCustPromotionByGoodsRequest param) {
        // The caller's request object is changed in place: any user id, stream number or partner
        // code it already held is overwritten before sending.
        String token = UserInfo.getInstance().getAccessToken();
        // The customer id comes from the stored preference "KEY_USER_ID", not from UserInfo, so
        // the two sources must agree for the server to match token and customer.
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        return apiService.queryCustPromotionByGoods(token, param);
    }

    // 商品促销预计费
    public Flowable<BaseResponseData2<PreCalcOrderVo>> preCalcOrder(PreCalcOrderRequest param) {
        // Fills five fields on the caller's request: the three that queryCustPromotionByGoods
        // sets, plus the current locale tag and UserInfo's user code, all overwriting any values
        // the caller set.
        String token = UserInfo.getInstance().getAccessToken();
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setUserCode(UserInfo.getInstance().getUserCode());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);

        return apiService.preCalcOrder(token, param);
    }

    // 查看客户参与的促销活动
    public Flowable<BaseResponseData2<PageData<PromotionVo>>> queryPromotionInst(QueryPromotionInstRequest param) {
        // Stamps the same three fields as queryCustPromotionByGoods; the result wraps a PageData
        // of PromotionVo items.
        String token = UserInfo.getInstance().getAccessToken();
        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        return apiService.queryPromotionInst(token, param);
    }

    /**
     * Reports a completed purchase to the server with the current token; no gate applies.
     */
    public Flowable<BuySuccessCallFb> reportBuySuccess(BuySuccessCallParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.buySuccessCall(token, param);
    }

    // The names below are those the callers use; each goes to the endpoint of its parameter type.

    public Flowable<VerifyUserCodeFbData> verifyUserCode(VerifyUserCodeParam param) {
        return apiService.verifyUserCode(param);
    }

    public Flowable<PicRandomCodeResponse> getPicRandomCode(PicRandomCodeParam param) {
        return apiService.getPicRandomCode(param);
    }

    public Flowable<PicRandomCodeResponse> queryPicRandomCode(PicRandomCodeParam param) {
        return apiService.getPicRandomCode(param);
    }

    public Flowable<BaseResponseData> sendSmsVerificationCode(SmsVerificationCodeParam param) {
        return apiService.getVerificationCode(param);
    }

    public Flowable<BaseResponseData> querySmsCode(SmsVerificationCodeParam param) {
        return apiService.getVerificationCode(param);
    }

    public Flowable<BaseResponseData> getSMSVerificationCode(SmsVerificationCodeParam param) {
        return apiService.getVerificationCode(param);
    }

    /**
     * Overloads submitRegister(SendActivationMailParam) above; the argument's static type alone
     * decides whether registerUser or sendActivationMail is called.
     */
    public Flowable<RegisterResponse> submitRegister(RegisterParam registerParam) {
        return apiService.registerUser(registerParam);
    }

    public Flowable<BaseResponseData> sendActivationMail(SendActivationMailParam param) {
        return apiService.sendActivationMail(param);
    }

    /**
     * Sent without a token, so it does not depend on a logged-in session.
     */
    public Flowable<BaseResponseData> resetPasswd(ResetPasswdParam param) {
        return apiService.resetPasswd(param);
    }

    /**
     * Passes the seed-package parameter type, which selects a different ApiService overload from
     * queryUiItem and yields QueryMvnoParamInfoFb.
     */
    public Flowable<QueryMvnoParamInfoFb> queryMvnoParamInfo(QueryMvnoParamInfoParam param) {
        return apiService.queryMvnoParamInfo(param);
    }

    /**
     * Delegates instead of calling ApiService directly, so it follows any change made to
     * queryDsdsOfferList.
     */
    public Flowable<DSDSOfferListInfoFb> queryDSDSOfferListInfo(DSDSOfferListInfoParam param) {
        return queryDsdsOfferList(param);
    }

    /**
     * Goes through recommendOffer, so the Wi-Fi and connection progress gate applies here too.
     */
    public Flowable<RecommendOfferFb> queryRecommendOfferList(RecommendOfferParam param) {
        return recommendOffer(param);
    }

    /**
     * Delegates, so the token is read at the moment this method is called.
     */
    public Flowable<CreateDSDSOrderFb> createDSDSOrder(CreateDSDSOrderParam param) {
        return createDsdsOrder(param);
    }

    /**
     * Reads the token at call time; it differs from queryOrderRelationByOrderSn in the ApiService
     * method it calls and in its response type.
     */
    public Flowable<OrderRelationByOrderFb> queryOrderRelation(OrderRelationByOrderParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.queryOrderRelationByOrderSN(token, param);
    }

    /**
     * Inherits queryUserAvailable's gate and its errors that carry messages.
     */
    public Flowable<UserAvailableFb> queryUserAvailableOfferListInfo(UserAvailableParam param) {
        return queryUserAvailable(param);
    }

    /**
     * Inherits queryUserUnavailable's gate and its errors without messages.
     */
    public Flowable<UserAvailableFb> queryUserUnavailableOfferListInfo(UserUnavailableParam param) {
        return queryUserUnavailable(param);
    }

    /**
     * Sent with the current token and with no Wi-Fi or progress gate.
     */
    public Flowable<BaseResponseData> topUserPackageInst(TopUserPackageInstParam param) {
        String token = UserInfo.getInstance().getAccessToken();
        return apiService.topUserPackageInst(token, param);
    }

    /**
     * Same path as cancelOrder, so it reaches unsubscribePkgByOrderId with the token read at call
     * time.
     */
    public Flowable<BaseResponseData> unSubscriblePackage(CancelOrderParam param) {
        return cancelOrder(param);
    }

    /**
     * Delegates to updateBasePay, which sends the token with the update.
     */
    public Flowable<UpdateBasePayFb> updateBasePayFlag(UpdateBasePayParam param) {
        return updateBasePay(param);
    }

    /**
     * Delegates to addFeedbackInfo, so the feedback is sent with the current token.
     */
    public Flowable<BaseResponseData> addFeedBack(AddFeedbackInfoParam param) {
        return addFeedbackInfo(param);
    }
}
