/*
 * Groups a package-private presenter and view for editing nickname, email and contact info; the
 * view's callback carries no data.
 */
package com.ixvonia.cloudsim.ui.personal.account;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

public class ModifyUserInfoContact {
    interface Presenter extends BasePresenter<View> {
        void modifyUserInfo(String nickName, String email , String contactInfo);
    }

    interface View extends BaseView {
        void modifyUserInfoReturened();
    }
}
