/*
 * Pairs a view that receives local offers in three category lists, a title code, a more-pages
 * signal and empty or error notices with a presenter that loads offers one page at a time.
 */
package com.ixvonia.cloudsim.ui.shop.local;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import java.util.List;

public interface LocalContract {
    interface View extends BaseView {
        /**
         * Called with the page just loaded, while more pages remain.
         */
        void getMore(int currentPage);

        void updateTittle(String iso2Str);

        void setBaoyue(List<DSDSOfferListInfoFb.DataBean.DataListBean> baoyueList);

        void setBaoTian(List<DSDSOfferListInfoFb.DataBean.DataListBean> baotianList);

        void setFlowData(List<DSDSOfferListInfoFb.DataBean.DataListBean> flowdataList);

        void setNoPackageTips();

        void setNoInternetTips(String errCode, String errDesc);
    }

    interface Presenter extends BasePresenter<View> {
        void getLocalFlow(int currentPage);
    }

}
