/*
 * Declares the shop screen's presenter, which loads discount and local offers, and its view, which
 * receives recommended offers and local DSDSOfferListInfoFb data-list entries.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

import java.util.List;

public interface ShopContract {
    interface Presenter extends BasePresenter<View> {
        void getDiscountFlow();

        void getLocalFlow();
    }

    interface View extends BaseView {
        void setDiscountFlow(List<RecommendOfferFb.DataBean> discountFlowList);

        void setLocalFlow(List<DSDSOfferListInfoFb.DataBean.DataListBean> localFlowList);
    }
}
