/*
 * Pairs the offer-list screen with its presenter. The presenter loads one page for a category and
 * replies with rows, a request for the next page, an empty-state call or an error-state call, and
 * the view turns each reply into visible state.
 */
package com.ixvonia.cloudsim.ui.shop.localpackage;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.ui.shop.shop.DSDSOfferListInfoFb;

import java.util.List;

public interface LocalPackageContract {
    interface View extends MvpView{
        void setLocalPackageData(List<DSDSOfferListInfoFb.DataBean.DataListBean> localpackage);

        void getMore(int currectPage, String categorys);

        void setNoInternetTips(String code, String message);

        void setNoPackageTips();
    }

    interface Presenter extends com.ixvonia.cloudsim.base.Presenter<View> {
        void getLocalpackage(int currentPage, String categorys, boolean b);
        void saveLocalpackage(List<DSDSOfferListInfoFb.DataBean.DataListBean> localpackage);
        void geLocalpackageFromLocalDB();
    }
}
