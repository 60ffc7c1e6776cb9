/*
 * Hosts the email registration flow in a single container and passes the "from" intent extra on to
 * the root EmailRegisterFragment. The activity registers itself with ActivityStack when its data
 * is set up. The toolbar's navigation click and the back key share the same rule: with two or more
 * fragment back stack entries, the top fragment is popped and the title is cleared once only the
 * root will remain. Otherwise the activity goes back normally, and the back-key path also removes
 * it from ActivityStack.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.os.Bundle;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;

public class EmailRegisterActivity extends BaseActivity{
    private String from;

    @Override
    public void setActionBar() {
        setActivityTitle("");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if(from == null){
            AppLogger.traceMsg("from == null");
        }else {
            AppLogger.traceMsg( "from == " + from);
        }

        // On recreation the fragment manager may already hold the restored fragment, so the root
        // is loaded only when none is found. This avoids stacking a duplicate.
        EmailRegisterFragment fragment = findFragment(EmailRegisterFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.container, EmailRegisterFragment.newInstance( from));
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
                // A count of 2 means popping returns to the root fragment, which is why the title
                // is reset only in that case.
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count >= 2) {
                    pop();
                    if (count == 2) {
                        setActivityTitle("");
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.email_register_container;
    }

    @Override
    public void onBackPressedSupport() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count >= 2) {
            pop();
            if (count == 2) {
                setActivityTitle("");
            }
        } else {
            // The activity is also removed from ActivityStack so the stack does not keep a
            // reference to it once it closes.
            super.onBackPressedSupport();
            ActivityStack.getInstance().finishActivity(this);
        }
    }
}
