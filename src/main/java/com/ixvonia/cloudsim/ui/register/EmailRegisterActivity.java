/*
 * Hosts the email registration fragments in a single container and registers itself on
 * ActivityStack, so later screens can close it by class. Toolbar navigation and system back share
 * one rule. With two or more fragment back-stack entries, one is popped and the title resets when
 * only the root is left; otherwise the activity itself goes back.
 */
package com.ixvonia.cloudsim.ui.register;

import android.os.Bundle;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;

//Email注册的容器Activity
public class EmailRegisterActivity extends BaseActivity {
    /**
     * The EXTRA_FROM_KEY value from the intent, which may be null. It is handed unchanged to
     * EmailRegisterFragment.newInstance.
     */
    private String from;
    @Override
    public void setActionBar() {
        setActivityTitle(R.string.email_register);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.email_register_container;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pairs with finishActivityByClass(EmailRegisterActivity.class) in ActivateAccountActivity
        // and EmailVerifyCodeActivity.
        ActivityStack.getInstance().addActivity(this);

        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if (from == null)
            AppLogger.debugMsg("from == null");
        else
            AppLogger.debugMsg("from == " + from);

        // Skips adding the root fragment when one already exists, such as after the activity is
        // recreated, so two roots are never stacked.
        if (findFragment(EmailRegisterFragment.class) == null) {
            loadRootFragment(R.id.container, EmailRegisterFragment.newInstance(from));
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
                // For example, a count of 3 pops to 2 and keeps the title. A count of 2 pops back
                // to the root and restores "email register". A count of 1 or 0 leaves the
                // activity.
                int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
                if(stackEntryCount>=2){
                    pop();
                    if(stackEntryCount==2) {
                        setActivityTitle(R.string.email_register);
                    }
                }else {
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
                setActivityTitle(R.string.email_register);
        } else {
            super.onBackPressedSupport();
            // Also hands this activity to ActivityStack.finishActivity, matching the addActivity
            // call in initData.
            ActivityStack.getInstance().finishActivity(this);
        }
    }
}
