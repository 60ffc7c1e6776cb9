/*
 * Loads recommended offers for the discount screen through two chained server calls. The first
 * asks for the LocalIso2List config item. createOfferPublisher then turns that reply into a
 * recommend-offer request for the first listed country code, or into an empty reply marked as
 * successful. Filtered offers go to the view's showOffers; on error the view gets null and
 * ServerErrorHandler handles the code. The chain is bound to the activity until it is destroyed,
 * and detachView drops the activity reference.
 */
package com.ixvonia.cloudsim.ui.shop.discount;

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

public class DiscountPresenterImpl extends BasePresenterImpl<DiscountContract.DiscountView> implements DiscountContract.DiscountPresenter {
    /**
     * Used by LifecycleBinder and ProgressSubscriber in loadOffers; set in the constructor and
     * cleared by detachView.
     */
    BaseMVPActivity mBaseActivity;

    public DiscountPresenterImpl(BaseMVPActivity activity) {
        this.mBaseActivity = activity;
    }

    public void loadOffers() {
        //step 1: query the LocalIso2List config
        CommonRequestParam param = new CommonRequestParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        // The token selects which config item queryUiItem returns; createOfferPublisher checks the
        // reply for the same key.
        param.setToken("LocalIso2List");
        // ioToMainTransformer moves delivery to the main thread, so observeOn(Schedulers.io())
        // switches back before flatMap builds and starts the second request. The later observeOn
        // returns to the main thread for the view callbacks. The first checkResultTransformer
        // screens the config reply and the second screens the offer reply.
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
                        // ProgressSubscriber hands items over as Object, hence the cast.
                        RecommendOfferFb fb = (RecommendOfferFb) o;
                        handleOffers(fb);
                    }

                    protected void handleOffers(RecommendOfferFb recommendOfferFb) {
                        // The view receives the filtered list, not the raw reply.
                        List<RecommendOfferFb.DataBean> filteredData = FlowPackageFilter.filterRecommendOffers(recommendOfferFb);
                        mView.showOffers(filteredData);
                    }

                    @Override
                    protected void _onError(String code, String msg) {
                        // Null clears the list, and in DiscountActivity it also ends the pull
                        // animation.
                        mView.showOffers(null);
                        ServerErrorHandler.handleErrorCode(code, msg);
                    }
                });
    }

    /**
     * The config value is a comma-separated list, and only its first entry is sent: "AA,BB,CC"
     * gives iso2 "AA". Returns a successful reply with no offers when the config is missing, its
     * key differs, its value is null, or the split yields nothing. Each case is logged.
     */
    private Publisher<RecommendOfferFb> createOfferPublisher(MvnoConfigResponse configResponse) throws Exception {
        if (configResponse.getConfig() != null) {
            if ("LocalIso2List".equals(configResponse.getConfig().getConfigKey())) {
                //step 1: judge null of data
                if (configResponse.getConfig().getConfigValue() != null) {
                    // split never returns null. A value of "," splits into an empty array, so its
                    // length is 0 and the no-offers reply is returned.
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
                        // The returned Flowable becomes flatMap's inner stream, so its reply goes
                        // on to the second result check.
                        Flowable<RecommendOfferFb> recommendOfferFb = CloudApi.getInstance().recommendOffer(recommendOfferParam);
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
        // Only the result code is set and the offer list is left empty. If this object passes the
        // second result check, FlowPackageFilter receives it like any server reply.
        noOffers.setResultCode(ResultCodeConst.SERRET_SUCCESS);
        return Flowable.just(noOffers);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping the reference lets the finished activity be collected; loadOffers expects it to
        // be set.
        mBaseActivity = null;
    }


}
