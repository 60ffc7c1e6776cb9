/*
 * Base class for tab fragments that relays lifecycle callbacks into a LifecyclePublisher, so
 * LifecycleBinder can end Rx streams when the view or the fragment is destroyed. Subclasses supply
 * a layout id, and onCreateView inflates it. onViewCreated then runs initViews, initData and
 * initEvent in that order, so data and listener setup can rely on views already being found, and
 * it installs a horizontal fragment animator on the host. Every publishing override except
 * onCreateView calls super first, so the base tab class finishes its own work before subscribers
 * react.
 */
package com.ixvonia.cloudsim.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ucloud.SupportActivity;
import com.base.ucloud.HomeTabItem;
import com.base.ucloud.anim.DefaultHorizontalAnimator;
import com.ixvonia.cloudsim.lifecycle.LifecyclePublisher;

public abstract class BaseFragment extends HomeTabItem {

    protected Activity mActivity;
    /**
     * Reached by LifecycleBinder through getLifecyclePublisher; it is created with the fragment,
     * so every event from onCreate onward goes through it.
     */
    final LifecyclePublisher mLifecyclePublisher = new LifecyclePublisher();

    public LifecyclePublisher getLifecyclePublisher() {
        return mLifecyclePublisher;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecyclePublisher.onCreate();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Emits 2 before the layout is inflated; unlike the other callbacks, no super call comes
        // first here.
        mLifecyclePublisher.onCreateView();

        View parent = null;
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup != null) {
                viewGroup.removeView(parent);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            parent = inflater.inflate(getLayoutId(), container, false);
        }
        return parent;
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View视图
     */
    protected void initViews(View view) {
        initView(view);
    }

    /**
     * 初始化参数
     */
    protected abstract void initData();

    /**
     * 事件的监听
     */
    protected abstract void initEvent();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        initEvent();
        ((SupportActivity) hostActivity).setFragmentAnimator(
                new DefaultHorizontalAnimator());
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecyclePublisher.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecyclePublisher.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecyclePublisher.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecyclePublisher.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecyclePublisher.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emits 7, which UntilLifecycleTransformer treats as a stop signal, so streams bound to
        // this fragment end when its view is torn down, before onDestroy emits 8.
        mLifecyclePublisher.onDestroyView();
    }
}
