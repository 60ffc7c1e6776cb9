/*
 * Hosts the phone registration fragments in a single container and registers itself on
 * ActivityStack, so EmailVerifyCodeActivity can close it by class. Toolbar navigation and system
 * back use the same rule. With two or more fragment back-stack entries, one is popped and the
 * "phone register" title returns once only the root is left; otherwise the activity itself goes
 * back.
 */
package com.ixvonia.cloudsim.ui.register;

import android.os.Bundle;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;

public class RegisterActivity extends BaseActivity {
    /**
     * The EXTRA_FROM_KEY value from the intent, which may be null. It is passed unchanged to
     * PhoneRegisterFragment.newInstance.
     */
    private String from;
    private String loginType;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.phone_register);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.container;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering here is what allows finishActivityByClass(RegisterActivity.class) to close
        // this screen after an email registration.
        ActivityStack.getInstance().addActivity(this);
        loginType = "PHONE";
        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if (from == null)
            AppLogger.debugMsg("from == null");
        else
            AppLogger.debugMsg("from == " + from);

        // Adds the root fragment only when none exists, such as on first creation, so a recreated
        // activity does not stack a second root.
        if (findFragment(PhoneRegisterFragment.class) == null) {
            loadRootFragment(R.id.container, PhoneRegisterFragment.newInstance(from));
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a count of 3 pops one entry and keeps the title. A count of 2 pops
                // back to the root and resets the title. A count of 1 or 0 leaves the activity.
                int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
                if (stackEntryCount >= 2) {
                    pop();
                    if (stackEntryCount == 2) {
                        setActivityTitle(R.string.phone_register);
                    }
                } else {
                    onBackPressed();
                }

            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackEntryCount >= 2) {
            pop();
            if (stackEntryCount == 2)
                setActivityTitle(R.string.phone_register);
        } else {
            super.onBackPressedSupport();
            // Also hands this activity to ActivityStack.finishActivity, matching the addActivity
            // call in initData.
            ActivityStack.getInstance().finishActivity(this);
        }
    }
}
