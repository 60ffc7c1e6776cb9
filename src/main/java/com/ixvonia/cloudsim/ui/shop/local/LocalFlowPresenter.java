/*
 * Loads the offer list for the user's home country page by page and sorts each page into three
 * sections for the view. On success, loadFlowData splits the items by category code, filters and
 * dedupes each bucket and hands each to its view section. It then asks the view either to fetch
 * the next page or to show the no-package notice. Errors switch the view to the no-internet
 * notice. The held activity is passed to the progress subscriber and the lifecycle binder, and
 * detachView clears it.
 */
package com.ixvonia.cloudsim.ui.shop.local;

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

public class LocalFlowPresenter extends BasePresenterImpl<LocalFlowContract.LocalFlowView> implements LocalFlowContract.Presenter {

    BaseMVPActivity mBaseActivity;

    public LocalFlowPresenter(BaseMVPActivity BaseMVPActivity){
        mBaseActivity = BaseMVPActivity;
    }

    /**
     * Needs a non-empty home country from UserInfo; without it, no request is made and the view
     * gets no callback. It also passes mBaseActivity to the subscriber, so it applies only while
     * attached.
     */
    public void loadFlowData(final int currentPage) {
        final String belongIso2 = UserInfo.getInstance().getIso2Belong();
        if ((belongIso2!= null && !"".equalsIgnoreCase(belongIso2) )){
            updateCountryTitle(belongIso2);
            DSDSOfferListInfoParam param = new DSDSOfferListInfoParam();
            param.setStreamNo(SerialNumberUtil.getStreamNo());
            param.setPartnerCode(AccessParamConst.PARTNERCODE);
            param.setLangType(LocaleUtils.getLocaleTag());
            param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
            param.setCurrentPage(currentPage);
            // Fifty items per page. Later pages are chained through the view's loadNextPage.
            param.setPerPageCount(50);
            param.setChannelType("DSDS");
            param.setTerminalType("DSDS");
            param.setMcc(belongIso2);
            param.setMccFlag("WHITE");
            param.setLoginCustomerId(UserInfo.getInstance().getUserId());
            param.setGoodsCode("");
            // These three category codes match the three buckets sorted in _onNext.
            param.setCategoryCode("SWBY,LLTC,BTTC");
            AppLogger.traceMsg("getFlowData2 " + param);
            CloudApi.getInstance().queryDsdsOfferList(param)
                    .compose(RxTransformers.getInstance().ioToMainTransformer())
                    .compose(RxTransformers.getInstance().checkResultTransformer())
                    .compose(LifecycleBinder.create(mBaseActivity).untilDestroy())
                    .subscribe(new ProgressSubscriber<DSDSOfferListInfoFb>(mBaseActivity) {
                        @Override
                        protected void _onNext(DSDSOfferListInfoFb DSDSOfferListInfoFb) {
                            DSDSOfferListInfoFb.DataBean dataBean = DSDSOfferListInfoFb.getData();
                            if (dataBean != null) {
                                if (!ListUtil.isEmpty(dataBean.getDataList())) {
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> flowList = new ArrayList<>();
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> specialList = new ArrayList<>();
                                    List<DSDSOfferListInfoFb.DataBean.DataListBean> dayList = new ArrayList<>();
                                    for(DSDSOfferListInfoFb.DataBean.DataListBean data:dataBean.getDataList()){
                                        // Codes are compared case-insensitively and must be
                                        // non-null. Items with any other code are dropped.
                                        if (data.getCategoryCode().equalsIgnoreCase("LLTC")){
                                            flowList.add(data);
                                        }else if (data.getCategoryCode().equalsIgnoreCase("BTTC")){
                                            specialList.add(data);
                                        }else if (data.getCategoryCode().equalsIgnoreCase("SWBY")){
                                            dayList.add(data);
                                        }
                                    }

                                    // BTTC offers go to the day section, SWBY to the month section
                                    // and LLTC to the data section. An empty bucket still sends
                                    // null, so the view ends its refresh while keeping that
                                    // section as it was.
                                    if (specialList.size()>0) {
                                        List<DSDSOfferListInfoFb.DataBean.DataListBean> specialListNew = FlowPackageFilter.filterDsdsOffers(specialList);

                                        removeDuplicate(specialListNew);
                                        mView.showDayFlows(specialListNew);

                                    } else mView.showDayFlows(null);

                                    if (dayList.size()>0) {
                                        List<DSDSOfferListInfoFb.DataBean.DataListBean> dayListNew = FlowPackageFilter.filterDsdsOffers(dayList);
                                        removeDuplicate(dayListNew);
                                        mView.showMonthFlows(dayListNew);
                                    } else mView.showMonthFlows(null);

                                    if (flowList.size()>0) {
                                        List<DSDSOfferListInfoFb.DataBean.DataListBean> flowListNew = FlowPackageFilter.filterDsdsOffers(flowList);
                                        removeDuplicate(flowListNew);
                                        mView.showDataFlows(flowListNew);

                                    } else mView.showDataFlows(null);

                                    // Example with 3 total pages: pages 1 and 2 each trigger
                                    // loadNextPage, which requests pages 2 and 3. Page 3 is not
                                    // below 3, so the view is asked for the no-package notice,
                                    // which it shows only if all sections stayed empty.
                                    if (currentPage < dataBean.getTotalPageCount()) {
                                        mView.loadNextPage(currentPage);
                                    }else{
                                        mView.setNoPackageTips();
                                    }

                                } else {
                                    AppLogger.traceMsg("getFlowData getDataList:  \u6ca1\u6709\u672c\u5730\u6d41\u91cf\u5305");
                                    // An empty item list is treated the same as having no offers.
                                    mView.setNoPackageTips();
                                }
                            } else {
                                // A missing data body is only logged, and the view gets no
                                // callback.
                                AppLogger.traceMsg("getFlowData DataBean: \u4e3anull ");
                            }
                        }

                        @Override
                        protected void _onError(String code, String msg) {
                            // The view shows the retry notice before the shared handler reacts to
                            // the code.
                            mView.setNoInternetTips(code, msg);
                            ServerErrorHandler.handleErrorCode(code, msg);
                        }
                    });
        }
    }

    /**
     * Removes entries whose goods id repeats an earlier entry, keeping the first occurrence.
     */
    public void removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean> list)
    {
        AppLogger.traceMsg("\u5220\u9664\u524d list.size : " + list.size());
        // For each i, j walks down from the end and removes later entries with the same goods id.
        // Walking downward means a removal never shifts an index that is still to be checked.
        // Example with ids A,B,A,A: i=0 removes index 3 and then index 2, giving A,B, and the
        // outer loop stops. Goods ids must be non-null.
        for (int i = 0; i < list.size() - 1; i++)
        {
            for (int j = list.size() - 1; j > i; j--)
            {

                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId()))
                {
                    list.remove(j);
                }

            }
        }

        AppLogger.traceMsg("\u5220\u9664\u540e list.size : " + list.size());

    }


    /**
     * Repeats the caller's guard, so only a non-empty code is forwarded.
     */
    private void updateCountryTitle(String belongIso2) {
        if (belongIso2 != null && !"".equals(belongIso2)) {
                mView.showCountryTitle(belongIso2);
        }
    }


    @Override
    public void detachView() {
        super.detachView();
        // Cleared after the base detach so the presenter no longer holds the activity.
        mBaseActivity = null;
    }
}
