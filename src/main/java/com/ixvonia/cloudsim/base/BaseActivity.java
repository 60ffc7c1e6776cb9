package com.ixvonia.cloudsim.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ucloud.SupportActivity;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.lifecycle.LifecyclePublisher;

/**
 * Base of the app's screens. onCreate puts the screen's layout (getLayoutId) under the shared
 * toolbar, then runs the hooks in this order: beforeSetActionBar, setActionBar,
 * afterSettingActionBar, initView, initData(savedInstanceState), initEvent. Each lifecycle
 * callback is published to the LifecyclePublisher, so LifecycleBinder can end streams with the
 * screen.
 */
public abstract class BaseActivity extends SupportActivity {

    protected BaseActivity mBaseActivity;
    protected Toolbar mToolbar;
    protected TextView toolbarTitle;
    private View mRightLayout;
    private TextView mRightText;
    private ImageView mRightImg;

    private final LifecyclePublisher mLifecyclePublisher = new LifecyclePublisher();

    /**
     * A swipe from the left edge to the right goes back, unless a screen turns it off.
     */
    private boolean supportSlideBack = true;
    private float slideStartX = -1;

    /**
     * Set once back has closed the screen, so clicks that arrive while it closes can be ignored.
     */
    private boolean backPress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar below is the screen's bar, in place of the theme's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mBaseActivity = this;
        mLifecyclePublisher.onCreate();

        super.setContentView(R.layout.base_activity);
        mToolbar = findViewById(R.id.base_toolbar);
        toolbarTitle = findViewById(R.id.base_toolbar_title);
        mRightLayout = findViewById(R.id.base_toolbar_right);
        mRightText = findViewById(R.id.base_toolbar_right_text);
        mRightImg = findViewById(R.id.base_toolbar_right_img);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.base_content), true);
        }
        mToolbar.setNavigationIcon(R.mipmap.i_navigation_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        beforeSetActionBar();
        setActionBar();
        afterSettingActionBar();
        initView();
        initData(savedInstanceState);
        initEvent();
    }

    /**
     * The screen's layout, placed under the toolbar; 0 shows the toolbar alone.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void beforeSetActionBar() {
    }

    /**
     * Sets the toolbar: title, right text or image and their listeners.
     */
    public void setActionBar() {
    }

    public void afterSettingActionBar() {
    }

    protected void initView() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initEvent() {
    }

    public LifecyclePublisher getLifecyclePublisher() {
        return mLifecyclePublisher;
    }

    public void setActivityTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setActivityTitle(int resId) {
        toolbarTitle.setText(resId);
    }

    public void setTitleVisibility(int visibility) {
        toolbarTitle.setVisibility(visibility);
    }

    public void setTopTvShowEnable(boolean enable) {
        toolbarTitle.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setActionBarVisibility(int visibility) {
        mToolbar.setVisibility(visibility);
    }

    public void setLeftImg(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    public void setLeftImg(Drawable drawable) {
        mToolbar.setNavigationIcon(drawable);
    }

    /**
     * Replaces the navigation icon's action (back by default); null leaves the icon without one.
     */
    public void setOnNavigationClickListener(View.OnClickListener listener) {
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * The right slot holds an image and a text: setRight sets the text and the slot's click
     * listener, setRightTextShow shows or hides the slot, setRightImg puts an image in it and
     * shows it.
     */
    public void setRight(String text, View.OnClickListener listener) {
        mRightText.setText(text);
        mRightLayout.setOnClickListener(listener);
    }

    public void setRightTextShow(boolean show) {
        mRightLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightImg(int resId) {
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
    }

    public void setRightImageImg(int resId, View.OnClickListener listener) {
        setRightImg(resId);
        mRightLayout.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    public void setSupportSlideBack(boolean supportSlideBack) {
        this.supportSlideBack = supportSlideBack;
    }

    public boolean isBackPress() {
        return backPress;
    }

    public void setBackPress(boolean backPress) {
        this.backPress = backPress;
    }

    @Override
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            backPress = true;
        }
        super.onBackPressedSupport();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (supportSlideBack) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    slideStartX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    boolean slid = slideStartX >= 0
                            && ev.getX() - slideStartX > getWindow().getDecorView().getWidth() / 3f;
                    slideStartX = -1;
                    if (slid) {
                        boolean handled = super.dispatchTouchEvent(ev);
                        onBackPressed();
                        return handled;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    slideStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecyclePublisher.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecyclePublisher.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecyclePublisher.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecyclePublisher.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecyclePublisher.onDestroy();
        super.onDestroy();
    }
}
