/*
 * Fetches a country's offers one page at a time and splits each page by category code into day,
 * month and data-only groups. Each group is passed through FlowPackageFilter and pushed to the
 * view. After each page the presenter decides between requesting the next page and telling the
 * view that no pages remain. removeDuplicate is called back by the view after it appends results.
 * The held activity drives the progress subscriber and the lifecycle binding, and detachView
 * clears it.
 */
package com.ixvonia.cloudsim.ui.shop.overseas;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.BasePresenterImpl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.FlowPackageFilter;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;

import java.util.ArrayList;
import java.util.List;

public class OverseasFlowPresenter extends BasePresenterImpl<OverseasFlowContract.ViewContract> implements OverseasFlowContract.PresenterContract {
    BaseMVPActivity mBaseActivity;

    /**
     * The activity is needed to build ProgressSubscriber and to bind the request to the activity's
     * lifecycle.
     */
    public OverseasFlowPresenter(BaseMVPActivity activity) {
        this.mBaseActivity = activity;
    }

    /**
     * The mcc argument receives the country ISO2 code from the activity, and currentPage starts at
     * 1.
     */
    public void loadFlowPage(int currentPage, String mcc){
        DSDSOfferListInfoParam dsdsOfferListInfo = new DSDSOfferListInfoParam();
        dsdsOfferListInfo.setStreamNo(SerialNumberUtil.getStreamNo());
        dsdsOfferListInfo.setPartnerCode(AccessParamConst.PARTNERCODE);
        dsdsOfferListInfo.setLangType(LocaleUtils.getLocaleTag());
        dsdsOfferListInfo.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        dsdsOfferListInfo.setCurrentPage(currentPage);
        // With 50 offers per page and, for example, a total page count of 3, pages 1, 2 and 3 are
        // requested one after another.
        dsdsOfferListInfo.setPerPageCount(50);
        dsdsOfferListInfo.setChannelType("DSDS");
        dsdsOfferListInfo.setMcc(mcc);
        dsdsOfferListInfo.setMccFlag("WHITE");
        dsdsOfferListInfo.setTerminalType("DSDS");
        dsdsOfferListInfo.setLoginCustomerId(UserInfo.getInstance().getUserId());
        dsdsOfferListInfo.setGoodsCode("");//商品代码
        // Asks for the same three category codes that the loop below uses to route offers.
        dsdsOfferListInfo.setCategoryCode("SWBY,LLTC,BTTC");
        AppLogger.traceMsg("getFlowData2 " + dsdsOfferListInfo);
        // The subscription is bound to the activity with untilDestroy, so it is tied to the
        // activity's destruction rather than outliving it.
        CloudApi.getInstance().queryDsdsOfferList(dsdsOfferListInfo)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(mBaseActivity).untilDestroy())
                .subscribe(new ProgressSubscriber<DSDSOfferListInfoFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(DSDSOfferListInfoFb dsdsOfferListInfoFb) {
                        DSDSOfferListInfoFb.DataBean dataBean = dsdsOfferListInfoFb.getData();
                        // When the data bean is null, nothing is called on the view: the paging
                        // chain stops and no tip is shown.
                        if (dataBean != null){
                            AppLogger.traceMsg("bean.getDataList():"+(dataBean.getDataList() == null ? 0 : dataBean.getDataList().size()));
                            if (!ListUtil.isEmpty(dataBean.getDataList())) {
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempFlowDataList = new ArrayList<>();
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoTianList = new ArrayList<>();
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoYueList = new ArrayList<>();
                                // LLTC goes to data-only, BTTC to day and SWBY to month; any other
                                // category code is dropped.
                                for (DSDSOfferListInfoFb.DataBean.DataListBean dataListBean : dataBean.getDataList()) {
                                    if (dataListBean.getCategoryCode().equalsIgnoreCase("LLTC")) {
                                        tempFlowDataList.add(dataListBean);
                                    } else if (dataListBean.getCategoryCode().equalsIgnoreCase("BTTC")) {
                                        tempBaoTianList.add(dataListBean);
                                    } else if (dataListBean.getCategoryCode().equalsIgnoreCase("SWBY")) {
                                        tempBaoYueList.add(dataListBean);
                                    }
                                }
                                // Each category produces exactly one view call per page, with null
                                // when the page had none, and the view ignores null.
                                if (tempBaoTianList.size() > 0) {
                                    AppLogger.traceMsg("tempBaoTianList:" + tempBaoTianList.size());
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> dataBeans = FlowPackageFilter.filterDsdsOffers(tempBaoTianList);
                                    mView.showDayOffers(dataBeans);
                                }else {
                                    mView.showDayOffers(null);
                                }

                                if (tempBaoYueList.size()>0) {
                                    AppLogger.traceMsg("tempBaoYueList:" + tempBaoYueList.size());
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> dataBeans = FlowPackageFilter.filterDsdsOffers(tempBaoYueList);
                                    mView.showMonthlyOffers(dataBeans);
                                }else {
                                    mView.showMonthlyOffers(null);
                                }

                                if (tempFlowDataList.size() > 0) {
                                    AppLogger.traceMsg("tempFlowDataList:" + tempFlowDataList.size());
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> dataBeans = FlowPackageFilter.filterDsdsOffers(tempFlowDataList);
                                    mView.showDataOffers(dataBeans);
                                }else {
                                    mView.showDataOffers(null);
                                }

                                // With a total of 3: page 1 leads to loadNextPage(1) and a request
                                // for 2, then page 2 leads to 3, and page 3 goes to
                                // setNoPackageTips. That call only takes effect if every list is
                                // still empty.
                                if (currentPage < dataBean.getTotalPageCount()) {
                                    mView.loadNextPage(currentPage);
                                }else {
                                    mView.setNoPackageTips();
                                }
                            }else {
                                // A page with an empty list also ends paging, because no next page
                                // is requested.
                                AppLogger.traceMsg("getFlowData getDataList:  没有本地流量包");
                                mView.setNoPackageTips();
                            }
                        }else {
                            AppLogger.traceMsg("getFlowData DataBean: 为null ");
                        }
                    }

                    @Override
                    protected void _onError(String error, String msg) {
                        // The view's error panel is shown first, then the code and message go to
                        // the shared server error handler.
                        mView.setNoInternetTips(error, msg);
                        ServerErrorHandler.handleErrorCode(error, msg);
                    }
                });
    }

    /**
     * Removes duplicates in place, keeping the first occurrence of each goodsId, in O(n²) time.
     * The inner loop walks downward so that removals never shift indexes it has yet to visit. For
     * example, A,B,A,C,B becomes A,B,C,B when i=0 removes index 2, and then A,B,C when i=1 removes
     * index 3.
     */
    public void removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        AppLogger.traceMsg("删除前 list.size : "+ list.size());
        for ( int i = 0 ; i < list.size() - 1 ; i++ ) {
            for ( int j = list.size() - 1 ; j > i; j-- ) {
                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId())) {
                    list.remove(j) ;
                }
            }
        }
        AppLogger.traceMsg("删除后 list.size : "+ list.size());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropping the activity reference after the base detach lets the activity be released.
        mBaseActivity = null;
    }
}
