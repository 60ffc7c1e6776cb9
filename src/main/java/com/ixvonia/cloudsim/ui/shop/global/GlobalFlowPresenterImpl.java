/*
 * Fetches offers for the global data screen by chaining two server calls. The first is the
 * LocalIso2List config query. The second is a recommend-offer request that createOfferPublisher
 * builds from the first country code in that config. The filtered offers decide whether the view
 * lists them or shows the no-package tip. Any error shows the no-internet tip and goes to
 * ServerErrorHandler. The chain is bound to the activity's lifecycle until destroy, and detachView
 * releases the activity.
 */
package com.ixvonia.cloudsim.ui.shop.global;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.ResultCodeConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.appinfo.CommonRequestParam;
import com.ixvonia.cloudsim.ui.config.MvnoConfigResponse;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Publisher;

public class GlobalFlowPresenterImpl extends BasePresenterImpl<GlobalFlowContract.GlobalFlowView> implements GlobalFlowContract.GlobalFlowPresenter {
    /**
     * Needed by LifecycleBinder and ProgressSubscriber in loadOffers; set in the constructor and
     * cleared by detachView.
     */
    BaseMVPActivity mBaseActivity;
    public GlobalFlowPresenterImpl(BaseMVPActivity activity) {
        this.mBaseActivity=activity;
    }

    public void loadOffers(){
        //step 1: query the LocalIso2List config
        CommonRequestParam param=new CommonRequestParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        // createOfferPublisher compares the reply's config key with this same string, so the two
        // must match.
        param.setToken("LocalIso2List");
        CloudApi.getInstance().queryUiItem(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(mBaseActivity).untilDestroy())
                .observeOn(Schedulers.io())
                .flatMap(new Function<MvnoConfigResponse, Publisher<RecommendOfferFb>>() {
                    @Override
                    public Publisher<RecommendOfferFb> apply(MvnoConfigResponse configResponse) throws Exception {
                        return createOfferPublisher(configResponse);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber(mBaseActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        // ProgressSubscriber delivers items as Object, hence the cast.
                        RecommendOfferFb fb= (RecommendOfferFb) o;
                        handleOffers(fb);
                    }

                    protected void handleOffers(RecommendOfferFb recommendOfferFb) {
                        List<RecommendOfferFb.DataBean> filteredData = FlowPackageFilter.filterRecommendOffers(recommendOfferFb);
                        AppLogger.traceMsg("List<RecommendOfferFb.DataBean>"+filteredData.size());
                        // If FlowPackageFilter removes every offer, the list size is 0 and the
                        // no-package tip replaces the list.
                        if (filteredData.size() <= 0) {
                            mView.setNoPackageTips();
                        } else {
                            mView.showRecommendOffers(filteredData);
                        }
                    }

                    @Override
                    protected void _onError(String code, String msg) {
                        // The view shows the retry tip first, then ServerErrorHandler handles the
                        // same code and message.
                        mView.setNoInternetTips(code, msg);
                        ServerErrorHandler.handleErrorCode(code,msg);
                    }
                });

    }

    /**
     * The config value is comma-separated, and only the first entry is used: "AA,BB" sends iso2
     * "AA". Returns a successful reply with no offers when the config, its key, its value or the
     * split result does not qualify. Each case is logged.
     */
    private Publisher<RecommendOfferFb> createOfferPublisher(MvnoConfigResponse configResponse) throws Exception {
        if (configResponse.getConfig() != null) {
            if ("LocalIso2List".equals(configResponse.getConfig().getConfigKey())) {
                //step 1: judge null of data
                if (configResponse.getConfig().getConfigValue() != null) {
                    // "AA" splits into one entry. "," splits into none, and that zero length falls
                    // through to the fallback reply.
                    String[] splitCountryNames = configResponse.getConfig().getConfigValue().split(",");
                    if (splitCountryNames != null && splitCountryNames.length > 0) {
                        RecommendOfferParam recommendOfferParam = new RecommendOfferParam();
                        recommendOfferParam.setStreamNo(SerialNumberUtil.getStreamNo());
                        recommendOfferParam.setPartnerCode(AccessParamConst.PARTNERCODE);
                        recommendOfferParam.setLangType(LocaleUtils.getLocaleTag());
                        recommendOfferParam.setMvnoCode(UserInfo.getInstance().getMvnoCode());
                        String fallbackIso2 = splitCountryNames[0];
                        recommendOfferParam.setIso2(fallbackIso2);
                        AppLogger.traceMsg(recommendOfferParam.toString());
                        Flowable<RecommendOfferFb> recommendOfferFb = CloudApi.getInstance().recommendOffer(recommendOfferParam);
                        // This logs the Flowable object itself, not the server's reply.
                        AppLogger.traceMsg("recommendOfferFb"+recommendOfferFb);
                        return recommendOfferFb;
                    } else {
                        AppLogger.traceMsg("没有站点");
                    }
                } else {
                    AppLogger.traceMsg("getSiteFormServer get data LOCAL_ISO2_LIST is null");
                }
            } else {
                AppLogger.traceMsg("getSiteFormServer get data is not LOCAL_ISO2_LIST");
            }
        } else {
            AppLogger.traceMsg("getSiteFormServer get data is null");
        }
        RecommendOfferFb noOffers = new RecommendOfferFb();
        // Only the result code is set. If this object passes the second result check, handleOffers
        // filters it like any server reply.
        noOffers.setResultCode(ResultCodeConst.SERRET_SUCCESS);
        return Flowable.just(noOffers);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releasing the activity lets it be collected; loadOffers expects the reference to be set.
        mBaseActivity = null;
    }
}
