/*
 * Loads the recommended offer packages for the discount screen in two chained server calls. The
 * first asks for the MVNO parameter "LocalIso2List"; the first country code in its comma-separated
 * value then becomes the key of a recommended offer list request. Each response goes through
 * flowableHandleResult, and the chain is bound to the activity's lifecycle. Filtered offers reach
 * the view on the main thread. The activity reference is held from construction until detachView
 * clears it, so getDiscountFlow needs an attached view and activity.
 */
package com.ixvonia.cloudsim.ui.shop.discount;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.mvno.QueryMvnoParamInfoFb;
import com.ixvonia.cloudsim.ui.seed.QueryMvnoParamInfoParam;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferParam;
import com.ixvonia.cloudsim.utils.FilterUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.StreamNoUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Publisher;

/**
 * Describe: 优惠套餐
 */
public class DiscountPresenter extends RxPresenter<DiscountContract.DiscountView> implements DiscountContract.DiscountPresenter {

    /**
     * Supplies the lifecycle binding for the request chain and the context for ProgressSubscriber;
     * set to null in detachView.
     */
    BaseMVPActivity mBaseActivity;

    public DiscountPresenter(BaseMVPActivity baseMVPActivity) {
        this.mBaseActivity = baseMVPActivity;
    }

    public void getDiscountFlow() {
        final QueryMvnoParamInfoParam queryMvnoParamInfoParam = new QueryMvnoParamInfoParam();
        //报文流水号
        queryMvnoParamInfoParam.setStreamNo(StreamNoUtil.getStreamNo());
        //合作伙伴ID
        queryMvnoParamInfoParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        //语言类型
        queryMvnoParamInfoParam.setLangType(Prefs.getLocaleLang());
        //码号商编号
        queryMvnoParamInfoParam.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        //查询iso2列表
        queryMvnoParamInfoParam.setParamCode("LocalIso2List");


        // The first response is result-checked before flatMap, and observeOn(Schedulers.io())
        // builds and starts the second request off the main thread.
        CloudApi.getInstance().queryMvnoParamInfo(queryMvnoParamInfoParam)//获取当前国家对应的iso2
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<QueryMvnoParamInfoFb>getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseActivity).<QueryMvnoParamInfoFb>withFlowable())
                .observeOn(Schedulers.io())
                .flatMap(new Function<QueryMvnoParamInfoFb, Publisher<RecommendOfferFb>>() {
                    @Override
                    public Publisher<RecommendOfferFb> apply(QueryMvnoParamInfoFb feeback) throws Exception {

                        // Missing data, a different paramCode or a null value only logs and falls
                        // through to Flowable.empty(), which completes the stream without an item.
                        // In that case neither _onNext nor _onError runs, and the view gets no
                        // update.
                        if (feeback.getData() != null) {
                            if (feeback.getData().getParamCode().equals("LocalIso2List")) {
                                if (feeback.getData().getParamValue() != null) {
                                    // Only the first code is used: a value of "HK,CN" splits into
                                    // two entries and the offers are queried for "HK" alone. A
                                    // value of just "," splits into an empty array and reaches the
                                    // log branch.
                                    String[] iso2s = feeback.getData().getParamValue().split(",");
                                    if(iso2s!=null&&iso2s.length>0){
                                        final RecommendOfferParam recommendOfferParam=new RecommendOfferParam();
                                        // The second request gets its own stream number, distinct
                                        // from the one used for the parameter query.
                                        recommendOfferParam.setStreamNo(StreamNoUtil.getStreamNo());
                                        //合作伙伴ID
                                        recommendOfferParam.setPartnerCode(AccessParamConst.PARTNERCODE);
                                        //语言类型
                                        recommendOfferParam.setLangType(Prefs.getLocaleLang());
                                        //码号商编号
                                        recommendOfferParam.setMvnoCode(UserInfo.getIstance().getMvnoCode());
                                        //国家编码
                                        recommendOfferParam.setIso2(iso2s[0]);

                                        JLog.d(recommendOfferParam.toString());
                                        return CloudApi.getInstance().queryRecommendOfferList(recommendOfferParam);
                                    }else {
                                        JLog.d("没有站点");
                                    }
                                } else {
                                    JLog.d("getSiteFormServer get data LOCAL_ISO2_LIST is null");
                                }
                            } else {
                                JLog.d("getSiteFormServer get data is not LOCAL_ISO2_LIST");
                            }
                        } else {
                            JLog.d("getSiteFormServer get data is null");
                        }
                        return Flowable.empty();
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxJavaHelper.<RecommendOfferFb>getInstance().flowableHandleResult())
                .subscribe(new ProgressSubscriber<RecommendOfferFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(RecommendOfferFb recommendOfferFb) {
                        // Offers pass through FilterUtil.filterAvidPackage before display, so the
                        // view sees the filtered list rather than the raw response data.
                        List<RecommendOfferFb.DataBean> list = FilterUtil.filterAvidPackage(recommendOfferFb);
                        mView.showOffers(list);
                    }

                    @Override
                    protected void _onError(String resultCode,String resultDesc) {
                        // The view receives null on failure so it can leave its offer display
                        // empty, and then the server's result code and description are passed to
                        // the shared error handler.
                        mView.showOffers(null);
                        ServerFbErrorHandler.handleServerErrorCode(resultCode,resultDesc);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared after the parent detaches the view; a later getDiscountFlow call would pass null
        // to the lifecycle binding and to the subscriber.
        mBaseActivity=null;
    }
}
