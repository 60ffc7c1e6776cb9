package com.ixvonia.cloudsim.rxlifecycle;

import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;

/**
 * Binds a stream to a screen's lifecycle: bindX(screen).withFlowable() ends the stream when the
 * screen is destroyed. The work is LifecycleBinder's.
 */
public class RxLifecycle {

    public static LifecycleBinder bindBaseMVPActivity(BaseMVPActivity baseMVPActivity) {
        return LifecycleBinder.bind(baseMVPActivity);
    }

    public static LifecycleBinder bindBaseFragment(BaseFragment baseFragment) {
        return LifecycleBinder.bind(baseFragment);
    }
}
