/*
 * Drives the settings screen: initView wires seven rows to this activity's onClick, which
 * dispatches by view id to an update check, two card-switch screens guarded by SwitchCardChecker,
 * a clear-data confirmation, a permission check, and two HelpCenterActivity pages chosen by a
 * "helpcenter_type" extra. The navigation row depends on a URL read from preferences once in
 * initView and kept in navigationUrl, and is hidden when that URL is empty. Permission handling
 * goes through checkAndRequestPermissions, then onRequestPermissionsResult under request code 170,
 * both ending in the same toast-or-settings-dialog decision. The update check installs a listener
 * and turns off auto-popup on the static update agent; onDestroy undoes both and dismisses the
 * last dialog held in alertDialog.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.quickswitchoperator.NewQuickSwitchOperatorActivity;
import com.ixvonia.cloudsim.quickswitchoperator.switchnet.OptimizationActivity;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.PermissionsUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.SwitchCardChecker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.xiaomi.market.sdk.ServerType;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recent dialog opened from the clear-data row or the permission-denied path,
     * so onDestroy can dismiss it; each new dialog replaces the reference, and the dialog from
     * showGoSettingsDialog is not stored here.
     */
    private Dialog alertDialog = null;
    /**
     * Set once in initView from the SHOW_QUICK_NAVIGATION_URL preference; null or empty means the
     * navigation row is hidden and its click is ignored.
     */
    private String navigationUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void beforeSetActionBar() {
        super.beforeSetActionBar();
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.setting_setting_more);
    }

    @Override
    protected void initView() {
        // Registers this screen in the shared ActivityStack; onDestroy removes it, so the two
        // calls must stay paired.
        ActivityStack.getInstance().addActivity(this);
        MtaTracker.trackEvent(this, "event150", "设置");
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.layout_speed_net).setOnClickListener(this);
        findViewById(R.id.layout_clear_data).setOnClickListener(this);
        findViewById(R.id.layout_get_permission).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_optimization).setOnClickListener(this);
        findViewById(R.id.layout_navigation).setOnClickListener(this);
        // Read only here, so a URL saved while this screen is open appears only after the activity
        // is recreated.
        navigationUrl = PreferenceHelper.getString("SHOW_QUICK_NAVIGATION_URL",null);
        AppLogger.traceMsgWithTag("SettingActivity","navigationUrl="+navigationUrl);
        // TextUtils.isEmpty treats both null, meaning no stored preference, and an empty string as
        // missing.
        if (TextUtils.isEmpty(navigationUrl)) {
            findViewById(R.id.layout_navigation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_navigation).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null) {//防止窗口泄漏
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog = null;
        }
        ActivityStack.getInstance().removeActivity(this);
        // The update agent's listener is set statically; clearing it drops the anonymous listener
        // from checkForUpdate, which refers to this activity, and the next call restores the
        // auto-popup that checkForUpdate turned off.
        XiaomiUpdateAgent.setUpdateListener(null);
        XiaomiUpdateAgent.setUpdateAutoPopup(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id matched by no branch does nothing.
        int id = v.getId();
        if (id == R.id.layout_update) {
            checkForUpdate();
        } else if (id == R.id.layout_speed_net) {
            openQuickSwitch();
        } else if (id == R.id.layout_optimization) {
            openOptimization();
        } else if (id == R.id.layout_clear_data) {
            // The confirm button only adds the CFG_CLEAR_CACHE flag with an empty value on
            // SimManager; the cancel listener is empty.
            alertDialog = DialogUtils.showLinkTextQaDialog(this,
                    new SwitchDialogBuilder()
                            .setTitle(getString(R.string.kindly_reminder))
                            .setMsg(getString(R.string.login_out_msg))
                            .setPositiveText(getString(R.string.confirm))
                            .setNegativeText(getString(R.string.cancel))
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimManager.getInstance().addConfigFlag("CFG_CLEAR_CACHE", "");
                        }
                    })
            );
        } else if (id == R.id.layout_get_permission) {
            checkAndRequestPermissions();
        } else if (id == R.id.layout_privacy_policy) {
            // Type 1 opens the help center page with no link; the navigation branch uses type 2
            // and passes navigationUrl as link_to.
            Intent intent = new Intent(SettingsActivity.this, HelpCenterActivity.class);
            intent.putExtra("helpcenter_type", 1);
            startActivity(intent);
        } else if (id == R.id.layout_navigation) {
            // Checks again even though the row is hidden when the URL is empty, so a click never
            // launches the page without a link.
            if (TextUtils.isEmpty(navigationUrl)) return;
            Intent intent = new Intent(SettingsActivity.this, HelpCenterActivity.class);
            intent.putExtra("helpcenter_type", 2);
            intent.putExtra("link_to", navigationUrl);
            startActivity(intent);
        }
    }
    /**
     * 检查并申请权限
     */
    private void checkAndRequestPermissions() {
        // Both runtime permissions must be granted to reach the app-op check; if either is
        // missing, the phoneLocationPermissions set is requested under code 170, whose answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // A granted runtime permission can still have its read-phone-state app op set to
            // MODE_IGNORED; in that case the user is pointed to the settings dialog instead of
            // getting the success toast.
            if (PermissionsUtils.checkReadPhoneStateOp() == AppOpsManager.MODE_IGNORED) {
                showGoSettingsDialog();
            }else {
                ToastUtil.showLongToast(getString(R.string.get_permission_ture));
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    PermissionsUtils.phoneLocationPermissions, 170);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; no branch here acts on them.
        AppLogger.traceMsg("requestCode=" + requestCode + ",resultCode=" + resultCode);
        Log.d("Setting", "requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    /**
     * 权限申请反馈
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Setting", "requestCode=" + requestCode);
            /*申请位置权限*/
        if (requestCode == 170) {
            // Requires at least two results; an empty array, as Android delivers when the request
            // is interrupted, falls through with no toast or dialog. Grant state is then re-read
            // with checkSelfPermission rather than taken from grantResults, so the decision
            // matches checkAndRequestPermissions.
            if (grantResults.length >= 2) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionsUtils.checkReadPhoneStateOp() == AppOpsManager.MODE_IGNORED) {
                        showGoSettingsDialog();
                    }else {
                        ToastUtil.showLongToast(getString(R.string.get_permission_ture));
                    }
                } else {
                    // Denial path: the positive button calls
                    // NetworkUtils.openAppPermissionSettings, and the dialog is kept in
                    // alertDialog so onDestroy dismisses it.
                    alertDialog = DialogUtils.showLinkTextQaDialog(this,
                            new SwitchDialogBuilder()
                                    .setTitle(getString(R.string.kindly_reminder))
                                    .setMsg(getString(R.string.get_permission_false))
                                    .setNegativeText("残忍拒绝")
                                    .setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setPositiveText("前往打开")
                                    .setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NetworkUtils.openAppPermissionSettings(SettingsActivity.this);
                                        }
                                    })
                    );
                    //dialog弹出场景为点击【获取权限】之后，点击dialog之外的区域dialog未被关闭，按back可以关闭。
                    alertDialog.setCanceledOnTouchOutside(false);
                }
            }

        }
    }

    /**
     * Shared by both permission paths when the app op is ignored; its positive button calls
     * NetworkUtils.openAppPermissionSettings with this activity, and the returned dialog is not
     * kept in alertDialog.
     */
    private void showGoSettingsDialog() {
        DialogUtils.showNullPermissionDialog(this,
                new SwitchDialogBuilder()
                        .setTitle(getString(R.string.tip_title))
                        .setMsg("电信用户icon")
                        .setPositiveText(getString(R.string.tip_go))
                        .setNegativeText(getString(R.string.cancel))
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkUtils.openAppPermissionSettings(SettingsActivity.this);
                            }
                        }));
    }

    /**
     * Opens NewQuickSwitchOperatorActivity only when SwitchCardChecker.canSwitchCard returns
     * false; otherwise the click has no effect here.
     */
    private void openQuickSwitch() {
        if (!SwitchCardChecker.canSwitchCard()) {
            Intent intent = new Intent(SettingsActivity.this, NewQuickSwitchOperatorActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Same guard as openQuickSwitch, leading to OptimizationActivity.
     */
    private void openOptimization() {
        if (!SwitchCardChecker.canSwitchCard()) {
            Intent intent = new Intent(SettingsActivity.this, OptimizationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Configures the static update agent and starts a check; the result arrives asynchronously in
     * the listener rather than as a return value.
     */
    private void checkForUpdate() {
        XiaomiUpdateAgent.enableDebug(true);
        XiaomiUpdateAgent.setServer(ServerType.PRODUCT);
        // Auto-popup is turned off so the listener below shows the app's own dialog instead;
        // onDestroy turns it back on.
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                Log.d("XiaomiUpdateAgent", "updateStatus:" + updateStatus + "\n" + JSON.toJSONString(updateInfo));
                // A status of 0 is the only one handled as an update being available: it records
                // the dialog time, tracks event146 and shows the update dialog, while every other
                // status shows the latest-version toast.
                if (updateStatus == 0) {
                    LoginConfig.getInstance().saveUpdateDialogTime();
                    MtaTracker.trackEvent(SettingsActivity.this, "event146", "升级弹窗展现");
                    DialogUtils.showUpdateAppDialog(SettingsActivity.this, updateInfo, new DialogUtils.SimpleClickCallback() {
                        @Override
                        public void onClick() {
                            // Tapping the dialog's upgrade button calls arrange on the agent, then
                            // tracks event147.
                            XiaomiUpdateAgent.arrange();
                            MtaTracker.trackEvent(SettingsActivity.this, "event147", "升级");
                        }
                    });
                } else {
                    ToastUtil.showLongToastRes(R.string.latest_version);
                }
            }
        });
        // Starts the check for this activity with false as the second argument; the outcome
        // reaches the listener set above.
        XiaomiUpdateAgent.update(SettingsActivity.this, false);
    }

}
