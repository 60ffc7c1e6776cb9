/*
 * Wraps the LifecyclePublisher of a base activity, MVP activity or fragment, so Flowables can be
 * composed to complete when that host is destroyed. The public bind and create overloads only
 * fetch the host's publisher and pass it to the private create, which builds the binder.
 */
package com.ixvonia.cloudsim.lifecycle;

import android.support.annotation.NonNull;

import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseMVPActivity;

import io.reactivex.FlowableTransformer;

/**
 * 使用rxjava方式绑定生命周期的bind类
 */

public class LifecycleBinder {

    private LifecyclePublisher publisher;

    private LifecycleBinder(@NonNull LifecyclePublisher publisher) {
        this.publisher = publisher;
    }

    //Activity绑定
    public static LifecycleBinder bind(BaseActivity baseActivity) {
        return create(baseActivity.getLifecyclePublisher());
    }

    //MVPActivity绑定
    public static LifecycleBinder bind(BaseMVPActivity baseMVPActivity) {
        return create(baseMVPActivity.getLifecyclePublisher());
    }

    //Fragment绑定
    public static LifecycleBinder bind(BaseFragment exchangeFragment) {
        return create(exchangeFragment.getLifecyclePublisher());
    }

    public static LifecycleBinder create(BaseActivity baseActivity) {
        // Resolves to bind(BaseActivity), which calls the private create(LifecyclePublisher); the
        // different parameter types keep these overloads from calling each other in a loop.
        return bind(baseActivity);
    }

    public static LifecycleBinder create(BaseFragment fragment) {
        return bind(fragment);
    }

    private static LifecycleBinder create(@NonNull LifecyclePublisher publisher) {
        LifecycleBinder binder = new LifecycleBinder(publisher);
        return binder;
    }

    public <T> FlowableTransformer<T, T> untilDestroy() {
        // Each call returns a new transformer, but all of them read the same processor; use it as
        // flowable.compose(binder.untilDestroy()).
        return new UntilLifecycleTransformer<>(publisher.getLifecycleEvents());
    }

    /**
     * The RxLifecycle name of untilDestroy.
     */
    public <T> FlowableTransformer<T, T> withFlowable() {
        return untilDestroy();
    }
}
