/*
 * Loads recommended offers in two chained server calls and reports the outcome to the view.
 * getRecommendFlow first reads the MVNO parameter "LocalIso2List" and takes the first
 * comma-separated code from its value. On an io thread it then sends a recommended-offer query for
 * that code. The filtered result, an empty-result notice or an error then reaches the view on the
 * Android main thread. The activity given to the constructor feeds the lifecycle binding and the
 * progress subscriber, and detachView drops it.
 */
package com.ixvonia.cloudsim.ui.shop.global;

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
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Publisher;

public class GlobalPresenter extends RxPresenter<GlobalContract.View> implements GlobalContract.Presenter {
    /**
     * Host activity; it is null after detachView, so requests are only valid while the view is
     * attached.
     */
    BaseMVPActivity mBaseActivity;

    public GlobalPresenter(BaseMVPActivity baseMVPActivity) {
        mBaseActivity = baseMVPActivity;
    }

    @Override
    public void getRecommendFlow() {
        // The parameter code set below is checked again in the response before the second request
        // is built.
        QueryMvnoParamInfoParam param = new QueryMvnoParamInfoParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        param.setParamCode("LocalIso2List");

        // The first observeOn moves the flatMap, and so the setup of the second request, onto an
        // io thread. The later observeOn brings results back to the main thread before the view is
        // touched.
        CloudApi.getInstance()
                .queryMvnoParamInfo(param)
                .compose(RxJavaHelper.<QueryMvnoParamInfoFb>getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<QueryMvnoParamInfoFb>getInstance().<QueryMvnoParamInfoFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseActivity).<QueryMvnoParamInfoFb>withFlowable())
                .observeOn(Schedulers.io())
                .flatMap(new Function<QueryMvnoParamInfoFb, Publisher<RecommendOfferFb>>() {
                    @Override
                    public Publisher<RecommendOfferFb> apply(QueryMvnoParamInfoFb feeback) throws Exception {
                        Flowable flowable = null;
                        if (feeback.getData() != null) {
                            // Null data, a different parameter code or a null value all leave
                            // flowable null, which falls through to the no-package path below.
                            if (feeback.getData().getParamCode().equals("LocalIso2List")) {
                                if (feeback.getData().getParamValue() != null) {
                                    // Only the first code is used: for a value "X,Y,Z" the offer
                                    // query is sent with iso2 "X" and the rest are ignored.
                                    String[] iso2s = feeback.getData().getParamValue().split(",");
                                    if (iso2s != null && iso2s.length > 0) {
                                        RecommendOfferParam recommendOfferParam = new RecommendOfferParam();
                                        recommendOfferParam.setStreamNo(StreamNoUtil.getStreamNo());
                                        recommendOfferParam.setPartnerCode(AccessParamConst.PARTNERCODE);
                                        recommendOfferParam.setLangType(Prefs.getLocaleLang());
                                        recommendOfferParam.setMvnoCode(UserInfo.getIstance().getMvnoCode());
                                        recommendOfferParam.setIso2(iso2s[0]);
                                        JLog.d(recommendOfferParam.toString());
                                        // The offer request is returned unsubscribed; flatMap
                                        // subscribes to it.
                                        flowable = CloudApi.getInstance().queryRecommendOfferList(recommendOfferParam);
                                        JLog.d("recommendOfferFb" + flowable);
                                    } else {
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
                        if (flowable == null) {
                            // An empty stream emits nothing, so _onNext never runs. Its completion
                            // is observed on the main thread and shows the no-package notice
                            // instead.
                            return Flowable.<RecommendOfferFb>empty()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnComplete(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            mView.setNoPackageTips();
                                        }
                                    });
                        }
                        return flowable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxJavaHelper.<RecommendOfferFb>getInstance().<RecommendOfferFb>flowableHandleResult())
                .subscribe(new ProgressSubscriber<RecommendOfferFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(RecommendOfferFb recommendOfferFb) {
                      // Offers first pass through FilterUtil.filterAvidPackage, and an empty
                      // result is handled the same as no offers at all.
                      List<RecommendOfferFb.DataBean> dataBeanList  = FilterUtil.filterAvidPackage(recommendOfferFb);
                        JLog.d("List<RecommendOfferFb.DataBean>"+dataBeanList.size());
                        if (dataBeanList.size() <= 0) {
                            mView.setNoPackageTips();
                        } else {
                            mView.setRecommendFlow(dataBeanList);
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String errorDesc) {
                        // The view's error notice is shown first, then the code goes to the shared
                        // server error handler.
                        mView.setNoInternetTips(errorCode, errorDesc);
                        ServerFbErrorHandler.handleServerErrorCode(errorCode, errorDesc);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Once the reference is cleared, a later getRecommendFlow would pass a null activity to
        // the lifecycle binding and the subscriber.
        mBaseActivity = null;
    }

}
