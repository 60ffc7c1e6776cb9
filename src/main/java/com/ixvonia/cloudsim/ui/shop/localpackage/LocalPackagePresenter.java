/*
 * Loads one page of offers for a category from the cloud API and routes the result to the view.
 * Each response is copied, filtered by FlowPackageFilter and handed to the view. The view is then
 * either asked for the next page or told that paging has ended, and this repeats until the
 * server's total page count is reached. Errors go both to the view and to the shared server error
 * handler. removeDuplicate is the in-place goodsId dedupe that the view runs after appending each
 * page.
 */
package com.ixvonia.cloudsim.ui.shop.localpackage;

import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;

import java.util.ArrayList;
import java.util.List;

public class LocalPackagePresenter extends BasePresenterImpl<LocalPackageContract.View> implements LocalPackageContract.Presenter {


    /**
     * Passed to the lifecycle binder and to ProgressSubscriber, and cleared in detachView.
     */
    BaseMVPActivity mBaseActivity;

    public LocalPackagePresenter(BaseMVPActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    public void getLocalpackage(final int currentPage, final String categorys, final boolean b) {
        String  iso2s=UserInfo.getInstance().getIso2Belong();
        AppLogger.traceMsg("getLocalpackage  iso2s= " + iso2s);
        // Without the user's region code (null or empty), no request is sent and the view gets no
        // callback at all.
        if(iso2s!=null&&!"".equalsIgnoreCase(iso2s)){
            DSDSOfferListInfoParam dsdsOfferListInfoParam = new DSDSOfferListInfoParam();
            dsdsOfferListInfoParam.setStreamNo(SerialNumberUtil.getStreamNo());
            dsdsOfferListInfoParam.setPartnerCode(AccessParamConst.PARTNERCODE);
            dsdsOfferListInfoParam.setLangType(LocaleUtils.getLocaleTag());
            dsdsOfferListInfoParam.setMvnoCode(UserInfo.getInstance().getMvnoCode());
            dsdsOfferListInfoParam.setCurrentPage(currentPage);
            dsdsOfferListInfoParam.setPerPageCount(50);
            dsdsOfferListInfoParam.setChannelType("DSDS");
            dsdsOfferListInfoParam.setTerminalType("DSDS");
            dsdsOfferListInfoParam.setMcc(iso2s);
            dsdsOfferListInfoParam.setMccFlag("WHITE");
            dsdsOfferListInfoParam.setLoginCustomerId(UserInfo.getInstance().getUserId());
            dsdsOfferListInfoParam.setGoodsCode("");
            dsdsOfferListInfoParam.setCategoryCode(categorys);
            CloudApi.getInstance().queryDsdsOfferList(dsdsOfferListInfoParam)
                    .compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .compose(LifecycleBinder.<DSDSOfferListInfoFb>bind(mBaseActivity).untilDestroy())
                    .subscribe(new ProgressSubscriber<DSDSOfferListInfoFb>(mBaseActivity) {
                        @Override
                        protected void _onNext(DSDSOfferListInfoFb dsdsOfferListInfoFb) {
                            // A response whose data object is null is only logged, and the view
                            // gets no callback.
                            DSDSOfferListInfoFb.DataBean bean = dsdsOfferListInfoFb.getData();
                            if (bean != null) {
                                if (ListUtil.isEmpty(bean.getDataList()) == false) {
                                    AppLogger.traceMsg("bean.getTotalPageCount():" + bean.getTotalPageCount() + " | currentPage:" + currentPage);
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> localPackages = new ArrayList<DSDSOfferListInfoFb.DataBean.DataListBean>();
                                    for (DSDSOfferListInfoFb.DataBean.DataListBean data : bean.getDataList()) {
                                             localPackages.add(data);
                                    }
                                    if (localPackages.size() > 0) {
                                        // The filtered list, not the raw page, is what reaches the
                                        // view.
                                        localPackages = FlowPackageFilter.filterDsdsOffers(localPackages);
                                        mView.setLocalPackageData(localPackages);
                                    } else {
                                        mView.setLocalPackageData(null);
                                    }
                                    // Drives paging. With totalPageCount 3, pages 1 and 2 each
                                    // trigger getMore for the next page, and page 3 ends with
                                    // setNoPackageTips.
                                    if (currentPage < bean.getTotalPageCount()) {
                                        mView.getMore(currentPage, categorys);
                                    } else {
                                        mView.setNoPackageTips();
                                    }
                                } else {
                                    AppLogger.traceMsg("getFlowData getDataList:  没有本地流量包");
                                    // An empty page also ends paging through the empty-state
                                    // check.
                                    mView.setNoPackageTips();
                                }

                            } else {
                                AppLogger.traceMsg("getFlowData DataBean: 为null ");
                            }
                        }

                        @Override
                        protected void _onError(String msg, String code) {
                            // The view switches to its error state before the shared handler
                            // processes the code.
                            mView.setNoInternetTips(msg, code);
                            ServerErrorHandler.handleErrorCode(msg, code);
                        }
                    });
        }
    }


    @Override
    public void saveLocalpackage(List<DSDSOfferListInfoFb.DataBean.DataListBean> localpackage) {

    }

    @Override
    public void geLocalpackageFromLocalDB() {

    }

    // 按 goodsId 去重，保留先出现的项
    public void  removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean>  list)   {
        AppLogger.traceMsg("删除前 list.size : " + list.size());
        // The outer bound re-reads size on each pass because removals shrink the list. j walks
        // backward, so removing index j never shifts an index still to be checked. For example,
        // with A1,B,A2,A3 and i=0, A3 and then A2 are dropped, leaving A1,B.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId())) {
                    list.remove(j);
                }
            }
        }

        AppLogger.traceMsg("删除后 list.size : " + list.size());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the activity reference after the base detach, so this presenter no longer holds
        // it.
        mBaseActivity = null;
    }
}
