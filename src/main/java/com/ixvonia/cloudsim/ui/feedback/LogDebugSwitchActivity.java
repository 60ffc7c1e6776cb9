/*
 * Screen for toggling QXDM log capture and two log checkboxes, which hands the checkbox states
 * back to the activity that started it. initData uses the views that initView looks up, so
 * initView has to have run first. The checkboxes start from the launching intent's "key_log2" and
 * "key_log3" extras, and finish() writes the same keys back as a RESULT_OK result. The switch
 * mirrors SystemConfig's QXDM flag and changes it only after SimManager accepts the matching
 * QXDM_ENABLE config flag.
 */
package com.ixvonia.cloudsim.ui.feedback;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.utils.DialogUtils;

public class LogDebugSwitchActivity extends BaseActivity {
    private Switch qxdmSwitch;
    private CheckBox log2CheckBox, log3CheckBox;
    /**
     * String values passed to SimManager as the QXDM_ENABLE flag value.
     */
    private static final String falseValue = "false";
    private static final String trueValue = "true";

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.upload_log_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logdebug_switch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves the box unchecked.
        log2CheckBox.setChecked(getIntent().getBooleanExtra("key_log2", false));
        log3CheckBox.setChecked(getIntent().getBooleanExtra("key_log3", false));

        // The switch starts from the stored flag, not from any state the view kept on its own.
        qxdmSwitch.setChecked(SystemConfig.getInstance().isSerCatchQxdm());
        qxdmSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this listener runs, the click has already flipped the switch on
                // screen, so the branch is chosen from the stored flag. On failure the switch is
                // forced back to the stored value. For example, if the stored value is true and
                // addConfigFlag returns false, the switch is set checked again and a failure
                // dialog is shown.
                if (SystemConfig.getInstance().isSerCatchQxdm()) {
                    boolean success = SimManager.getInstance().addConfigFlag("QXDM_ENABLE", falseValue);
                    if (success) {
                        SystemConfig.getInstance().setSerCatchQxdm(false);
                        qxdmSwitch.setChecked(false);
                    } else {
                        qxdmSwitch.setChecked(true);
                        DialogUtils.showToastMultipleDialog(LogDebugSwitchActivity.this, getString(R.string.setting_autorun_set_fail), null);
                    }
                } else {
                    boolean success = SimManager.getInstance().addConfigFlag("QXDM_ENABLE", trueValue);
                    if (success) {
                        SystemConfig.getInstance().setSerCatchQxdm(true);
                        qxdmSwitch.setChecked(true);
                    } else {
                        qxdmSwitch.setChecked(false);
                        DialogUtils.showToastMultipleDialog(LogDebugSwitchActivity.this, getString(R.string.setting_autorun_set_fail), null);
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void initView() {
        // Index 0 of each colour array goes with the unchecked state set in states[0], and index 1
        // with the checked set.
        int colorThumb[] = new int[2];
        int states[][] = new int[2][];
        colorThumb[0] = getColor(R.color.debugSwitcThumbDefaultColor);
        colorThumb[1] = getColor(R.color.color_accent);
        // A negated attribute in a state set matches while that state is off.
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_checked};
        int colorTrack[] = new int[2];
        colorTrack[0] = getColor(R.color.debugSwitcTrackDefaultColor);
        // Both track entries use the same colour, so the track does not change with the checked
        // state.
        colorTrack[1] = getColor(R.color.debugSwitcTrackDefaultColor);
        qxdmSwitch = findViewById(R.id.swt_qxdmlog);
        log2CheckBox = findViewById(R.id.cb_log2);
        log3CheckBox = findViewById(R.id.cb_log3);
        qxdmSwitch.setThumbTintList(new ColorStateList(states, colorThumb));
        qxdmSwitch.setTrackTintList(new ColorStateList(states, colorTrack));
        log2CheckBox.setButtonTintList(new ColorStateList(states, colorThumb));
        log3CheckBox.setButtonTintList(new ColorStateList(states, colorThumb));
    }

    @Override
    public void finish() {
        // finish() is overridden so that closing through it, which the default back handling also
        // uses, always returns both checkbox states to the caller.
        Intent intent = new Intent();
        intent.putExtra("key_log2", log2CheckBox.isChecked());
        intent.putExtra("key_log3", log3CheckBox.isChecked());

        setResult(RESULT_OK, intent);
        super.finish();
    }
}
