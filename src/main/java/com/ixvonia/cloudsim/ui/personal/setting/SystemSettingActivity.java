/*
 * Settings screen that shows the cloud SIM slot, IMEI, app version and a language entry, plus
 * switches for pay-as-you-go, roaming data and auto-run on boot. initView fills the widgets from
 * UserInfo and device helpers. initEvent wires the switches: payg shows a loading dialog and
 * forwards the new state to PaygManager, roaming goes through a confirmation dialog before
 * changing UserInfo and a SimManager flag, and auto-run writes straight to UserInfo. onClick opens
 * the slot picker under two state checks, or opens LanguageActivity.
 */
package com.ixvonia.cloudsim.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.framework.ui.IUcloudAccess;

import de.greenrobot.event.EventBus;

/**
 * 功能描述：系统设置页面
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cloudsimSlotText;
    private TextView imeiText;
    private TextView versionText;
    private TextView languageText;
    private CheckBox paygCheckBox;
    private CheckBox roamingCheckBox;
    private CheckBox autoRunCheckBox;
    /**
     * Row that opens the slot picker; its clicks are handled in onClick.
     */
    private View cloudsimSlotView;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.setting_setting_more);
        setRightTextShow(false);
    }

    @Override
    public void initView() {
        cloudsimSlotView = findViewById(R.id.view_set_cloudsim_slot);
        cloudsimSlotView.setOnClickListener(this);
        cloudsimSlotText = findViewById(R.id.tv_cur_cloudsim_slot);
        imeiText = findViewById(R.id.tv_imei);
        imeiText.setText(DeviceInfo.getImei());
        languageText = findViewById(R.id.tv_setting_language);
        languageText.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version_info);
        paygCheckBox = findViewById(R.id.ckb_payg);
        paygCheckBox.setChecked(UserInfo.getInstance().isPayg());
        roamingCheckBox = findViewById(R.id.ckb_roamingrun_allow);
        roamingCheckBox.setChecked(UserInfo.getInstance().isUsingRoamingData());
        autoRunCheckBox = findViewById(R.id.ckb_autorun_reboot);

        // Slot 0 shows the SIM1 text, 1 shows SIM2, and any other stored value, e.g. -1, shows the
        // not-set text.
        if(UserInfo.getInstance().getCloudSimSlot() == 0){
            cloudsimSlotText.setText(getString(R.string.home_sim1_cloudslot));
        }else if(UserInfo.getInstance().getCloudSimSlot() == 1){
            cloudsimSlotText.setText(getString(R.string.home_sim2_cloudslot));
        }else {
            cloudsimSlotText.setText(getString(R.string.setting_setno_cloudsim_slot));
        }

        autoRunCheckBox.setChecked(UserInfo.getInstance().isAutoRunSw());

        versionText.setText(AppVersionUtils.getAppVersionName(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvent() {
        // By the time onClick runs the CheckBox has already toggled, so isChecked is the newly
        // requested state that goes to PaygManager.
        paygCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createLoadingDialog(SystemSettingActivity.this).show();
                PaygManager.updateBasePayFlag(paygCheckBox.isChecked());
            }
        });
        // The box toggles on click before this runs, so the stored UserInfo value, not the box,
        // picks which dialog to show, and the dialog decides the final state. Cancel restores the
        // box from UserInfo; confirm sets the box, UserInfo and the PHY_ROAM_ENABLE flag to the
        // new value.
        roamingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUsingRoamingData = UserInfo.getInstance().isUsingRoamingData();
                // Roaming is currently off, so this dialog asks before enabling it.
                if(!isUsingRoamingData) {
                    SwitchDialogBuilder switchDialogBuilder =
                            new SwitchDialogBuilder()
                                    .setTitle(getString(R.string.setting_roamingrun_ckbtitle))
                                    .setMsg(getString(R.string.setting_roamingrun_ckbcontent_open))
                                    .setPositiveText(getString(R.string.confirm))
                                    .setNegativeText(getString(R.string.cancel))
                                    .setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppLogger.traceMsg("ckbRoamingrunAllow onClickNo set using no roaming data");
                                            MtaTracker.trackEvent(SystemSettingActivity.this, "event037", "0");
                                            // Resets the box to the stored value, undoing the
                                            // toggle caused by the click.
                                            roamingCheckBox.setChecked(UserInfo.getInstance().isUsingRoamingData());
                                        }
                                    })
                                    .setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppLogger.traceMsg("ckbRoamingrunAllow onClickYes set using roaming data");
                                            roamingCheckBox.setChecked(true);
                                            UserInfo.getInstance().setUsingRoamingData(true);
                                            MtaTracker.trackEvent(SystemSettingActivity.this, "event037", "1");
                                            // Pushes the change to SimManager as a string flag:
                                            // "true" here and "false" in the disabling branch.
                                            SimManager.getInstance().addConfigFlag("PHY_ROAM_ENABLE",
                                                    "true");
                                        }
                                    });
                    DialogUtils.showLinkTextQaDialog(SystemSettingActivity.this, switchDialogBuilder);
                }else {
                    // Roaming is currently on, so this dialog asks before disabling it; its cancel
                    // also restores the stored value but sends no tracking event.
                    SwitchDialogBuilder switchDialogBuilder =
                            new SwitchDialogBuilder()
                                    .setTitle(getString(R.string.setting_roamingrun_ckbtitle))
                                    .setMsg(getString(R.string.setting_roamingrun_ckbcontent_close))
                                    .setPositiveText(getString(R.string.confirm))
                                    .setNegativeText(getString(R.string.cancel))
                                    .setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppLogger.traceMsg("ckbRoamingrunAllow onClickNo no change");
                                            roamingCheckBox.setChecked(UserInfo.getInstance().isUsingRoamingData());
                                        }
                                    })
                                    .setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppLogger.traceMsg("ckbRoamingrunAllow onClickYes set using roaming data");
                                            roamingCheckBox.setChecked(false);
                                            UserInfo.getInstance().setUsingRoamingData(false);
                                            MtaTracker.trackEvent(SystemSettingActivity.this, "event037", "0");
                                            SimManager.getInstance().addConfigFlag("PHY_ROAM_ENABLE",
                                                    "false");
                                        }
                                    });
                    DialogUtils.showLinkTextQaDialog(SystemSettingActivity.this, switchDialogBuilder);
                }

            }
        });


        // Fires on every checked-state change, including programmatic setChecked calls, and
        // persists each one to UserInfo before tracking event038 with 1 or 0.
        autoRunCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.traceMsg("autoRunWhenBoot onCheckedChanged: isChecked = " +
                                                isChecked);
                UserInfo.getInstance().setAutoRunSw(isChecked);

                if(isChecked){
                    MtaTracker.trackEvent(SystemSettingActivity.this,"event038","1");
                }else{
                    MtaTracker.trackEvent(SystemSettingActivity.this,"event038","0");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // When isBackPress reports true the click is ignored and nothing else in this method runs.
        if(isBackPress()){
            return;
        }
        int id = view.getId();
        if(id == R.id.view_set_cloudsim_slot){//选择云卡
            MtaTracker.initAnalytics(this, "event035");
            if(SimManager.getInstance().getSimState().getState() != 1){// 云卡业务进行中,不能更换云卡
                DialogUtils.showToastSimpleDialog(SystemSettingActivity.this,R.string.setting_choose_cloudslot_cloudsimusing);
                return;
            }
            // The picker only opens when SimEnvHelper.hasNoPhysicalCard returns true; otherwise a
            // dialog explains why and the method returns.
            if(!SimEnvHelper.hasNoPhysicalCard(CloudsimApp.getAppContext())){
                DialogUtils.showToastSimpleDialog(SystemSettingActivity.this,R.string.setting_choose_cloudslot_no2ct);
                return;
            }
            // The stored slot is handed to the dialog as its initial choice.
            final int selectSim = UserInfo.getInstance().getCloudSimSlot();
            DialogUtils.showSimSelectDialog2(SystemSettingActivity.this, getString(R.string.home_select_cloudslot),
                    getString(R.string.home_sim1_cloudslot),
                    getString(R.string.home_sim2_cloudslot), selectSim,
                    new DialogUtils.SimSelectCallback() {
                        @Override
                        public void onClickYes(int slot) {
                            AppLogger.traceMsg("选择的云卡卡槽为：" + slot);
                            UserInfo.getInstance().setCloudSimSlot(slot);
                            if(slot == 0){
                                saveCloudsimSlot(0);
                                cloudsimSlotText.setText(getString(R.string.home_sim1_cloudslot));
                            }else if (slot == 1){
                                saveCloudsimSlot(1);
                                cloudsimSlotText.setText(getString(R.string.home_sim2_cloudslot));
                            }else {
                                cloudsimSlotText.setText(getString(R.string.setting_setno_cloudsim_slot));
                            }
                        }
                    });
        }else if(id == R.id.tv_setting_language){
            // LanguageActivity handles applying a new language and restarting the app on its own.
            Intent intent = new Intent(this,LanguageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 保存云卡卡槽到service
     * @param cloudsimSlot 云卡卡槽
     */
    public static void saveCloudsimSlot(int cloudsimSlot) {
        // Writes CLOUDSIM_SLOT as a decimal string through the SimManager service binding, e.g.
        // slot 1 as "1". A return of 0 is logged as success and any other value as failure. A null
        // binding or a RemoteException only logs, so callers get no result back.
        IUcloudAccess homeServer = SimManager.getInstance().accessService;
        if (null != homeServer) {
            try {
                int ret = homeServer.addConfig("CLOUDSIM_SLOT", String.valueOf(cloudsimSlot));
                if (ret != 0) {
                    AppLogger.traceMsg("autoRunWhenBoot save: 保存云卡卡槽到service失败，cloudsimSlot=" + cloudsimSlot);
                } else {
                    AppLogger.traceMsg("autoRunWhenBoot save: 保存云卡卡槽到service成功，cloudsimSlot=" +
                            cloudsimSlot);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.traceMsg("autoRunWhenBoot save: 保存云卡卡槽到service失败，homeServer=" +
                    homeServer);
        }
    }

}
