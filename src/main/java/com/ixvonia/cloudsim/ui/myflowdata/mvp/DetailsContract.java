/*
 * Declares the MVP pair for a package details screen, whose view is told whether activation or
 * unsubscription succeeded.
 */
package com.ixvonia.cloudsim.ui.myflowdata.mvp;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;

public class DetailsContract {
    public interface DetailsView extends MvpView {
        void setActivateState(boolean success);
        void setUnsubscribeState(boolean success);
    }

    public interface DetailsBaseView extends Presenter {
    }
}
