/*
 * Shows upgrade hints with a single button that leads to LoginActivity, and finishes this screen
 * afterwards. When getRomLanguage() is nonzero, the toolbar offers a skip to setup finish and the
 * login screen is started with FROM_KIND_REMIDER. Otherwise the login screen gets FROM_OTHER and
 * any LoginAccountActivity on ActivityStack is closed.
 */
package com.ixvonia.cloudsim.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.ui.login.LoginAccountActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.SkipUtil;

public class UpgradeHintsActivity extends BaseActivity {
    private Button wantToUseButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade_hints;
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.title_activity_upgrade_hints);
        // The skip action appears only when the ROM language value is nonzero, the same condition
        // that selects the branch in the button handler.
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            setRightTextShow(true);
            setRight(getString(R.string.skip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipUtil.skipToSetupFinish(UpgradeHintsActivity.this);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        wantToUseButton = findViewById(R.id.want_to_use);
    }

    @Override
    protected void initEvent() {
        wantToUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpgradeHintsActivity.this, LoginActivity.class);
                // The origin extra differs by branch, so LoginActivity receives FROM_KIND_REMIDER
                // when the ROM language value is nonzero and FROM_OTHER when it is 0.
                if (SystemConfig.getInstance().getRomLanguage() != 0) {
                    intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_KIND_REMIDER);
                    startActivity(intent);
                } else {
                    intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
                    startActivity(intent);
                    // Closes any LoginAccountActivity only in this branch, after the new login
                    // screen has been started.
                    ActivityStack.getInstance().finishActivityByClass(LoginAccountActivity.class);
                }
                // Runs in both branches, so this screen never stays under the login screen it
                // opened.
                finish();
            }
        });
    }
}
