/*
 * Pairs a flag saying whether to go to the choose page with a list of flow-package entries. The
 * constructor replaces the default empty ArrayList with the caller's list. That list may be null,
 * and the getter returns the same list object, so any change made through it is seen by this
 * holder.
 */
package com.ixvonia.cloudsim.notify;

import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;

import java.util.ArrayList;
import java.util.List;

public class OrderToChoose {

    private boolean isGoToChoosePage;

    /**
     * This empty list is only the default before the constructor runs; the constructor always
     * overwrites it.
     */
    private List<UserAvailableFb.DataBean.DataListBean> allSetupFlowPackages = new ArrayList<>();

    public OrderToChoose(boolean isGoToChoosePage,
                         List<UserAvailableFb.DataBean.DataListBean> allSetupFlowPackages) {
        this.isGoToChoosePage = isGoToChoosePage;
        this.allSetupFlowPackages = allSetupFlowPackages;
    }

    public boolean isGoToChoosePage() {
        return isGoToChoosePage;
    }

    public void setGoToChoosePage(boolean goToChoosePage) {
        isGoToChoosePage = goToChoosePage;
    }

    public List<UserAvailableFb.DataBean.DataListBean> getAllSetupFlowPackages() {
        return allSetupFlowPackages;
    }

    /**
     * Stores the reference as given, without copying it; later changes the caller makes to that
     * list show up here.
     */
    public void setAllSetupFlowPackages(List<UserAvailableFb.DataBean.DataListBean> allSetupFlowPackages) {
        this.allSetupFlowPackages = allSetupFlowPackages;
    }

    @Override
    public String toString() {
        return "OrderToChoose{" +
                "isGoToChoosePage=" + isGoToChoosePage +
                ", allSetupFlowPackages=" + allSetupFlowPackages +
                '}';
    }
}
