/*
 * Declares the global data screen's three view outcomes: a list of offers, a network error with
 * retry, or no matching package. The presenter adds nothing to the base Presenter.
 */
package com.ixvonia.cloudsim.ui.shop.global;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.util.List;

public interface GlobalFlowContract {
    interface GlobalFlowView extends MvpView {
        void showRecommendOffers(List<RecommendOfferFb.DataBean> offers);

        void setNoInternetTips(String code, String msg);

        //tips user buy flow pkg
        void setNoPackageTips();
    }

    interface GlobalFlowPresenter extends Presenter {

    }
}
