/*
 * Declares the screen callbacks that the local-offer presenter drives: three section setters, a
 * paging hook, a country title update and two empty-state notices. The presenter type adds nothing
 * to its base.
 */
package com.ixvonia.cloudsim.ui.shop.local;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import java.util.List;

public interface LocalFlowContract {
    interface LocalFlowView extends MvpView{
        void showMonthFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list);

        void showDayFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list);

        void showDataFlows(List<DSDSOfferListInfoFb.DataBean.DataListBean> list);

        void loadNextPage(int currentPage);

        void showCountryTitle(String iso2);

        void setNoInternetTips(String code, String msg);

        void setNoPackageTips();
    }

    interface Presenter extends com.ixvonia.cloudsim.base.Presenter {
    }
}
