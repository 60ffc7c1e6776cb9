/*
 * MVP contract for trade detail: the view receives created order data; the presenter adds nothing
 * beyond the base.
 */
package com.ixvonia.cloudsim.ui.shop.detail;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;

public interface TradeDetailContract {
    interface TradeDetailView extends MvpView {
        void onOrderCreated(CreateDSDSOrderFb.DataBean data);
    }

    interface Presenter extends com.ixvonia.cloudsim.base.Presenter {
    }

}
