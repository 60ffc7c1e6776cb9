/*
 * Declares the contract for a flow-data screen whose presenter fetches, saves and locally reloads
 * available and unavailable package lists, and activates a package. Results come back through list
 * callbacks that carry an error code, and activation reports a boolean.
 */
package com.ixvonia.cloudsim.ui.myflowdata.request;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

import java.util.List;

public class MyFlowDataContact {

    public interface View extends BaseView {

        void setUnavailableFlow(List<UserAvailableFb.DataBean.DataListBean> content, int errorCode);

        void setAvailableFlow(List<UserAvailableFb.DataBean.DataListBean> content, int countDown, int errorCode);

        void activePackageReturned(boolean errorCode);

    }

    public interface Presenter extends BasePresenter<View> {

        void getAvaibleFlow();

        void getUnavaibleFlow();

        void getAvaibleFlowFromLocalDB();

        void getUnavaibleFlowFromLocalDB();

        void saveAvaibleFlow(List<UserAvailableFb.DataBean.DataListBean> content);

        void saveUnavaibleFlow(List<UserAvailableFb.DataBean.DataListBean> content);

        void activePackage(UserAvailableFb.DataBean.DataListBean content);

    }
}
