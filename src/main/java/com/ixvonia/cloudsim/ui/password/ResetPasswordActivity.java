/*
 * Screen where a user types a new password twice and commits it. Values from the launching Intent
 * are read once in initData, and initView binds the two inputs and the commit button. The button
 * runs validateAndSubmit, which uses the stored userName for the strength check. When
 * getRomLanguage() is non-zero, a skip action is added to the title bar and the button label
 * changes, so those two checks should change together.
 */
package com.ixvonia.cloudsim.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.ClearEditText;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * These are bound in initView and read by validateAndSubmit, so validateAndSubmit must not run
     * before the views are bound.
     */
    private ClearEditText newPasswordInput, confirmPasswordInput;
    private Button commitButton;
    /**
     * Filled from Intent extras in initData; each is null when its extra was not supplied.
     */
    private String telPre, userName, smsCode;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.reset_password);
        // 设置下一步跳转
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            setRightTextShow(true);
            setRight(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipUtil.skipToSetupFinish(ResetPasswordActivity.this);
                }
            });
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        telPre = intent.getStringExtra("telPre");
        userName = intent.getStringExtra("userName");
        smsCode = intent.getStringExtra("smsCode");
        // The SMS code is masked in the log, while the other two values are written in full.
        AppLogger.traceMsg("mTelPre : " + telPre + "  mUserName : " + userName + "  mSmsCode : ***");
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        newPasswordInput = (ClearEditText) findViewById(R.id.et_new_passwd);
        confirmPasswordInput = (ClearEditText) findViewById(R.id.et_new_passwd_confirm);
        commitButton = (Button) findViewById(R.id.btn_commit_sign_in);
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            commitButton.setText(R.string.action_commit_sign_in);
        } else {
            commitButton.setText(R.string.action_commit);
        }
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }


    private void submitPassword(String password) {
    }

    public void validateAndSubmit() {
        // Both inputs are trimmed, so ' abc1 ' and 'abc1' count as the same password and match
        // each other.
        String newPasswd = newPasswordInput.getText().toString().trim();
        String confirmPasswd = confirmPasswordInput.getText().toString().trim();
        int pwdFormat = ValidationUtils.checkPasswordStrength(newPasswd, userName);
        AppLogger.traceMsg("pwdFormat " + pwdFormat);
        // Strength results 2 and 3 are reported before the match check, so a weak password typed
        // differently twice shows only the strength message. Any other result falls through to the
        // comparison, and submitPassword runs only when both checks pass.
        if (pwdFormat == 2) {
            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 2000);
        } else if (pwdFormat == 3) {
            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 2000);
        } else if (!newPasswd.equals(confirmPasswd)) {
            ToastUtil.showToastText(getResources().getString(R.string.error_new_passwd_not_same), 2000);
        } else {
            submitPassword(newPasswd);
        }
    }

}
