/*
 * Declares the flow-history MVP pair: a presenter that adds nothing to BasePresenter, and a view
 * that receives a list of flow records with a total count.
 */
package com.ixvonia.cloudsim.ui.personal.flowhistory.mvp;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.FlowRecordBean;

import java.util.List;

/**
 * Introduce:流量使用历史
 */
public class FlowHistoryContract {
    public interface FlowHistoryPresenter extends BasePresenter {}

    public interface FlowHistoryView extends BaseView {
        void showFlowRecords(List<FlowRecordBean> datalist, int total_count);
    }
}
