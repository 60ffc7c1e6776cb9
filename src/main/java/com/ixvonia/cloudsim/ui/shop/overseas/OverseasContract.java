/*
 * Defines the overseas offer screen's presenter and view. The presenter fetches one page of offers
 * for a country code. The view receives them as three category lists, plus empty, error and
 * next-page callbacks.
 */
package com.ixvonia.cloudsim.ui.shop.overseas;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import java.util.List;

public interface OverseasContract {
    interface Presenter extends BasePresenter<OverseasContract.View> {
        void getOverseasFlow(int currentPage, String ios2);
    }

    interface View extends BaseView {
        void setFlowData(List<DSDSOfferListInfoFb.DataBean.DataListBean> flowDataList);

        void setBaoyue(List<DSDSOfferListInfoFb.DataBean.DataListBean> baoYueList);

        void setBaoTian(List<DSDSOfferListInfoFb.DataBean.DataListBean> baoTianList);

        void setNoInternetTips(String resultCode, String resultDesc);

        void setNoPackageTips();

        /**
         * The presenter calls this with the page just loaded when the response reports more pages.
         */
        void getMore(int currentPage);
    }
}
