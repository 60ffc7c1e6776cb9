/*
 * Shows an account choice screen with two buttons. One opens RegisterActivity tagged FROM_LOGIN,
 * the other opens UpgradeHintsActivity tagged FROM_OTHER. initData stores the launch language in
 * SystemConfig and shows a skip action only when that value is non-zero. It then either sends the
 * user to PermissionReqTransActivity for a result or configures logging at once. If permissions
 * are still missing when that result returns, the app exits.
 */
package com.ixvonia.cloudsim.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.ui.register.UpgradeHintsActivity;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.ui.splash.PermissionReqTransActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.logging.LogConfigurator;

public class LoginAccountActivity extends BaseActivity {

    /**
     * Stays 0 unless the launching intent carries a language extra.
     */
    public int language = 0;
    /**
     * Set by initCurrentLanguage from the device locale tag: 2 for zh-CN, 3 for zh-TW, 1 for any
     * other tag.
     */
    private int currentLanguage;
    private Button noAccountButton;
    private Button wantToUseButton;


    @Override
    public void setActionBar() {
        setActivityTitle(R.string.login_account);
    }

    @Override
    public void afterSettingActionBar() {
        super.afterSettingActionBar();
        // A white image in the navigation slot, with slide-back off and no click listener, so this
        // screen offers no back control in the bar.
        setLeftImg(R.drawable.white_background);
        setSupportSlideBack(false);
        setOnNavigationClickListener(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        if (intent != null) {
            if (intent.hasExtra("language")) {
                AppLogger.traceMsg("has language");
                language = intent.getIntExtra("language", 0);
            } else {
                AppLogger.traceMsg("not has language");
            }
            AppLogger.traceMsg("onCreate intent != null : language" + language);
        } else {
            AppLogger.traceMsg("onCreate intent == null : language" + language);
        }

        // Stored before the check below, so the skip action follows the value just written; 0
        // hides it.
        SystemConfig.getInstance().setRomLanguage(language);
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            setRightTextShow(true);
            setRight(getString(R.string.skip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipUtil.skipToSetupFinish(LoginAccountActivity.this);
                }
            });
        } else {
            setRightTextShow(false);
        }

        AppLogger.traceMsg("onCreate language : " + language);

        initCurrentLanguage();
        AppLogger.traceMsg("onCreate curLanguage : " + currentLanguage);

        // Logging is configured only once no permission remains to request. Request code 90 ties
        // the round trip to onActivityResult, which repeats the same check.
        if (CloudsimApp.getPermissionsUtils().shouldRequestPermissions()) {
            //需要请求权限
            startActivityForResult(new Intent(this, PermissionReqTransActivity.class), 90);
        } else {
            LogConfigurator.configure();
            if (SystemConfig.getInstance().getRomLanguage() != 0) {
            }
        }

        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 90) {

            // Checks the permissions again instead of reading resultCode, so the outcome depends
            // only on what was actually granted.
            if (CloudsimApp.getPermissionsUtils().shouldRequestPermissions()) {
                //仍有未获得的权限，退出app，不打开。
                ActivityStack.getInstance().exitApp();
            } else {
                LogConfigurator.configure();
                if (SystemConfig.getInstance().getRomLanguage() != 0) {
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        // Uses the buttons found in initView; if this ran first, both calls would throw a
        // NullPointerException.
        noAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(mBaseActivity, RegisterActivity.class);
                registerIntent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(registerIntent);
            }
        });

        wantToUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(mBaseActivity, UpgradeHintsActivity.class);
                registerIntent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
                startActivity(registerIntent);
            }
        });
    }

    @Override
    protected void initView() {
        noAccountButton = findViewById(R.id.no_gloclame_account);
        wantToUseButton = findViewById(R.id.want_to_use);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_account;
    }

    private void initCurrentLanguage() {
        String curLanguage = LocaleUtils.getLocaleTag();
        // Matches the whole tag ignoring case, so for example zh-HK or plain zh fall through to 1.
        if (curLanguage.equalsIgnoreCase("zh-CN")) {
            currentLanguage = 2;
        } else if (curLanguage.equalsIgnoreCase("zh-TW")) {
            currentLanguage = 3;
        } else {
            currentLanguage = 1;
        }
        AppLogger.traceMsg("langeuage :" + curLanguage);
    }

}
