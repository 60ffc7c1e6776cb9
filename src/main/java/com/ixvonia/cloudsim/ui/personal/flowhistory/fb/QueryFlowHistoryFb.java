/*
 * Holds one page of usage records in a DataBean, beside the shared response fields.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory.fb;

import com.ixvonia.cloudsim.base.BaseResponseData;
import java.util.List;

/**
 * Answer of QueryFlowHistoryFromDSDS: one page of usage records.
 */
public class QueryFlowHistoryFb extends BaseResponseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Nothing here sets these fields; they are only read through the getters.
         */
        private int totalCount;
        private List<FlowRecordBean> dataList;

        public int getTotalCount() {
            return totalCount;
        }

        public List<FlowRecordBean> getDataList() {
            return dataList;
        }
    }
}
