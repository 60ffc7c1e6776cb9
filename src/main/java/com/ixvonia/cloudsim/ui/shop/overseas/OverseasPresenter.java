/*
 * Loads one page of overseas offers for a country code and passes them to the OverseasContract
 * view. getOverseasFlow builds the query and sends it through the shared Rx helpers, bound to the
 * activity's lifecycle. On success it splits the entries by category code into LLTC, BTTC and SWBY
 * lists, filters each list and hands it to the view, then decides whether to ask for another page.
 * Errors go to the view first and then to the shared server error handler. The activity reference
 * serves the lifecycle binding and the progress subscriber, and detachView drops it.
 */
package com.ixvonia.cloudsim.ui.shop.overseas;

import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoParam;
import com.ixvonia.cloudsim.utils.FilterUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.ListUtils;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.StreamNoUtil;

import java.util.ArrayList;
import java.util.List;

public class OverseasPresenter extends RxPresenter<OverseasContract.View> implements OverseasContract.Presenter {
    /**
     * Used for the lifecycle binding and as the host of the progress subscriber; detachView sets
     * it to null.
     */
    BaseMVPActivity mBaseActivity;

    public OverseasPresenter(BaseMVPActivity baseMVPActivity) {
        mBaseActivity = baseMVPActivity;
    }

    @Override
    public void getOverseasFlow(final int currentPage, String iso2) {
        // Comma-separated category codes sent to the server; the success handler sorts the entries
        // back out by these same three codes.
        final String categorys = "SWBY,LLTC,BTTC";

        DSDSOfferListInfoParam param = new DSDSOfferListInfoParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        param.setCurrentPage(currentPage);
        // Up to 50 offers per page; the response's total page count then decides between getMore
        // and the no-package tips.
        param.setPerPageCount(50);
        param.setChannelType("DSDS");
        // The country code is sent as the mcc value, with the WHITE flag alongside it.
        param.setMcc(iso2);
        param.setMccFlag("WHITE");
        param.setTerminalType("DSDS");
        param.setLoginCustomerId(UserInfo.getIstance().getUserId());
        param.setGoodsCode("");
        param.setCategoryCode(categorys);
        JLog.d("getFlowData2 " + param);

        // Transformers apply in this order: the helper's common setup, result handling, then
        // binding to mBaseActivity's lifecycle, before the ProgressSubscriber receives results.
        CloudApi.getInstance().queryDSDSOfferListInfo(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseActivity).withFlowable())
                .subscribe(new ProgressSubscriber<DSDSOfferListInfoFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(DSDSOfferListInfoFb dsdsOfferListInfoFb) {
                        DSDSOfferListInfoFb.DataBean bean = dsdsOfferListInfoFb.getData();
                        // A null data object is only logged, and the view gets no callback at all.
                        if (bean != null) {
                            JLog.d("bean.getDataList():" + (bean.getDataList() == null ? 0 : bean.getDataList().size()));
                            // An empty page ends here with the no-package tips, so none of the
                            // category setters or the paging check run.
                            if (ListUtils.isEmpty(bean.getDataList())) {
                                JLog.d("getFlowData getDataList: " + " 没有本地流量包");
                                mView.setNoPackageTips();
                                return;
                            }
                            List<DSDSOfferListInfoFb.DataBean.DataListBean> tempFlowDataList = new ArrayList<>();
                            List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoTianList = new ArrayList<>();
                            List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoYueList = new ArrayList<>();
                            // Matching ignores case, and an entry whose code is none of the three
                            // is dropped.
                            for (DSDSOfferListInfoFb.DataBean.DataListBean dataListBean : bean.getDataList()) {
                                if (dataListBean.getCategoryCode().equalsIgnoreCase("LLTC")) {
                                    tempFlowDataList.add(dataListBean);
                                } else if (dataListBean.getCategoryCode().equalsIgnoreCase("BTTC")) {
                                    tempBaoTianList.add(dataListBean);
                                } else if (dataListBean.getCategoryCode().equalsIgnoreCase("SWBY")) {
                                    tempBaoYueList.add(dataListBean);
                                }
                            }

                            // Each category gets either its filtered list or an explicit null, so
                            // each view setter must accept null. The order is BTTC, then SWBY,
                            // then LLTC.
                            if (tempBaoTianList.size() > 0) {
                                JLog.d("tempBaoTianList:" + tempBaoTianList.size());
                                tempBaoTianList = FilterUtil.filterAvidPackage(tempBaoTianList);
                                mView.setBaoTian(tempBaoTianList);
                            } else {
                                mView.setBaoTian(null);
                            }
                            if (tempBaoYueList.size() > 0) {
                                JLog.d("tempBaoYueList:" + tempBaoYueList.size());
                                tempBaoYueList = FilterUtil.filterAvidPackage(tempBaoYueList);
                                mView.setBaoyue(tempBaoYueList);
                            } else {
                                mView.setBaoyue(null);
                            }
                            if (tempFlowDataList.size() > 0) {
                                JLog.d("tempFlowDataList:" + tempFlowDataList.size());
                                tempFlowDataList = FilterUtil.filterAvidPackage(tempFlowDataList);
                                mView.setFlowData(tempFlowDataList);
                            } else {
                                mView.setFlowData(null);
                            }
                            // Paging check: on page 1 of 3 the view gets getMore(1); on page 3 of
                            // 3 it gets the no-package tips, even when this page filled some
                            // lists.
                            if (currentPage < bean.getTotalPageCount()) {
                                mView.getMore(currentPage);
                            } else {
                                mView.setNoPackageTips();
                            }
                        } else {
                            JLog.d("getFlowData DataBean: " + "为null ");
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // The view is told first, then the shared handler acts on the server code.
                        mView.setNoInternetTips(resultCode, resultDesc);
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                    }
                });
    }

    /**
     * Removes, in place, each entry whose goodsId equals an earlier entry's, keeping the first
     * occurrence. The inner loop walks from the end toward i, so a removal never shifts an index
     * still to be visited. Example with ids A,B,A,C,B: i=0 removes index 2, giving A,B,C,B; i=1
     * removes index 3, giving A,B,C. The cost grows with the square of the list size.
     */
    public void removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        //去重
        JLog.d("删除前 list.size : " + list.size());
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId())) {
                    list.remove(j);
                }
            }
        }
        JLog.d("删除后 list.size : " + list.size());
    }

    @Override
    public void detachView() {
        // The base class detaches first; then the activity reference is cleared so the presenter
        // no longer holds it.
        super.detachView();
        mBaseActivity = null;
    }
}
