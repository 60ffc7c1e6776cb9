/*
 * Drives the phone-number login screen: initViews binds the views, seeds the country fields from
 * UserInfo or resource defaults and prefills a saved phone login. initEvent wires the listeners
 * and registers a broadcast receiver for environment switches. The login button validates the
 * phone number and password before handing off to AccountLogin.login. The country picker is opened
 * with request code 0, and onActivityResult copies its result into the country fields and labels.
 * The receiver registered in initEvent is unregistered in onDestroy.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.EmailUtil;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.BottomLineEditText;

public class PhoneLoginFragment2 extends BaseFragment {
    private TextView countryNameView, telepreView, forgetPasswordView, loginButton, loginTypeView;
    private RelativeLayout countryLayout;
    private CheckBox eyeCheckBox;
    private BottomLineEditText phoneEditText, passwordEditText;

    /**
     * Request code for the country picker. As a final int with a constant initializer it is a
     * compile-time constant, which lets onActivityResult use it as a case label.
     */
    private final int defaultCode =0;//REQUEST_COUNTRY
    /**
     * countryCode, countryName and countryIso2 start from UserInfo or resource defaults in
     * initViews and are replaced by each picker result; loginType stays PHONE and is passed to
     * AccountLogin.login.
     */
    private String countryCode,
    countryName,
    loginType="PHONE",
    countryIso2;

    private String from;
    /**
     * Created and registered once in initEvent, guarded by its null check, and unregistered in
     * onDestroy.
     */
    EnvChangeReceiver envChangeReceiver;//广播环境变量
    public PhoneLoginFragment2() {
    }

    /**
     * Stores the caller tag under EXTRA_FROM_KEY. initData reads it back through getArguments(),
     * which is null for an instance built with the empty constructor, so instances should come
     * from here.
     */
    public static PhoneLoginFragment2 newInstance(String from) {
        PhoneLoginFragment2 fragment = new PhoneLoginFragment2();
        Bundle args = new Bundle();
        args.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only when the fragment becomes visible again does it ask a BaseActivity host to show its
        // right-hand text; hiding leaves the host untouched.
        if (!hidden) {
            if(mActivity instanceof BaseActivity){
                ((BaseActivity)mActivity).setRightTextShow(true);
            }
        }
        super.onHiddenChanged(hidden);
    }
    @Override
    protected void initData() {
        // The from tag is only logged here.
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.debugMsg("from == null");
        } else {
            AppLogger.debugMsg("from == " + from);
        }

        // Remember-password is switched on every time this fragment initializes its data.
        SystemConfig.getInstance().setRememberPw(true);
    }


    @Override
    protected void initEvent() {
        // The null check keeps a repeated initEvent from registering a second receiver.
        if(envChangeReceiver==null){
            IntentFilter intentfilter = new IntentFilter("com.ixvonia.cloudsim.envchange");
            intentfilter.addAction("com.ixvonia.cloudsim.envchange.percent");
            envChangeReceiver = new EnvChangeReceiver();
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it; older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(envChangeReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(envChangeReceiver, intentfilter);
            }
        }

        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Visibility is toggled by swapping the transformation method, and in both
                // branches setSelection puts the cursor back at the end of the text after the
                // swap.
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

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_TYPE 1 is passed to the picker, and the result comes back through
                // onActivityResult under defaultCode.
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                startActivityForResult(intent, defaultCode);
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs analytics event005 before opening ForgetPasswordActivity with the PHONE
                // login type.
                MtaTracker.initAnalytics(mActivity, "event005");
                Intent intent = new Intent();
                intent.putExtra("extra_user_login_type", "PHONE");
                intent.setClass(mActivity, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AppLogger.debugMsg("name: "+EmailUtil.toCompanyEmail("sample.user@mail.example"));
                // The checks run in order, and the first failure shows a toast and stops. First
                // the phone number is checked against the countryCode field, then the password
                // strength, then that the prefix label is not empty.
                String userName = phoneEditText.getText().toString();
                if(!ValidationUtils.isValidPhone(countryCode,userName)){
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), 2000);
                    return;
                }

                String password = passwordEditText.getText().toString();

                // checkPasswordStrength returns a code. 2 and 3 each have their own error message,
                // and any other value passes.
                int result = ValidationUtils.checkPasswordStrength(password,userName);
                if (result == 2) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 2000);
                    return;
                }

                if (result == 3) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 2000);
                    return;
                }
                // This local holds the prefix shown in the label and shadows the countryCode field
                // used in the phone check above. It is the value passed to login as the prefix.
                String countryCode = telepreView.getText().toString();
                AppLogger.debugMsg("countryCode: "+countryCode);
                if(countryCode == null || countryCode.length() <= 0) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_country_code), 2000);
                    return;
                }
                login(userName, password, countryCode);


            }
        });

        loginTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换登录方式
                Intent intent = new Intent(mActivity, EmailLoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                AppLogger.debugMsg("loginTypeTV");
                startActivity(intent);
            }
        });

        // Both text watchers re-evaluate the login button on every edit.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
             updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Runs after setOnClickListener, which makes a view clickable, so an empty form starts
        // with the button disabled again. It also reflects any text already in the fields.
        updateLoginButton();
    }
    /**
     * The button is green and clickable only when both phone and password are non-empty. For
     * example, a phone number with an empty password leaves it gray and unclickable.
     */
    private void updateLoginButton(){
        if(phoneEditText.getText().length() > 0 && passwordEditText.getText().length() > 0){
            loginButton.setBackgroundResource(R.drawable.btn_pay_green);
            loginButton.setClickable(true);
        }else {
            loginButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            loginButton.setClickable(false);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debugMsg(" onActivityResult");
        if (data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            countryIso2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");

            AppLogger.debugMsg(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + countryIso2+", resultCode:"+resultCode+", requestCode:"+requestCode);

            switch (requestCode) {
                case defaultCode:
                    telepreView.setText(countryCode);
                    countryNameView.setText(countryName);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void initViews(View view) {
        countryLayout = view.findViewById(R.id.country_ll);
        countryNameView = view.findViewById(R.id.country_tv);
        telepreView = view.findViewById(R.id.telepre_tv);
        forgetPasswordView = view.findViewById(R.id.forget_passwd_tv);
        eyeCheckBox = view.findViewById(R.id.eye_tb);
        phoneEditText = view.findViewById(R.id.phone_et);
        passwordEditText = view.findViewById(R.id.passwd_et);
        loginButton = view.findViewById(R.id.btn_login);
        loginTypeView = view.findViewById(R.id.login_type_tv);

        countryCode = UserInfo.getInstance().getCountryCode();
        countryName = UserInfo.getInstance().getCountryName();
        countryIso2 = UserInfo.getInstance().getIso2();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }

        if (TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(countryIso2)) {
            countryIso2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }

        // login type
        if(UserInfo.getInstance().getLoginType().equalsIgnoreCase("PHONE")){
            String userName = UserInfo.getInstance().getUserName();
            String password = UserInfo.getInstance().getPassword();
            if (userName != null && userName.length() > 0) {
                phoneEditText.setText(userName);
            }

            if (password != null && password.length() > 0) {
                passwordEditText.setText(password);
            }
        }
    }


    /**
     * A fresh LoginParam is built for each attempt. The credentials, this fragment's country name
     * and ISO2, loginButton and LoginActivity.class all go to AccountLogin.login.
     */
    private void login(String user, String passwd, String telpre) {

        LoginParam loginParam = new LoginParam();
        AccountLogin.login(this, mActivity, loginParam, loginButton, loginType, user, passwd, telpre, countryName, countryIso2, LoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login2;
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the two actions registered in initEvent: envchange sets the server environment, and
     * envchange.percent sets the progress mode.
     */
    class EnvChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The try also catches a null action, which would fail on equalsIgnoreCase.
            try {
                int envMode;
                // A missing extra defaults to 0. env_mode is accepted from 0 to 5 and is stored in
                // SystemConfig before SimEnvHelper switches servers, so a value of 7 is only
                // logged.
                if(intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange")) {
                    //Environment change
                    envMode = intent.getIntExtra("env_mode", 0);
                    AppLogger.debugMsg("EnvChange BroadcastReceiver ENV_MODE " + envMode);
                    if(envMode >= 0 && envMode <= 5) {
                        SystemConfig.getInstance().setEnvSelect(envMode);
                        SimEnvHelper.changeServerEnvironment(envMode);
                    } else {
                        AppLogger.debugMsg("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                } else if(intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange.percent")) {
                    //Percent mode change
                    envMode = intent.getIntExtra("percent_mode", 0);
                    AppLogger.debugMsg("EnvChange BroadcastReceiver PERCENT_MODE " + envMode);
                    if(envMode >= 0 && envMode <= 1) {
                        SystemConfig.getInstance().setProgressSelect(envMode);
                    }else {
                        AppLogger.debugMsg("EnvChange BroadcastReceiver PERCENT_MODE not in [0,1]");
                    }
                } else {
                    AppLogger.debugMsg("EnvChange BroadcastReceiver not get action");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
