/*
 * Loads one page of offers for the region code from UserInfo.getIOS2Belong and hands them to the
 * view grouped by category. getLocalFlow updates the title and sends one query for the SWBY, LLTC
 * and BTTC categories. It sorts the returned items into three lists, runs each through
 * FilterUtil.filterAvidPackage and removeDuplicate, and passes each list to the view, or null when
 * a category has no items. It then asks the view for more while pages remain and otherwise shows
 * the no-package notice.
 */
package com.ixvonia.cloudsim.ui.shop.local;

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

public class LocalPresenter extends RxPresenter<LocalContract.View> implements LocalContract.Presenter {
    BaseMVPActivity mBaseActivity;

    public LocalPresenter(BaseMVPActivity baseMVPActivity) {
        mBaseActivity = baseMVPActivity;
    }

    @Override
    public void getLocalFlow(int currentPage) {
        // Without a region code the method returns before any request, and the view gets no
        // callback at all.
        String iso2s = UserInfo.getIstance().getIOS2Belong();
        if (iso2s == null || "".equalsIgnoreCase(iso2s)) {
            return;
        }
        updateTittle(iso2s);
        // These codes must match the three handled in _onNext; items of any other category would
        // be dropped there.
        String categorys = "SWBY,LLTC,BTTC";



        DSDSOfferListInfoParam fdsdsOfferListInfoParam = new DSDSOfferListInfoParam();
        fdsdsOfferListInfoParam.setStreamNo(StreamNoUtil.getStreamNo());
        fdsdsOfferListInfoParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        fdsdsOfferListInfoParam.setLangType(Prefs.getLocaleLang());
        fdsdsOfferListInfoParam.setMvnoCode(UserInfo.getIstance().getMvnoCode());
        fdsdsOfferListInfoParam.setCurrentPage(currentPage);
        // Pages hold 50 items; this, with the totalPageCount in the reply, decides whether getMore
        // is signalled.
        fdsdsOfferListInfoParam.setPerPageCount(50);
        fdsdsOfferListInfoParam.setChannelType("DSDS");
        fdsdsOfferListInfoParam.setTerminalType("DSDS");
        // The region code fills the mcc field, paired with the WHITE flag.
        fdsdsOfferListInfoParam.setMcc(iso2s);
        fdsdsOfferListInfoParam.setMccFlag("WHITE");
        fdsdsOfferListInfoParam.setLoginCustomerId(UserInfo.getIstance().getUserId());
        fdsdsOfferListInfoParam.setGoodsCode("");
        fdsdsOfferListInfoParam.setCategoryCode(categorys);

        JLog.d("getFlowData2 " + fdsdsOfferListInfoParam);

        CloudApi.getInstance().queryDSDSOfferListInfo(fdsdsOfferListInfoParam)
                .compose(RxJavaHelper.<DSDSOfferListInfoFb>getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<DSDSOfferListInfoFb>getInstance().<DSDSOfferListInfoFb>flowableHandleResult())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseActivity).<DSDSOfferListInfoFb>withFlowable())
                .subscribe(new ProgressSubscriber<DSDSOfferListInfoFb>(mBaseActivity) {
                   @Override
                   protected void _onNext(DSDSOfferListInfoFb dsdsOfferListInfoFb) {
                        // A null data object is only logged; neither lists nor notices reach the
                        // view in that case.
                        DSDSOfferListInfoFb.DataBean info = dsdsOfferListInfoFb.getData();
                        if (info != null) {
                            if (!ListUtils.isEmpty(info.getDataList())) {
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempFlowDataList = new ArrayList<>();
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoTianList = new ArrayList<>();
                                List<DSDSOfferListInfoFb.DataBean.DataListBean> tempBaoYueList = new ArrayList<>();

                                // Category codes are matched ignoring case, so "lltc" lands in the
                                // flow list.
                                for (DSDSOfferListInfoFb.DataBean.DataListBean listBean : info.getDataList()) {
                                    if (listBean.getCategoryCode().equalsIgnoreCase("LLTC")) {
                                        tempFlowDataList.add(listBean);
                                    } else if (listBean.getCategoryCode().equalsIgnoreCase("BTTC")) {
                                        tempBaoTianList.add(listBean);
                                    } else if (listBean.getCategoryCode().equalsIgnoreCase("SWBY")) {
                                        tempBaoYueList.add(listBean);
                                    }
                                }


                                if (tempBaoTianList.size() > 0) {
                                    // The filtered list replaces the local reference and is then
                                    // deduplicated in place, so it must support removal. If
                                    // filtering empties it, the view gets an empty list, not null.
                                    tempBaoTianList = FilterUtil.filterAvidPackage(tempBaoTianList);
                                    removeDuplicate(tempBaoTianList);
                                    mView.setBaoTian(tempBaoTianList);
                                } else {
                                    // The view receives null, not an empty list, when this page
                                    // had no items of this category.
                                    mView.setBaoTian(null);
                                }

                                if (tempBaoYueList.size() > 0) {
                                    tempBaoYueList = FilterUtil.filterAvidPackage(tempBaoYueList);
                                    removeDuplicate(tempBaoYueList);
                                    mView.setBaoyue(tempBaoYueList);
                                } else {
                                    mView.setBaoyue(null);
                                }

                                if (tempFlowDataList.size() > 0) {
                                    tempFlowDataList = FilterUtil.filterAvidPackage(tempFlowDataList);
                                    removeDuplicate(tempFlowDataList);
                                    mView.setFlowData(tempFlowDataList);
                                } else {
                                    mView.setFlowData(null);
                                }

                                // On page 1 of 3, getMore(1) is called with the page just loaded.
                                // On page 3 of 3, the no-package notice is shown even though this
                                // page's lists were already delivered.
                                if (currentPage < info.getTotalPageCount()) {
                                    mView.getMore(currentPage);
                                } else {
                                    mView.setNoPackageTips();
                                }
                            } else {
                                JLog.d("getFlowData getDataList:  没有本地流量包");
                                // A page with an empty item list shows the no-package notice
                                // without touching the three lists.
                                mView.setNoPackageTips();

                            }
                        } else {
                            JLog.d("getFlowData DataBean: 为null ");
                        }

                   }

                    @Override
                    protected void _onError(String errorCode, String errorDesc) {
                        // The error notice is shown first, then the code goes to the shared server
                        // error handler.
                        mView.setNoInternetTips(errorCode, errorDesc);
                        ServerFbErrorHandler.handleServerErrorCode(errorCode, errorDesc);
                    }
                });
   }

    /**
     * 移除 list 中重复数据。
     *
     * @param list
     */
    public void removeDuplicate(List<DSDSOfferListInfoFb.DataBean.DataListBean> list) {
        // Keeps the first occurrence of each goodsId, compared with equals, in O(n²) time.
        JLog.d("删除前 list.size : " + list.size());
        for (int i = 0; i < list.size() - 1; i++) {
            // j runs from the end down to i+1, so removing index j never shifts an index still to
            // be checked. Example: ids A,B,A,C,B become A,B,C,B when i is 0, and A,B,C when i is
            // 1.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getGoodsId().equals(list.get(i).getGoodsId())) {
                    list.remove(j);
                }
            }
        }
        JLog.d("删除后 list.size : " + list.size());
    }

    private void updateTittle(String iso2Str) {
        if (iso2Str != null && !"".equals(iso2Str)) {
            mView.updateTittle(iso2Str);//更新标签栏
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // After this, getLocalFlow would pass a null activity to the lifecycle binding and the
        // subscriber, so call it only while attached.
        mBaseActivity = null;
    }
}
