/*
 * Hosts the e-mail login flow in one container, with EmailLoginFragment as root and back
 * navigation handled across fragments pushed over it. Five quick taps on the empty right toolbar
 * text open a progress-option dialog. Unless the screen was opened with FROM_LOGIN, five quick
 * taps on the navigation icon open a server-environment dialog whose choice is applied at once.
 * The from extra, read in initData, decides whether that navigation gesture exists and how
 * onKeyDown treats back. Startup also requests READ_PHONE_STATE and calls ActivityStack.exitApp if
 * it is refused.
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

public class EmailLoginActivity2 extends BaseActivity {


    /**
     * The title and navigation gestures keep separate timestamps and counters, so taps on one
     * never add to the other.
     */
    private long lastTitleClickTime = 0;
    private int titleClickCount = 0;
    private int titleClickThreshold = 5;

    private long lastNavClickTime = 0;
    private int navClickCount = 0;
    private int navClickThreshold = 5;
    @Override
    public void setActionBar() {
        setActivityTitle(R.string.login_type_email);
        setRightTextShow(true);
        setRight("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 2000 ms window is measured from the first tap of a run, because the
                // timestamp is set only when a new run starts. Taps at 0, 300, 600, 900 and 1200
                // ms reach a count of 5 and open the dialog. A tap at 2100 ms instead starts over
                // at 1.
                if (System.currentTimeMillis() - lastTitleClickTime > 2000) {
                    lastTitleClickTime = System.currentTimeMillis();
                    titleClickCount = 1; // 重置点击次数
                } else {
                    titleClickCount++;
                    if (titleClickCount >= titleClickThreshold) {
                        // Zeroing both the count and the time makes the next tap begin a fresh run
                        // rather than reopen the dialog.
                        titleClickCount = 0;
                        lastTitleClickTime = 0;
                        AppLogger.traceMsg("设置修改选择的进度栏为");
                        int select = SystemConfig.getInstance().getProgressSelect();
                        DialogUtils.showSimSelectDialog3(EmailLoginActivity2.this,getString(R.string.login_server_change),
                                getString(R.string.connect_server_debug),getString(R.string.connect_server_release),
                                select, new DialogUtils.SimSelectCallback() {
                                    @Override
                                    public void onClickYes(int select) {
                                        AppLogger.traceMsg("选择的进度栏为：select progress " + select);
                                        // Here the chosen index is only stored in SystemConfig;
                                        // unlike the server dialog, nothing is applied right away.
                                        SystemConfig.getInstance().setProgressSelect(select);
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        ActivityStack.getInstance().addActivity(this);
        // Request code 102 is what onRequestPermissionsResult checks for.
        requestPermission(Manifest.permission.READ_PHONE_STATE, 102);
        from = getIntent().getStringExtra(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.traceMsg("from == null");
        }else {
            AppLogger.traceMsg("from == "+ from);
        }
        // A missing from extra is treated like any value other than FROM_LOGIN. In that case
        // slide-back is turned off and the navigation icon gets the server gesture plus back
        // handling.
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
                            DialogUtils.showSimSelectDialog6(EmailLoginActivity2.this,getString(R.string.login_server_change),
                                    getString(R.string.login_server_one),getString(R.string.login_server_two),
                                    getString(R.string.login_server_three),getString(R.string.login_server_four),
                                    getString(R.string.login_server_five),getString(R.string.login_server_six),
                                    select, new DialogUtils.SimSelectCallback() {
                                        @Override
                                        public void onClickYes(int select) {
                                            AppLogger.traceMsg("选择的服务器为：selectServer " + select);
                                            // Stores the selection and also passes it straight to
                                            // SimEnvHelper.changeServerEnvironment.
                                            SystemConfig.getInstance().setEnvSelect(select);
                                            SimEnvHelper.changeServerEnvironment(select) ;
                                        }
                                    });

                        }
                    }
                    // Every navigation tap, including the ones counted toward the gesture, also
                    // reaches this check. While the title reads the e-mail login title nothing
                    // more happens; on any other title the tap acts as back.
                    if (!TextUtils.isEmpty(toolbarTitle.getText()) && toolbarTitle.getText().equals(getString(R.string.login_type_email))) {

                    } else {
                        handleBackPress();
                    }
                }
            });

        }

        // 加载根Fragment(就是不需要被回收的Fragment,SupportActivity内部会对以加载的根Fragment作缓存)
        if (findFragment(EmailLoginFragment.class) == null) {
            // The root is loaded only when no EmailLoginFragment is found yet, and it receives the
            // from extra.
            loadRootFragment(R.id.container, EmailLoginFragment.newInstance(from));
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * With two or more back-stack entries this pops one. When there were exactly two, only the
     * root remains, so the e-mail title and blank navigation image are restored. With fewer
     * entries, exiting needs two presses within 2000 ms. A press at 0 ms shows the exit toast, and
     * one at 1500 ms calls finishActivityByClass for this class and finishes. A press at 2500 ms
     * would only show the toast again.
     */
    private void handleBackPress() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount >= 2) {
            pop();
            if (backStackEntryCount == 2) {
                setActivityTitle(R.string.login_type_email);
                setLeftImg(R.drawable.white_background);
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.showToastText(getString(R.string.home_cloudsim_exit_app), Toast.LENGTH_SHORT);
            } else {
                ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity2.class);
                finish();
            }
        }
    }

    /** request Permission. */
    private void requestPermission(String permission, int requestCode) {
        // Both branches send the same request; the rationale check only changes what gets logged.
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
            // Any result other than a single granted entry, an empty array included, shows the
            // failure toast and calls ActivityStack.exitApp.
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
        // Where AppVersionUtils reports that runtime permissions are not required, every
        // permission counts as granted without a check.
        if (!AppVersionUtils.isRuntimePermissionRequired()) {
            return true;
        }
        return isSelfPermissionGranted(paramString);
    }

    private boolean isSelfPermissionGranted(String paramString) {
        return ActivityCompat.checkSelfPermission(this, paramString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    private String from;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened with FROM_LOGIN, back pops a pushed fragment and is consumed, showing the
        // back arrow image once only the root is left. With fewer than two entries, the key falls
        // through to the default handling instead of the double-press exit. Every other back press
        // goes to handleBackPress and is consumed.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN) && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount >= 2) {
                pop();
                if (backStackEntryCount == 2) {
                    setActivityTitle(R.string.login_type_email);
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
}
