/*
 * Feedback screen contracts: the presenter sends feedback and uploads a log, and the view receives
 * each outcome as a boolean callback.
 */
package com.ixvonia.cloudsim.ui.feedback.request;

import com.ixvonia.cloudsim.base.BasePresenter;
import com.ixvonia.cloudsim.base.BaseView;

public class FeedBackContact {
    public interface Presenter extends BasePresenter<View> {
        void sendFeedBack(String[] param);

        void upLoadLog(String fileName);
    }

    public interface View extends BaseView {
        void sendFeedBackCallBack(boolean result);
        void uploadCallBack(boolean result, String info);
    }

}
