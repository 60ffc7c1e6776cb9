/*
 * Hosts the email login screen by loading EmailLoginFragment into a single container. It asks for
 * READ_PHONE_STATE on start and exits the app if that is refused. The from extra read in
 * afterSettingActionBar sets the mode. Equal to FROM_LOGIN in any case, it shows a back arrow and
 * back presses pop fragments. Otherwise it applies the stored server environment, hides the arrow,
 * turns the navigation icon into a server selector after five quick taps, and makes back at the
 * root a double-press exit. The action bar's sign-up link opens EmailRegisterActivity.
 */
package com.ixvonia.cloudsim.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.ui.login2.EmailLoginFragment;
import com.ixvonia.cloudsim.ui.register2.EmailRegisterActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;

public class EmailLoginActivity extends BaseActivity {
    private long startTime = 0;
    /**
     * Null when the extra is missing, which the code treats like any non-login origin.
     */
    private String from;//登陆数据来源
    private int retryCount = 0;
    private int maxRetryCount = 5;

    /**
     * Tap-burst state for the navigation icon: when the current burst began, how many taps it has,
     * and how many open the server dialog.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    private int clickThreshold = 5;

    @Override
    public void setActionBar() {
        setActivityTitle("");
        setRightTextShow(true);
        setRight(getString(R.string.sign_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
    }

    private void openRegister() {
        Intent intent = new Intent(this, EmailRegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
        startActivity(intent);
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

        // Null check first, so a missing extra falls to the else branch instead of throwing.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            setLeftImg(R.mipmap.i_navigation_back);
        } else {
            // Re-applies the environment saved in SystemConfig each time this screen opens outside
            // login mode, before the user can change it.
            SimEnvHelper.changeServerEnvironment(SystemConfig.getInstance().getEnvSelect());
            setOnNavigationClickListener(new View.OnClickListener() {//2秒内连续点击5次，可以设置服务器
                @Override
                public void onClick(View view) {
                    // A tap more than 2000 ms after the burst start opens a new burst with count
                    // 1. Each later tap within that window adds one. The window is measured from
                    // the first tap, not the previous one. So taps at 0, 400, 800, 1200 and 1600
                    // ms open the dialog on the fifth, while a fifth tap at 2100 ms restarts the
                    // count at 1.
                    if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 1;
                    } else {
                        clickCount++;
                        if (clickCount >= clickThreshold) {
                            // Resets both values so the next tap after the dialog starts a fresh
                            // burst.
                            clickCount = 0;
                            lastClickTime = 0;
                            AppLogger.traceMsg("设置修改接入服务器");
                            DialogUtils.showSimSelectDialog6(EmailLoginActivity.this,
                                    getString(R.string.login_server_change),
                                    getString(R.string.login_server_one),
                                    getString(R.string.login_server_two),
                                    getString(R.string.login_server_three),
                                    getString(R.string.login_server_four),
                                    getString(R.string.login_server_five),
                                    getString(R.string.login_server_six),
                                    SystemConfig.getInstance().getEnvSelect(), new DialogUtils.SimSelectCallback() {
                                        @Override
                                        public void onClickYes(int selectItem) {
                                            AppLogger.traceMsg("选择的服务器为：selectServer " + selectItem);
                                            // Saves the choice before switching, so the stored
                                            // value matches what is re-applied the next time this
                                            // screen opens.
                                            SystemConfig.getInstance().setEnvSelect(selectItem);
                                            SimEnvHelper.changeServerEnvironment(selectItem);
                                        }
                                    });
                        }
                    }
                }
            });


            // A plain white image stands where the back arrow would be, and slide-back is turned
            // off for this root screen.
            setLeftImg(R.drawable.white_background);
            setSupportSlideBack(false);
        }


    }

    private final int reserved = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        // The answer to request code 102 arrives in onRequestPermissionsResult, which closes the
        // app on refusal.
        requestPermission(Manifest.permission.READ_PHONE_STATE, 102);

        // Skips loading when the fragment is already present, for example after the activity is
        // recreated, so two copies are not stacked. It passes from, which is set only in
        // afterSettingActionBar; if that has not run yet, the fragment receives null.
        if (findFragment(EmailLoginFragment.class) == null) {
            loadRootFragment(R.id.container, EmailLoginFragment.newInstance(from));
        }


    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.container;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
    }


    private void requestPermission(String permission, int requestCode) {
        // Both branches send the same request; the rationale check only changes what is logged.
        if (!hasPermission(permission)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                AppLogger.traceMsg("未授权，可以再次申请");
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            AppLogger.traceMsg("已经获得授权，直接运行");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // Access is granted only if the result holds exactly one entry and it is
            // PERMISSION_GRANTED. An empty result, as when the request is interrupted, counts as
            // refusal and also exits.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLogger.traceMsg("授权成功");

            } else {
                ToastUtil.showToastText(getString(R.string.permission_read_phone_state_failed), Toast.LENGTH_SHORT);
                AppLogger.traceMsg("READ_PHONE_STATE，授权失败，退出app");
                ActivityStack.getInstance().exitApp();
            }
        }
    }


    public boolean hasPermission(String permission) {
        // Below Marshmallow, permissions are granted at install time, so true is returned without
        // a runtime check.
        return !AppVersionUtils.isMarshmallowOrLater() || isPermissionGranted(permission);
    }

    private boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In login mode, back pops a fragment and consumes the key only when two or more are
        // stacked. With fewer, the key falls through to the default handling in super.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count >= 2) {
                pop();
                // A count of 2 means the pop leaves only the root fragment, so the title is
                // cleared and the back icon restored.
                if (count == 2) {
                    setActivityTitle("");
                    setLeftImg(R.mipmap.back);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //在当前登陆第一界面，按返回键退出app
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Outside login mode, extra fragments are popped the same way but the white image is restored.
     * At the root, the first press shows a toast and arms a 2000 ms window. Presses at 0 and 1500
     * ms close the screen; presses at 0 and 2500 ms only show the toast twice.
     */
    private void handleBackPress() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count >= 2) {
            pop();
            if (count == 2) {
                setActivityTitle("");
                setLeftImg(R.drawable.white_background);
            }
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastBackPressTime > 2000) {
                lastBackPressTime = currentTimeMillis;
                ToastUtil.showToastText(getString(R.string.home_cloudsim_exit_app), Toast.LENGTH_SHORT);
            } else {
                ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
                finish();
            }
        }
    }
}
