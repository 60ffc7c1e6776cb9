/*
 * Groups a package-private presenter and view for changing a password; the view's callback takes a
 * message and a success flag.
 */
package com.ixvonia.cloudsim.ui.personal.account;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

public class UpdatePasswordContact {
    interface Presenter extends BasePresenter<View> {
        void updatePasswd(String oldPasswd, String newPasswd);
    }

    interface View extends BaseView {
        void updatePasswdReturned(String msg, boolean ok);
    }
}
