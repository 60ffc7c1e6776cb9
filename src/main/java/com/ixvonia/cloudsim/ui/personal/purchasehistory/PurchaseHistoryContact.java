/*
 * Groups the purchase-history screen's contracts: the presenter queries one page of history
 * between a start and end time, and the view receives either the result or a result code and
 * description.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

public class PurchaseHistoryContact {

    interface View extends BaseView{
        void setPurchaseHistory(QueryPurchaseHistoryFb queryPurchaseHistoryFb);
        void setNoInternetTips(String resultCode,String resultDesc);
    }
    interface Presenter extends BasePresenter<View> {
        void queryPurchaseHistory(int requestPage,long startPickTime,long endPickTime);
    }
}
