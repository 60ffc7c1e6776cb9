/*
 * Contract between the overseas offers screen and its presenter. The presenter side adds nothing
 * to Presenter, and the view side lists the callbacks the presenter makes for each fetched page.
 */
package com.ixvonia.cloudsim.ui.shop.overseas;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import java.util.List;

public interface OverseasFlowContract {
    interface PresenterContract extends Presenter {

    }

    interface ViewContract extends MvpView {
        void showMonthlyOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> package30Days);
        void showDayOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> packageMulDays);
        void showDataOffers(List<DSDSOfferListInfoFb.DataBean.DataListBean> packageDateOnly);
        /**
         * Receives the page number that was just loaded; the view adds one to it.
         */
        void loadNextPage(int currentPage);
        void setNoInternetTips(String errorCode, String errorMessage);
        void setNoPackageTips();
    }
}
