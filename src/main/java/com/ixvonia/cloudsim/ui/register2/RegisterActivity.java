/*
 * Hosts phone registration and loads the root PhoneRegisterFragment with the "from" intent extra.
 * How it behaves depends on whether "from" equals FROM_LOGIN, ignoring case. When it does, the
 * screen shows a back icon, allows slide-back, and closes like an ordinary page. Otherwise it is
 * treated as an entry screen: the server environment is switched to the configured selection, the
 * back icon is hidden, and the back key needs a second press within two seconds to exit. The
 * toolbar's right text opens EmailRegisterActivity.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.ToastUtil;

public class RegisterActivity extends BaseActivity {
    private String from;
    /**
     * Holds the time of the last back press that showed the exit toast, in milliseconds. Starting
     * at 0, the first press at the root always shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0;
    private String registerType;

    @Override
    public void setActionBar() {
        setActivityTitle("");
        setRight(getString(R.string.email_register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPhoneRegister = new Intent(RegisterActivity.this, EmailRegisterActivity.class);
                // The email screen is always told it came from login, however this screen itself
                // was opened.
                intentPhoneRegister.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intentPhoneRegister);
            }
        });
        setRightTextShow(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        registerType = "PHONE";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void afterSettingActionBar() {
        super.afterSettingActionBar();
        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.traceMsg("from == null");
        } else {
            AppLogger.traceMsg("from == " + from);
        }

        // The intent is read here rather than in initData, so "from" is only set after the action
        // bar has been configured.
        PhoneRegisterFragment fragment = findFragment(PhoneRegisterFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.container, PhoneRegisterFragment.newInstance( from));
        }

        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            setLeftImg(R.mipmap.i_navigation_back);
            setSupportSlideBack(true);
        } else {
            // The navigation listener is cleared and the icon is replaced with a plain background,
            // so this screen offers no visible way back.
            SimEnvHelper.changeServerEnvironment(SystemConfig.getInstance().getEnvSelect());
            setOnNavigationClickListener(null);
            setLeftImg(R.drawable.white_background);
            setSupportSlideBack(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.container;
    }

    @Override
    public void onBackPressedSupport() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count >= 2) {
            pop();
            // The right text is hidden while deeper fragments remain and shown again once the
            // stack is back at the root.
            setRightTextShow(false);
            if (count == 2) {
                setRightTextShow(true);
                setActivityTitle("");
            }
        } else {
            setRightTextShow(true);
            // At the root, only a screen opened from login closes here; otherwise nothing happens.
            if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
                super.onBackPressedSupport();
                ActivityStack.getInstance().finishActivity(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From login, the back key is consumed only when a fragment can be popped; with fewer
        // entries it falls through to super. Any other origin always consumes the key and hands it
        // to handleBackPressed.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)
                && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count >= 2) {
                pop();
                if (count == 2) {
                    setActivityTitle("");
                    setLeftImg(R.mipmap.back);
                }
                return true;
            }
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Example at the root: with lastBackPressTime 0, a press at 10000 ms gives a gap above 2000,
     * so 10000 is stored and the toast is shown. A second press at 11500 ms gives a gap of 1500,
     * which finishes LoginActivity through ActivityStack and then this activity.
     */
    private void handleBackPressed(){
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count >= 2) {
            pop();
            if (count == 2) {
                setActivityTitle("");
                setLeftImg(R.drawable.white_background);
            }
        } else {
            // a second back press within two seconds leaves the app
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showToastText(getString(R.string.home_cloudsim_exit_app), Toast.LENGTH_SHORT);
            } else {
                ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                this.finish();
            }
        }
    }
}
