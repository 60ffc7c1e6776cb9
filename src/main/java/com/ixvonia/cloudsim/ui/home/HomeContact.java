/*
 * Empty home screen view and presenter contracts, package-private, adding nothing to their base
 * interfaces.
 */
package com.ixvonia.cloudsim.ui.home;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

public class HomeContact {
    interface View extends BaseView {
    }
    interface Presenter extends BasePresenter<View> {
    }
}
