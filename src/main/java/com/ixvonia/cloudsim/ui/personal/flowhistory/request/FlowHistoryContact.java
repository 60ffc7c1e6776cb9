package com.ixvonia.cloudsim.ui.personal.flowhistory.request;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.personal.flowhistory.fb.FlowRecordBean;

import java.util.List;

/**
 * Contract for the usage history screen: the presenter queries one page of records for a time
 * range, and the view receives that page and a total count.
 */
public class FlowHistoryContact {
    //presenter
    public interface Presenter extends BasePresenter<View> {
        /**
         * 查询流量记录
         * @param start 开始时间
         * @param end 结束时间
         * @param offset 当前页码
         */
        void queryFlowHistory(long start, long end, int offset);
    }
    //view
    public interface View extends BaseView {
        /**
         * The presenter passes null with 0 when the page is empty, and null with -1 after a
         * request error.
         */
        void setFlowHistory(List<FlowRecordBean> dataList, int totalCount);
    }
}
