/*
 * Shows a debug screen with one checkbox that turns QXDM log capture on or off. The checkbox
 * starts from the value stored in SystemConfig. Each click asks SimManager to set the
 * "QXDM_ENABLE" config flag to the opposite of that stored value. Only when that call returns true
 * are SystemConfig and the checkbox updated; otherwise the old checked state comes back and a
 * failure dialog is shown.
 */
package com.ixvonia.cloudsim.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.DialogUtils;

public class DebugSwitchActivity extends BaseActivity {
    private CheckBox qxdmLogCheckBox;
    private final String falseValue = "false";
    private final String trueValue = "true";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_switch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void setActionBar() {

    }

    @Override
    public void initView() {
        qxdmLogCheckBox = findViewById(R.id.ckb_qxdmlog);
        qxdmLogCheckBox.setChecked(SystemConfig.getInstance().isSerCatchQxdm());
        qxdmLogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is read, not the checkbox, because the click has already
                // flipped the checkbox's checked state by the time onClick runs.
                boolean status = SystemConfig.getInstance().isSerCatchQxdm();
                if (status) {
                    // The flag is written first, so SystemConfig changes only after SimManager
                    // reports success.
                    boolean ret = SimManager.getInstance().addConfigFlag("QXDM_ENABLE",falseValue);
                    if (ret){
                        SystemConfig.getInstance().setSerCatchQxdm(false);
                        qxdmLogCheckBox.setChecked(false);
                    } else {
                        // Putting back the stored value undoes the flip the click made, so the
                        // checkbox still matches SystemConfig after a failed write.
                        qxdmLogCheckBox.setChecked(status);
                        DialogUtils.showToastMultipleDialog(DebugSwitchActivity.this, getString(R.string.setting_autorun_set_fail), null);
                    }
                } else {
                    boolean  ret = SimManager.getInstance().addConfigFlag("QXDM_ENABLE",trueValue);
                    if (ret){
                        SystemConfig.getInstance().setSerCatchQxdm(true);
                        qxdmLogCheckBox.setChecked(true);
                    } else {
                        qxdmLogCheckBox.setChecked(status);
                        DialogUtils.showToastMultipleDialog(DebugSwitchActivity.this, getString(R.string.setting_autorun_set_fail), null);
                    }

                }
            }
        });
    }
}
