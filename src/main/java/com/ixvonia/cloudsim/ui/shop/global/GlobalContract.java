/*
 * Pairs a view that shows recommended offers, a no-package notice or a network error with a
 * presenter that loads those offers when asked.
 */
package com.ixvonia.cloudsim.ui.shop.global;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.shop.shop.RecommendOfferFb;

import java.util.List;

public interface GlobalContract {
    interface View extends BaseView {
        void setRecommendFlow(List<RecommendOfferFb.DataBean> dataBeanList);

        void setNoPackageTips();

        void setNoInternetTips(String errCode, String errDesc);
    }

    interface Presenter extends BasePresenter<View> {
        void getRecommendFlow();

    }

}
