/*
 * Hosts the password recovery flow and picks the root fragment from the extra_user_login_type
 * extra. "PHONE" loads PhoneLoginFragment and any other value loads EmailFindPasswordFragment,
 * each passed the same type. Back pops pushed fragments; at the root it runs the default handling
 * and passes this activity to ActivityStack.finishActivity.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;

public class ForgetPasswordActivity extends BaseActivity {
    /**
     * The "EMAIL" default is overwritten in initData by whatever the intent extra holds.
     */
    private String loginType = "EMAIL";
    @Override
    public void setActionBar() {
    setActivityTitle("");
    }

    @Override
    public void afterSettingActionBar() {
        super.afterSettingActionBar();
    }

    @Override
    protected void initView() {
        setSupportSlideBack(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        loginType = getIntent().getStringExtra("extra_user_login_type");
        if (loginType.equals("PHONE")) {
            if (findFragment(PhoneLoginFragment.class) == null) {
                loadRootFragment(R.id.container, PhoneLoginFragment.newInstance(loginType));
            }
        } else {
            if (findFragment(EmailFindPasswordFragment.class) == null) {
                loadRootFragment(R.id.container, EmailFindPasswordFragment.newInstance(loginType));
            }
        }
        setLeftImg(R.mipmap.i_navigation_back);
        setSupportSlideBack(false);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackPressedSupport() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With two or more entries one fragment is popped. Otherwise the default back handling
        // runs and ActivityStack.finishActivity also receives this activity.
        if (backStackEntryCount >= 2) {
            pop();
        } else {
            super.onBackPressedSupport();
            ActivityStack.getInstance().finishActivity(this);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever the cause, so finishActivityByClass is called for this
        // class even when back was not used.
        ActivityStack.getInstance().finishActivityByClass(ForgetPasswordActivity.class);
    }
}
