/*
 * Pairs the feedback presenter and view interfaces; the view receives one boolean saying whether a
 * submit succeeded.
 */
package com.ixvonia.cloudsim.ui.feedback.mvp;

import com.ixvonia.cloudsim.base.MvpView;
import com.ixvonia.cloudsim.base.Presenter;

public class FeedbackContract {
    public interface FeedbackPresenter extends Presenter {
    }

    public interface FeedbackView extends MvpView {
        void onSubmitResult(boolean result);
    }
}
