/*
 * Declares the purchase-history presenter, which loads one page between a begin and end time, and
 * the view, which receives each reply or no-network tips.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

/**
 * Introduce：购买记录约束类
 */
public class PurchaseHistoryContract {

    interface PurchaseHistoryPresenter extends BasePresenter {
        void loadPurchaseHistory(int page, long beginTime, long endTime);
    }

    interface PurchaseHistoryView extends BaseView {
        void showPurchaseHistory(QueryPurchaseHistoryFb fb);
        void setNoInternetTips(String tip_title, String tip_message);
    }
}
