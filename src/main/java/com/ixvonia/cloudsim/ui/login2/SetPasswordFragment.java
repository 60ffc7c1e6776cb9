/*
 * This is the final step of a phone password reset: the user enters a new password, which is
 * checked for strength. It is then sent with the phone number, country prefix and SMS code taken
 * from the arguments. The confirm button stays disabled while the field is empty. On success the
 * new credentials are written to UserInfo as a PHONE login, any open LoginActivity is replaced by
 * a fresh one and the host activity closes. Failures go to ServerErrorHandler.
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
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.ui.password.ResetPasswdParam;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

public class SetPasswordFragment extends BaseFragment {

    private TextView nextButton, titleView;
    private CheckBox eyeCheckBox;

    private EditText passwordEditText;

    /**
     * Copied from the arguments in initData and used to build both the reset request and the saved
     * login.
     */
    private String smsCode;
    private String telpre;
    private String userName;

    /**
     * Packs the phone account from the previous step; initData and the click handler read these
     * arguments back.
     */
    public static SetPasswordFragment newInstance(String registerType, String userName, String countryCode, String smsCode) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putString("user_telpre", countryCode);
        args.putString("user_sms_code", smsCode);
        args.putString("register_type", registerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The title and button text are set here, so the views must be bound before initData runs.
        smsCode = getArguments().getString("user_sms_code");
        userName = getArguments().getString("user_name");
        telpre = getArguments().getString("user_telpre");

        titleView.setText(R.string.reset_password);
        nextButton.setText(R.string.phone_find_password_confirm_and_login);
    }

    @Override
    protected void initEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check pw
                String userName = getArguments().getString("user_name");
                // checkPasswordStrength codes 2 and 3 stop with their own message, and any other
                // value sends the reset.
                int result = ValidationUtils.checkPasswordStrength(passwordEditText.getText().toString(),userName);
                if (result == 2) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 1);
                    return;
                }
                if (result == 3) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 1);
                    return;
                }

                resetPassword(passwordEditText.getText().toString());
            }
        });

        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Visibility is toggled by swapping the transformation method, and the cursor is
                // moved back to the end in both branches.
                if (isChecked) {
                    //显示密码
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                } else {
                    //隐藏密码
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called after setOnClickListener, which makes the view clickable, so an empty field
        // starts with the button disabled.
        updateNextButton();
    }
    /**
     * The button is enabled and green only when the password field has at least one character.
     */
    private void updateNextButton(){
        if(passwordEditText.getText().length()<= 0){
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);

        }else {
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);

        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View view) {
        nextButton = view.findViewById(R.id.btn_next);
        eyeCheckBox = view.findViewById(R.id.eye_tb);
        passwordEditText = view.findViewById(R.id.passwd_et);
        titleView = view.findViewById(R.id.tittle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setpassword;
    }


    /**
     * Builds the reset request: the user name is sent as the phone and telpre as the nation
     * number, together with the SMS code from the arguments.
     */
    private void resetPassword(final String password) {
        ResetPasswdParam resetPasswdParam = new ResetPasswdParam();
        resetPasswdParam.setStreamNo(SerialNumberUtil.getStreamNo());
        resetPasswdParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        resetPasswdParam.setLangType(LocaleUtils.getLocaleTag());
        resetPasswdParam.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        resetPasswdParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        resetPasswdParam.setPhone(userName);
        resetPasswdParam.setNationNum(telpre);
        resetPasswdParam.setRandomSms(smsCode);
        // The server keeps the password as RegisterDSDSUser got it: PasswordEncoder's output.
        resetPasswdParam.setNewPassword(PasswordEncoder.encode(password));

        CloudApi.getInstance().resetPasswd(resetPasswdParam)
                .compose(RxTransformers.<BaseResponseData>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<BaseResponseData>getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object obj) {
                        ToastUtil.showToastText(getString(R.string.reset_password_success), 0);
                        // back to the phone login with the new password filled in
                        PreferenceHelper.setUserConfigName("default_user_config");
                        UserInfo.getInstance().setLoginType("PHONE");
                        UserInfo.getInstance().setUserName(userName);
                        // The password is saved as entered, and setting PHONE as the login type
                        // makes PhoneLoginFragment2 prefill the phone number and this password.
                        UserInfo.getInstance().setUserPassword(password);
                        UserInfo.getInstance().setCountryCode(telpre);
                        // Finishing any existing LoginActivity before starting a new one leaves a
                        // single login screen that reads the updated UserInfo; the host activity
                        // is finished afterwards.
                        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
                        startActivity(intent);
                        mActivity.finish();
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // Failures pass the server description straight to ServerErrorHandler,
                        // without the prefix that registration adds.
                        AppLogger.debugMsg("resetPassword onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                    }
                });
    }


}
