/*
 * Contract for a screen that only activates one package: the presenter takes the package entry and
 * the view learns whether activation succeeded.
 */
package com.ixvonia.cloudsim.ui.personal.flow;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

public class MyFlowDetailsContact {
    interface Presenter extends BasePresenter<View>{
        void activePackage(UserAvailableFb.DataBean.DataListBean bean);
    }

    interface View extends BaseView{
        void activePackageReturned(boolean isSuccess);
    }
}
