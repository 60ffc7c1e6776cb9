/*
 * Holds one page of the user's orders inside DataBean, beside the shared response fields.
 * PurchaseHistoryPresenterImpl passes it to the view only when the result code is 00000000.
 */
package com.ixvonia.cloudsim.ui.personal.purchasehistory;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.util.List;

/**
 * Answer of QueryDSDSOrderListInfo (and QueryOrderList): one page of the user's orders.
 */
public class QueryPurchaseHistoryFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;
        /**
         * totalPageCount comes with the answer; it is not worked out from totalCount here.
         */
        private int totalPageCount;
        private List<PurchaseRecordBean> dataList;

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public List<PurchaseRecordBean> getDataList() {
            return dataList;
        }

        /**
         * This is the only setter, so code can replace the page's record list after the answer
         * arrives.
         */
        public void setDataList(List<PurchaseRecordBean> dataList) {
            this.dataList = dataList;
        }
    }
}
