/*
 * Hosts the phone login screen with PhoneLoginFragment2 in one container, plus a register link
 * that opens RegisterActivity. It requests READ_PHONE_STATE on start and exits the app when that
 * is denied. The from extra splits behavior. FROM_LOGIN in any case gives a back arrow and
 * fragment popping on back. Any other value, or none, applies the stored server environment and
 * hides the arrow. The navigation icon then opens a server selection dialog after five quick taps,
 * and back at the root becomes a double-press exit.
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
import com.ixvonia.cloudsim.ui.login2.PhoneLoginFragment2;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;

public class LoginActivity extends BaseActivity {
    private long startTime = 0;
    /**
     * Null when the launching intent lacks the extra; that case takes the non-login branch
     * everywhere it is checked.
     */
    private String from;//登陆数据来源
    private int retryCount = 0;
    private int maxRetryCount = 5;

    /**
     * Burst tracking for the hidden server selector: start time of the current burst, taps counted
     * so far, and the count that opens the dialog.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    private int clickThreshold = 5;

    @Override
    public void setActionBar() {
        setActivityTitle("");
        setRightTextShow(true);
        setRight(getString(R.string.register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
    }

    private void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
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

        // Null is checked first; FROM_LOGIN matches regardless of case.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            setLeftImg(R.mipmap.i_navigation_back);
        } else {
            // Applies the saved environment each time this screen opens outside login mode, so
            // earlier choices stay in effect.
            SimEnvHelper.changeServerEnvironment(SystemConfig.getInstance().getEnvSelect());
            setOnNavigationClickListener(new View.OnClickListener() {//2秒内连续点击5次，可以设置服务器
                @Override
                public void onClick(View view) {
                    // The 2000 ms window runs from the burst's first tap. For example, five taps
                    // at 0, 500, 1000, 1500 and 1900 ms open the dialog, but a tap at 2200 ms
                    // starts over with count 1.
                    if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 1;
                    } else {
                        clickCount++;
                        if (clickCount >= clickThreshold) {
                            // Clearing both values means the burst after the dialog needs five
                            // fresh taps.
                            clickCount = 0;
                            lastClickTime = 0;
                            AppLogger.traceMsg("设置修改接入服务器");
                            DialogUtils.showSimSelectDialog6(LoginActivity.this,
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
                                            // Saves the index first so the value re-applied on the
                                            // next opening matches the one switched to now.
                                            SystemConfig.getInstance().setEnvSelect(selectItem);
                                            SimEnvHelper.changeServerEnvironment(selectItem);
                                        }
                                    });
                        }
                    }
                }
            });


            // The white image replaces the back arrow, and slide-back is disabled on this root
            // screen.
            setLeftImg(R.drawable.white_background);
            setSupportSlideBack(false);
        }


    }

    /**
     * Pops while two or more fragments are stacked; popping from 2 returns to the root, so the
     * title and white image are reset. At the root, a second press within 2000 ms of the first
     * closes the screen; a slower one only shows the toast again.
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
                ToastUtil.showToastText( getString(R.string.home_cloudsim_exit_app), Toast.LENGTH_SHORT);
            } else {
                ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                finish();
            }

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        // The result for request code 102 is handled in onRequestPermissionsResult, which ends the
        // app on denial.
        requestPermission(Manifest.permission.READ_PHONE_STATE, 102);

        // Avoids adding a second fragment when one was restored. It passes from, which only
        // afterSettingActionBar fills in; if that has not run yet, the fragment receives null.
        if (findFragment(PhoneLoginFragment2.class) == null) {
            loadRootFragment(R.id.container, PhoneLoginFragment2.newInstance(from));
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
        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
    }

    private void requestPermission(String permission, int requestCode) {
        // The rationale check only affects logging; either branch issues the same request.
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
            // Access is granted only if exactly one result comes back and it is
            // PERMISSION_GRANTED. An empty array from an interrupted request is treated as a
            // denial.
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
        // Before Marshmallow, install-time grants apply, so the runtime check is skipped.
        return !AppVersionUtils.isMarshmallowOrLater() || isPermissionGranted(permission);
    }

    private boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Login mode consumes back only when at least two fragments are stacked. Otherwise the
        // event passes to super for the default behavior.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count >= 2) {
                pop();
                // After popping from 2, only the root remains, so the title is cleared and the
                // back icon shown.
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
}
