/*
 * Declares the contract for a package-detail screen whose presenter activates or unsubscribes one
 * package entry and reports each outcome to the view as a boolean.
 */
package com.ixvonia.cloudsim.ui.myflowdata.request;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

public class MyFlowDataDetailsContact {

    public interface View extends BaseView {

        void activePackageReturned(boolean errorCode);

        void unSubscribePackage(boolean errorCode);//退订
    }

    public interface Presenter extends BasePresenter<View> {

        void activePackage(UserAvailableFb.DataBean.DataListBean content);
        //激活套餐

        void unSubscribePackage(UserAvailableFb.DataBean.DataListBean content);
        //退订套餐

    }
}
