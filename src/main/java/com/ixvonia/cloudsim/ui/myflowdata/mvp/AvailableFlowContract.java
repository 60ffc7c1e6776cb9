/*
 * Declares the MVP pair for an available-flow list screen. The view receives offer lists, either
 * whole or with a per-page count, and activation results. The presenter side adds nothing to the
 * base Presenter.
 */
package com.ixvonia.cloudsim.ui.myflowdata.mvp;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

import java.util.List;

public class AvailableFlowContract {
    public interface AvailableFlowView extends MvpView {
        void showFlowList(List<UserAvailableFb.DataBean.DataListBean> offerList, int dataSize);
        void showFlowListPage(List<UserAvailableFb.DataBean.DataListBean> offerList, int dataSize, int perPage);
        void setActivateState(boolean success);
    }

    public interface AvailableFlowBaseView extends Presenter {
    }
}
