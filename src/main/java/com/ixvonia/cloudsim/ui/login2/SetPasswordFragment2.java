/*
 * Collects a new password during phone sign-up, checks its strength against the user name, and on
 * success opens ResidentAreaFragment with the password plus all earlier sign-up values taken from
 * the arguments. initViews binds the three views and initEvent attaches the listeners, so
 * initViews must run first. The next button's look and clickability follow the password field:
 * updateNextButton runs after every text change and once more at the end of initEvent. The eye
 * checkbox switches the field between masked and plain text.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

public class SetPasswordFragment2 extends BaseFragment {

    private View nextButton;
    private CheckBox showPasswordCheck;
    private EditText passwordInput;
    /**
     * Starts as "PHONE" and is replaced by the "register_type" argument only when a password is
     * accepted, just before the next fragment is started.
     */
    private String registerType = "PHONE";

    /**
     * The register type is stored under both "PHONE" and "register_type"; the click handler reads
     * it back from "register_type". The other values are read back by the same keys when the next
     * screen is opened, and the password is added to them there.
     */
    public static SetPasswordFragment2 newInstance(String registerType, String userName, String userTelpre, String user_sms_code,
                                                   String user_randomId, String user_pic_random_code) {
        SetPasswordFragment2 fragment = new SetPasswordFragment2();
        Bundle args = new Bundle();
        args.putString("PHONE", registerType);
        args.putString("user_name", userName);
        args.putString("user_telpre", userTelpre);
        args.putString("user_sms_code", user_sms_code);
        args.putString("user_randomId", user_randomId);
        args.putString("user_pic_random_code", user_pic_random_code);
        args.putString("register_type", registerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initEvent() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordInput.getText().toString();
                int passStrength = ValidationUtils.checkPasswordStrength(password, getArguments().getString("user_name"));
                // The strength check gets the password and the "user_name" argument; results 2 and
                // 3 each show their own long toast and keep the user on this screen, and any other
                // result goes on.
                if (passStrength == 2) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), Toast.LENGTH_LONG);
                } else if (passStrength == 3) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), Toast.LENGTH_LONG);
                } else {
                    registerType = getArguments().getString("register_type");
                    // Forwards every sign-up value unchanged, with the typed password inserted
                    // between the SMS code and the random id.
                    start(ResidentAreaFragment.newInstance(registerType,
                            getArguments().getString("user_name"),
                            getArguments().getString("user_telpre"),
                            getArguments().getString("user_sms_code"),
                            password,
                            getArguments().getString("user_randomId"),
                            getArguments().getString("user_pic_random_code")));
                }
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows plain text and unchecked masks it; both branches then put the
                // cursor back at the end of the text.
                if (b) {//选择状态 显示明文--设置为可见的密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {//默认状态 隐藏密码
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so clearing the field turns the button gray and
                // unclickable again.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setOnClickListener makes a view clickable, so this call after it sets the real starting
        // state: with an empty field the button is gray and cannot be clicked.
        updateNextButton();

    }

    private void updateNextButton() {
        // Any text at all enables the button; strength is checked only when it is clicked.
        if (passwordInput.getText().length() <= 0) {
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);
        }
    }

    @Override
    protected void initViews(View rootView) {

        // Each listener in initEvent uses these fields, so they must be set before initEvent runs.
        nextButton = rootView.findViewById(R.id.btn_next);
        showPasswordCheck = rootView.findViewById(R.id.eye_tb);
        passwordInput = rootView.findViewById(R.id.passwd_et);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setpassword;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
