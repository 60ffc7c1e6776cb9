/*
 * Contract between the package list screen and its presenter: the presenter fetches available and
 * unavailable packages page by page and activates one, and the view receives each page and the
 * activation outcome.
 */
package com.ixvonia.cloudsim.ui.personal.flow;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

public class MyFlowContact {
    interface Presenter extends BasePresenter<View>{
        /**
         * MyFlowPresenter treats this int as the page number to request.
         */
        void getAvaibleFlow(int offset);
        void getUnavaibleFlow(int offset);
        void activePackage(UserAvailableFb.DataBean.DataListBean bean);
    }

    interface View extends BaseView{
        void setAvailableFlow(UserAvailableFb feeback);
        void setUnavailableFlow(UserAvailableFb feeback);
        void activePackageReturned(boolean isSuccess);
    }
}
