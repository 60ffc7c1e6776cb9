/*
 * Base presenter that keeps its host as the Activity when the host given is one, so subclasses can
 * use it as a Context. For any other host, getActivity returns null.
 */
package com.ixvonia.cloudsim.view.coupon.base;

import android.app.Activity;

public abstract class BaseCouponPresenter implements  CouponStarter{

    private static final String TAG = BaseCouponPresenter.class.getSimpleName();
    /**
     * presenter所在activity, Fragment所在activity
     */
    private Activity activity;

    public BaseCouponPresenter(ComponentHost host) {
        // Only an Activity host is stored. A Fragment or other host leaves the field null.
        if (host != null && host instanceof Activity) {
            activity = (Activity) host;
            com.ixvonia.cloudsim.utils.AppLogger.debugMsgWithTag(TAG, "activity="+activity);
        }

    }

    public void onDestroy(){
    }

    /**
     * 获取所在Activity - 可用作 Context
     * @return activity
     */
    public Activity getActivity(){
        return activity;
    }

}
