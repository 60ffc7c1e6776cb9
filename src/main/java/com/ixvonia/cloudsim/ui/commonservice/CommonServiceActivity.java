/*
 * Service screen where each row opens another activity or the online chat, two text views show the
 * device IMEI and a shortened customer ID with copy buttons, and a switch adds or removes a
 * home-screen shortcut. Turning the switch on calls addShortCut, which tries to add the shortcut,
 * blocks the back key under a loading dialog for one second, then checks whether the shortcut
 * exists. If it is still missing and the launcher install permission is not granted, the user is
 * asked; confirming sets awaitingPermissionReturn and opens the app permission settings. On the
 * next onResume that flag triggers one more add, and every resume sets the switch from
 * ShortcutHelper.isShortcutAdded rather than from the tap.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.chat.ChatLauncher;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.flowhistory.FlowHistoryActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PermissionsUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ShortcutHelper;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.LoadingDialog;
import com.ixvonia.cloudsim.view.coupon.MyCouponActivity;

/**
 * Implements OnClickListener so one onClick serves every navigation row and both copy buttons; the
 * shortcut switch has its own listener.
 */
public class CommonServiceActivity extends BaseActivity implements View.OnClickListener {

    private View myDataLayout;
    private View feedbackLayout;
    private View contactUsLayout;
    private View orderHistoryLayout;
    private View flowHistoryLayout;
    private View helpLayout;
    private View settingsLayout;
    private View rechargeLayout;
    private View onlineServiceLayout;
    private View couponLayout;
    private Switch addShortcutSwitch;
    private TextView imeiText;
    private TextView customerIdText;
    private TextView copyImeiText;
    private TextView copyCustomerIdText;
    /**
     * Becomes true after onResume's retry add and is reset to false only by the permission
     * dialog's cancel or confirm, which stops onResume from retrying again in between.
     */
    private boolean shortcutAdding = false;
    /**
     * Set only when the user confirms the permission dialog and goes to settings; onResume
     * consumes it with a single retry add.
     */
    private boolean awaitingPermissionReturn = false;
    /**
     * This row is made visible only in onResume's retry path, and only when KEY_IS_SHOW_QUICK is
     * true.
     */
    private LinearLayout quickShortcutLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commonservice;
    }

    @Override
    public void beforeSetActionBar() {
        super.beforeSetActionBar();
    }

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.setting_commonservice);
    }


    @Override
    protected void initView() {
        // The activity is registered in ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        myDataLayout = findViewById(R.id.ly_commonservice_mydata);
        myDataLayout.setOnClickListener(this);
        feedbackLayout = findViewById(R.id.ly_commonservice_feedback);
        feedbackLayout.setOnClickListener(this);
        contactUsLayout = findViewById(R.id.ly_commonservice_connactus);
        contactUsLayout.setOnClickListener(this);
        orderHistoryLayout = findViewById(R.id.ly_commonservice_myorderhistory);
        orderHistoryLayout.setOnClickListener(this);
        flowHistoryLayout = findViewById(R.id.ly_commonservice_flowhistory);
        flowHistoryLayout.setOnClickListener(this);
        helpLayout = findViewById(R.id.ly_commonservice_help);
        helpLayout.setOnClickListener(this);
        settingsLayout = findViewById(R.id.ly_settings);
        settingsLayout.setOnClickListener(this);
        rechargeLayout = findViewById(R.id.ly_recharge);
        rechargeLayout.setOnClickListener(this);
        addShortcutSwitch = findViewById(R.id.switch_add_shortcut);
        // A Switch toggles its checked state before its click listener runs, so isChecked() gives
        // the new position. On calls addShortCut; off removes the shortcut and tells the user at
        // once.
        addShortcutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addShortcutSwitch.isChecked()) {
                    MtaTracker.trackEvent(CommonServiceActivity.this, "event155", "点击快捷方式试按钮:开");
                    addShortCut();
                }else {
                    MtaTracker.trackEvent(CommonServiceActivity.this, "event155", "点击快捷方式试按钮：关");
                    addShortcutSwitch.setChecked(false);
                    ToastUtil.showLongToastRes(R.string.delete_shortcut);
                    ShortcutHelper.removeShortcut(CommonServiceActivity.this);
                }
            }
        });
        onlineServiceLayout = findViewById(R.id.ly_online_service);
        onlineServiceLayout.setOnClickListener(this);

        couponLayout = findViewById(R.id.ly_commonservice_conpon);
        couponLayout.setOnClickListener(this);


        imeiText = findViewById(R.id.tv_contact_imei);
        customerIdText = findViewById(R.id.tv_contact_custmerid);
        copyImeiText = findViewById(R.id.iv_copy_imei);
        copyCustomerIdText = findViewById(R.id.iv_copy_custmerid);
        copyImeiText.setOnClickListener(this);
        copyCustomerIdText.setOnClickListener(this);

        quickShortcutLayout = findViewById(R.id.ly_commonservice_mydata_2);
    }

    /**
     * The switch shows whether ShortcutHelper detects the shortcut, not what the user tapped, so a
     * failed add turns it back off at the next sync.
     */
    private void updateShortcutSwitch(){
        addShortcutSwitch.setChecked(ShortcutHelper.isShortcutAdded(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.traceMsgWithTag("CommonServiceActivity", "CommonService onResume");
        // Trace after the user confirms the dialog: awaitingPermissionReturn is true and
        // shortcutAdding is false, so a missing shortcut is added once. shortcutAdding then
        // becomes true and the flag is cleared, and later resumes skip this block.
        if (!shortcutAdding && awaitingPermissionReturn && !ShortcutHelper.isShortcutAdded(this)) {
            ShortcutHelper.addShortcut(this);
            shortcutAdding = true;
            awaitingPermissionReturn = false;
            // The row is shown and the switch re-synced only when the KEY_IS_SHOW_QUICK preference
            // is true. The switch is also re-synced below on every resume.
            if (PreferenceHelper.getBoolean("KEY_IS_SHOW_QUICK")){
                quickShortcutLayout.setVisibility(View.VISIBLE);
                updateShortcutSwitch();
            }
        }
        updateShortcutSwitch();
    }

    private void addShortCut() {
        AppLogger.traceMsgWithTag("CommonServiceActivity", "CommonService addShortCut");
        // First add attempt, made right away; the delayed check below decides whether it worked.
        ShortcutHelper.addShortcut(this);
        final LoadingDialog loadingDialog = LoadingDialog.newInstance(CommonServiceActivity.this)
                .setMessage(getString(R.string.prepare_softsim)).withKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming BACK on key-down stops the user from dismissing the dialog
                        // during the one-second wait.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        return false;
                    }
                });
        loadingDialog.show();
        // Handler() binds to the calling thread's looper, here the main thread, so the check runs
        // on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the dialog is no longer showing, the check is skipped and only the switch is
                // re-synced.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (!ShortcutHelper.isShortcutAdded(CommonServiceActivity.this)) {
                        AppLogger.traceMsgWithTag("CommonServiceActivity", "INSTALL_SHORTCUT msg="
                                + ContextCompat.checkSelfPermission(CommonServiceActivity.this,
                                "com.android.launcher.permission.INSTALL_SHORTCUT"));
                        // The shortcut is still missing: if the install permission is denied, ask
                        // for it; if it is granted, try to add again.
                        if (ContextCompat.checkSelfPermission(CommonServiceActivity
                                .this, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager
                                .PERMISSION_GRANTED) {
                            // Requests the permissions in
                            // PermissionsUtils.installShortcutPermissions with request code 160,
                            // and at the same time shows the shortcut explanation dialog.
                            ActivityCompat.requestPermissions(CommonServiceActivity.this, PermissionsUtils.installShortcutPermissions, 160);
                            DialogUtils.showShortCutDialog(CommonServiceActivity.this, new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                    loadingDialog.dismiss();
                                    // Cancel leaves awaitingPermissionReturn false, so onResume
                                    // will not retry.
                                    shortcutAdding = false;
                                }

                                @Override
                                public void onConfirm() {
                                    loadingDialog.dismiss();
                                    shortcutAdding = false;
                                    // Arms the onResume retry for when the user returns from the
                                    // permission settings screen.
                                    awaitingPermissionReturn = true;
                                    NetworkUtils.openAppPermissionSettings(CommonServiceActivity.this);
                                }
                            });
                        }else {
                            // The permission is granted but the shortcut was not detected, so add
                            // again and show the detected state.
                            ShortcutHelper.addShortcut(CommonServiceActivity.this);
                            updateShortcutSwitch();
                        }
                    }
                }else {
                    updateShortcutSwitch();
                }
            }
        }, 1000);
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null or empty IMEI shows the imei_null placeholder, and that placeholder is also what
        // the copy button then copies.
        if (TextUtils.isEmpty(DeviceInfo.getImei())) {
            imeiText.setText(getString(R.string.imei_null));
        } else {
            imeiText.setText(DeviceInfo.getImei());
        }
        String cust = UserInfo.getInstance().getUserCode();
        try {
            // Keeps the part before the first "@". Here split throws only when the user code is
            // null; the catch swallows that and cust stays null.
            cust = cust.split("@")[0];
        } catch (Exception e) {
        }
        // Shows the last eight characters in upper case, e.g. "a1b2c3d4e5@x" becomes "a1b2c3d4e5"
        // and then "B2C3D4E5". Shorter values and null are shown unchanged and are not
        // upper-cased.
        if (cust != null && cust.length() >= 8) {
            customerIdText.setText(cust.substring(cust.length() - 8, cust.length()).toUpperCase());
        }else {
            customerIdText.setText(cust);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        Log.d("common", "common onDestroy");
        // Has ActivityStack finish entries of this class, then drops this instance from the stack
        // before the listeners are cleared.
        ActivityStack.getInstance().finishActivityByClass(CommonServiceActivity.class);
        ActivityStack.getInstance().removeActivity(this);
        // Detaches the activity from the navigation rows' click listeners before calling
        // super.onDestroy.
        myDataLayout.setOnClickListener(null);
        feedbackLayout.setOnClickListener(null);
        contactUsLayout.setOnClickListener(null);
        orderHistoryLayout.setOnClickListener(null);
        flowHistoryLayout.setOnClickListener(null);
        helpLayout.setOnClickListener(null);
        settingsLayout.setOnClickListener(null);
        rechargeLayout.setOnClickListener(null);
        onlineServiceLayout.setOnClickListener(null);
        couponLayout.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each navigation case starts its screen with a plain Intent.
        switch (view.getId()) {
            //我的流量
            case R.id.ly_commonservice_mydata:
                MtaTracker.trackEvent(this, "event111", "我的流量");
                Intent myflow = new Intent(this, MyFlowDataActivity.class);
                startActivity(myflow);
                break;
            //意见反馈
            case R.id.ly_commonservice_feedback:
                Intent fb = new Intent(this, FeedBackActivity.class);
                startActivity(fb);
                break;
            //联系我们
            case R.id.ly_commonservice_connactus:
                Intent contact = new Intent(this, ContactUsActivity.class);
                startActivity(contact);
                break;
            // 我的订单
            case R.id.ly_commonservice_myorderhistory:
                Intent history = new Intent(this, PurchaseHistoryActivity.class);
                startActivity(history);
                break;
            // 流量历史记录
            case R.id.ly_commonservice_flowhistory:
                Intent data = new Intent(this, FlowHistoryActivity.class);
                startActivity(data);
                break;
            //帮助中心
            case R.id.ly_commonservice_help:
                Intent helpcente = new Intent(this, HelpCenterActivity.class);
                // The help center is always opened with helpcenter_type 0 from this screen.
                helpcente.putExtra("helpcenter_type", 0);
                startActivity(helpcente);
                break;
            // 设置
            case R.id.ly_settings:
                Intent setting = new Intent(this, SettingsActivity.class);
                startActivity(setting);
                break;
            // 充值
            case R.id.ly_recharge:
                AppLogger.traceMsgWithTag("CommonServiceActivity", "goto RechargeActivity");
                Intent recharge = new Intent(this, RechargeActivity.class);
                startActivity(recharge);
                break;
            // 在线客服
            case R.id.ly_online_service:
                MtaTracker.trackEvent(this, "event042", "在线客服");
                // The chat is opened with the application context, not with this activity.
                ChatLauncher.getInstance().openChat(getApplicationContext());
                break;
            // 复制device编号
            case R.id.iv_copy_imei:
                // Copies the text exactly as displayed; type 1 selects the device-number toast.
                copyToClipboard(imeiText.getText().toString(), 1);
                break;
            // 复制云流量ID
            case R.id.iv_copy_custmerid:
                // Copies the shortened ID on screen, not the full user code; type 2 selects the ID
                // toast.
                copyToClipboard(customerIdText.getText().toString(), 2);
                break;
            // This case has no break and falls into default, which only breaks, so the result is
            // the same as with a break.
            case R.id.ly_commonservice_conpon:
                Intent coupon = new Intent(this, MyCouponActivity.class);
                startActivity(coupon);
                default:
                    break;
        }
    }

    /**
     * Puts the trimmed text on the clipboard as plain text with a null label. Type 1 shows the
     * device-number toast and any other value shows the cloud-flow ID toast.
     */
    private void copyToClipboard(String text, int type) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text.trim()));
        if (type == 1) {
            ToastUtil.showToast("设备编号已复制");
        } else {
            ToastUtil.showToast("云流量ID已复制");
        }
        AppLogger.infoMsgWithTag("CommonServiceActivity", "setClip ---");
    }
}
