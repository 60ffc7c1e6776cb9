/*
 * Declares the discount screen's single view callback for delivering offers; the presenter side
 * adds nothing to the base Presenter.
 */
package com.ixvonia.cloudsim.ui.shop.discount;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.util.List;

public interface DiscountContract {
    interface DiscountView extends MvpView {
        void showOffers(List<RecommendOfferFb.DataBean> offers);
    }

    interface DiscountPresenter extends Presenter {

    }

}
