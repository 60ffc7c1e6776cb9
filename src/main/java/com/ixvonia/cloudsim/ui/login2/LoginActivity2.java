/*
 * Hosts the phone login flow in one container, with PhoneLoginFragment2 as root and back
 * navigation handled across fragments pushed over it. Five quick taps on the empty right toolbar
 * text open a progress-option dialog. Unless the screen was opened with FROM_LOGIN, five quick
 * taps on the navigation icon open a server-environment dialog. When opened with FROM_LOGIN, it
 * instead hands the saved environment to SimEnvHelper. The from extra, read in
 * afterSettingActionBar, also steers onKeyDown and is the argument given to the root fragment in
 * initData. Startup requests READ_PHONE_STATE and calls ActivityStack.exitApp if it is refused.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;

public class LoginActivity2 extends BaseActivity {

    private long lastTitleClickTime = 0;
    private int titleClickCount = 0;
    private int titleClickThreshold = 5;

    private long lastNavClickTime = 0;
    private int navClickCount = 0;
    private int navClickThreshold = 5;
    @Override
    public void setActionBar() {
        setActivityTitle(R.string.login_activity_title);
        setRightTextShow(true);
        setRight("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is measured from the first tap of a run. With taps at 0, 400, 800,
                // 1200 and 1600 ms, the fifth reaches the threshold of 5 and opens the dialog. A
                // tap 2100 ms after the first resets the count to 1.
                if (System.currentTimeMillis() - lastTitleClickTime > 2000) {
                    lastTitleClickTime = System.currentTimeMillis();
                    titleClickCount = 1; // 重置点击次数
                } else {
                    titleClickCount++;
                    if (titleClickCount >= titleClickThreshold) {
                        // Zeroing both fields makes the tap after the dialog opens start a new
                        // run.
                        titleClickCount = 0;
                        lastTitleClickTime = 0;
                        AppLogger.traceMsg("设置修改选择的进度栏为");
                        int select = SystemConfig.getInstance().getProgressSelect();
                        DialogUtils.showSimSelectDialog3(LoginActivity2.this,getString(R.string.login_server_change),
                                getString(R.string.connect_server_debug),getString(R.string.connect_server_release),
                                select, new DialogUtils.SimSelectCallback() {
                                    @Override
                                    public void onClickYes(int select) {
                                        AppLogger.traceMsg("选择的进度栏为：select progress " + select);
                                        SystemConfig.getInstance().setProgressSelect(select);
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void afterSettingActionBar() {
        super.afterSettingActionBar();
        // The from extra is read here, so this method decides both whether the navigation gesture
        // exists and the environment call below.
        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.traceMsg("from == null");
        }else {
            AppLogger.traceMsg("from == "+ from);
        }
        if (from == null || !from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            setLeftImg(R.drawable.white_background);
            setSupportSlideBack(false);
            setOnNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastNavClickTime > 2000) {
                        lastNavClickTime = System.currentTimeMillis();
                        navClickCount = 1; // 重置点击次数
                    } else {
                        navClickCount++;
                        if (navClickCount >= navClickThreshold) {
                            navClickCount = 0;
                            lastNavClickTime = 0;
                            AppLogger.traceMsg("设置修改接入服务器");
                            int select = SystemConfig.getInstance().getEnvSelect();
                            DialogUtils.showSimSelectDialog6(LoginActivity2.this,getString(R.string.login_server_change),
                                    getString(R.string.login_server_one),getString(R.string.login_server_two),
                                    getString(R.string.login_server_three),getString(R.string.login_server_four),
                                    getString(R.string.login_server_five),getString(R.string.login_server_six),
                                    select, new DialogUtils.SimSelectCallback() {
                                        @Override
                                        public void onClickYes(int select) {
                                            AppLogger.traceMsg("选择的服务器为：selectServer " + select);
                                            SystemConfig.getInstance().setEnvSelect(select);
                                            // Stores the selection and passes it straight to
                                            // SimEnvHelper.changeServerEnvironment.
                                            SimEnvHelper.changeServerEnvironment(select) ;
                                        }
                                    });

                        }
                    }
                    AppLogger.traceMsg("toolbarTitle.getText(): " + toolbarTitle.getText());
                    AppLogger.traceMsg("toolbarTitle.getString(R.string.login_type_email)))(): " + getString(R.string.login_type_email));
                     // Every navigation tap also passes through here. While the toolbar shows this
                     // activity's title nothing more happens; on any other title the tap behaves
                     // as back.
                     if (!TextUtils.isEmpty(toolbarTitle.getText()) && toolbarTitle.getText().equals(getString(R.string.login_activity_title))) {

                    } else {
                         handleBackPress();
                     }
                }
            });

        }else {
            // On the FROM_LOGIN path no navigation gesture is set up; the environment index saved
            // in SystemConfig is handed to SimEnvHelper instead.
            SimEnvHelper.changeServerEnvironment(SystemConfig.getInstance().getEnvSelect());
        }

    }
    /**
     * With two or more back-stack entries this pops one, and if there were exactly two it restores
     * the login title and blank navigation image because only the root remains. Otherwise exiting
     * needs two presses within 2000 ms. A press at 0 ms shows the exit toast, and a second at 1800
     * ms finishes the activity. A second press at 2200 ms only shows the toast again.
     */
    private void handleBackPress() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount >= 2) {
            pop();
            if (backStackEntryCount == 2) {
                setActivityTitle(R.string.login_activity_title);
                setLeftImg(R.drawable.white_background);
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showToastText(getString(R.string.home_cloudsim_exit_app), Toast.LENGTH_SHORT);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(this);
        requestPermission(Manifest.permission.READ_PHONE_STATE, 102);
        // 加载根Fragment(就是不需要被回收的Fragment,SupportActivity内部会对以加载的根Fragment作缓存)
        if (findFragment(PhoneLoginFragment2.class) == null) {
            // The root is loaded only when no PhoneLoginFragment2 is found yet, and it receives
            // whatever from holds at this point.
            loadRootFragment(R.id.container, PhoneLoginFragment2.newInstance(from));
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        setSupportSlideBack(false);
    }

    /** request Permission. */
    private void requestPermission(String permission, int requestCode) {
        // The rationale check only changes the log line; both branches send the same request with
        // the caller's code.
        if (!isPermissionGranted(permission)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                AppLogger.traceMsg("未授权，可以再次申请");
                ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
            }
        } else {
            AppLogger.traceMsg("已经获得授权，直接运行");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // Any result other than one granted entry, an empty array included, shows the failure
            // toast and calls ActivityStack.exitApp.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLogger.traceMsg("授权成功");
            } else {
                ToastUtil.showToastText(getString(R.string.permission_read_phone_state_failed), Toast.LENGTH_SHORT);
                AppLogger.traceMsg("READ_PHONE_STATE，授权失败，退出app");
                // 关闭app
                ActivityStack.getInstance().exitApp();
            }
        }


    }

    public boolean isPermissionGranted(String paramString) {
        // Where AppVersionUtils reports that runtime permissions are not required, this returns
        // true without checking.
        if (!AppVersionUtils.isRuntimePermissionRequired()) {
            return true;
        }
        return isSelfPermissionGranted(paramString);
    }

    private boolean isSelfPermissionGranted(String paramString) {
        return ActivityCompat.checkSelfPermission(this, paramString) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened with FROM_LOGIN, back pops a pushed fragment and is consumed, showing the
        // back arrow image once only the root is left. With fewer than two entries, the key falls
        // through to the default handling rather than the double-press exit. Every other back
        // press goes to handleBackPress and is consumed.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN) && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount >= 2) {
                pop();
                if (backStackEntryCount == 2) {
                    setActivityTitle(R.string.login_activity_title);
                    setLeftImg(R.mipmap.back);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private String from;
    private  long lastBackPressTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroy also calls finishActivityByClass for this class, which the plain finish in
        // handleBackPress does not do.
        ActivityStack.getInstance().finishActivityByClass(LoginActivity2.class);
    }
}
