package com.ixvonia.cloudsim.ui.login2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.SwitchDeviceActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.BottomLineEditText;

public class EmailLoginFragment extends BaseFragment {
    private BottomLineEditText usernameEt;
    private BottomLineEditText passwordEt;
    private View loginButton;
    private TextView loginTypeTv;
    private TextView forgetPasswordTv;
    private String countryCode;
    private String countryName;
    private String countryIso2;
    private String loginType = "EMAIL";
    private String from;
    private CheckBox eyeToggle;

    public static EmailLoginFragment newInstance(String from) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        Bundle args = new Bundle();
        args.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).setRightTextShow(true);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initData() {
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.traceMsg("from == null");
        } else {
            AppLogger.traceMsg("from == " + from);

        }
        SystemConfig.getInstance().setRememberPw(true);
        countryCode = "";
        countryName = "";
        countryIso2 = "";
        if (UserInfo.getInstance().getLoginType().equalsIgnoreCase("EMAIL")) {
            String account = UserInfo.getInstance().getUserName();
            String password = UserInfo.getInstance().getPassword();
            if (account != null && account.length() > 0)
                usernameEt.setText(account);
            if (password != null && password.length() > 0) {
                passwordEt.setText(password);
            }
        }
    }


    EnvChangeReceiver envChangeReceiver;

    @Override
    protected void initEvent() {
        if (envChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixvonia.cloudsim.envchange");
            intentFilter.addAction("com.ixvonia.cloudsim.envchange.percent");

            envChangeReceiver = new EnvChangeReceiver();

            mActivity.registerReceiver(envChangeReceiver, intentFilter);
        }

        eyeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示为明文
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().length());//保持光标位置
                } else {
                    //显示为密文
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().length());
                }
            }
        });
        forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaTracker.initAnalytics(mActivity, "event005");
                Intent forgetIntent = new Intent();
                forgetIntent.putExtra("extra_user_login_type", "EMAIL");
                forgetIntent.setClass(mActivity, ForgetPasswordActivity.class);
                startActivity(forgetIntent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = usernameEt.getText().toString();
                if (!ValidationUtils.isValidEmail(username)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_email_2), 2000);
                    return;
                }
                final String password = passwordEt.getText().toString();
                int ret = ValidationUtils.checkPasswordStrength(password, username);
                if (ret == 2) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 2000);
                    return;

                } else if (ret == 3) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 2000);
                    return;

                }
                doLogin(username, password, countryCode);

            }
        });

        loginTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intent);
            }
        });

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateLoginButtonState();
    }


    private void updateLoginButtonState() {
        if (usernameEt.getText().length() > 0 && passwordEt.getText().length() > 0) {
            loginButton.setBackgroundResource(R.drawable.btn_pay_green);
            loginButton.setClickable(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            loginButton.setClickable(false);
        }
    }

    private void doLogin(final String username, final String password, final String coutryCode) {
        LoginParam param = new LoginParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        param.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // Same payload as PhoneLoginFragment2.login: encodedPassword|account|IMEI|0
        LoginConfig.getInstance().setOpenId(PasswordEncoder.encode(password));
        LoginConfig.getInstance().setUserCode(username);
        LoginConfig.getInstance().setAutoRegisterFlag(0);
        String code = LoginConfig.getInstance().getOpenId() + "|" + username + "|" + DeviceInfo.getImei() + "|" + 0;
        try {
            param.setReqStr(CryptoUtils.base64Encode(CryptoUtils.encryptByPublicKey(CryptoUtils.getPublicKey(SwitchDeviceActivity.PUBLIC_KEY),
                    code.getBytes())).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.traceMsg(param.toString());
        loginButton.setEnabled(false);
        CloudApi.getInstance().login(param)
                .compose(RxTransformers.<LoginFb>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<LoginFb>getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<LoginFb>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object obj) {
                        loginButton.setEnabled(true);
                        LoginFb loginFb = (LoginFb) obj;
                        try {
                            String decrypt = CryptoUtils.decryptByPublicKey(CryptoUtils.getPublicKey(SwitchDeviceActivity.PUBLIC_KEY), loginFb.getData());
                            loginFb.setData(new String(CryptoUtils.base64Decode(decrypt)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String[] spLoginFb = loginFb.getData().split("\\|");
                        if (spLoginFb.length >= 3) {
                            PreferenceHelper.setUserConfigName(spLoginFb[0]);
                            UserInfo.getInstance().setAccessToken(spLoginFb[1]);
                            UserInfo.getInstance().setUserId(spLoginFb[0]);
                            UserInfo.getInstance().setUserName(username);
                            UserInfo.getInstance().setUserPassword(password);
                            UserInfo.getInstance().setCountryCode(coutryCode);
                            UserInfo.getInstance().setCountryName(countryName);
                            UserInfo.getInstance().setIso2(countryIso2);
                            UserInfo.getInstance().setLoggedIn(true);
                            UserInfo.getInstance().setLoginType(loginType);
                            PaygManager.queryUserInfo();
                            if (SystemConfig.getInstance().getRomLanguage() != 0) {
                                SkipUtil.skipToSetupFinish(mActivity);
                            } else {
                                startActivity(new Intent(mActivity, HomeActivity.class));
                                ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
                                ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                                mActivity.finish();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        loginButton.setEnabled(true);
                        AppLogger.traceMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                        if (PhoneLoginFragment2.RESULT_NEW_DEVICE.equalsIgnoreCase(resultCode)) {
                            Intent intent = new Intent(mActivity, SwitchDeviceActivity.class);
                            intent.putExtra("loginType", loginType);
                            intent.putExtra("userName", username);
                            intent.putExtra("passwd", password);
                            intent.putExtra("country_code", coutryCode);
                            intent.putExtra("country_name", countryName);
                            intent.putExtra("ios2", countryIso2);
                            startActivity(intent);
                        } else if (resultCode.equalsIgnoreCase("110999404") && !NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    @Override
    protected void initViews(View view) {
        eyeToggle = (CheckBox) view.findViewById(R.id.eye_tb);
        usernameEt = (BottomLineEditText) view.findViewById(R.id.username_et);
        passwordEt = (BottomLineEditText) view.findViewById(R.id.passwd_et);
        loginButton = view.findViewById(R.id.btn_login);
        loginTypeTv = (TextView) view.findViewById(R.id.login_type_tv);
        forgetPasswordTv = (TextView) view.findViewById(R.id.forget_passwd_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_login2;
    }

    class EnvChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange")) {
                    int ENV_MODE = intent.getIntExtra("env_mode", 0);
                    AppLogger.traceMsg("EnvChange BroadcastReceiver ENV_MODE " + ENV_MODE);
                    if (ENV_MODE >= 0 && ENV_MODE <= 5) {
                        SystemConfig.getInstance().setEnvSelect(ENV_MODE);
                        SimEnvHelper.changeServerEnvironment(ENV_MODE);
                    } else {
                        AppLogger.traceMsg("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange.percent")) {
                    int PERCENT_MODE = intent.getIntExtra("percent_mode", 0);
                    AppLogger.traceMsg("EnvChange BroadcastReceiver PERCENT_MODE " + PERCENT_MODE);
                    if (PERCENT_MODE >= 0 && PERCENT_MODE <= 1) {
                        SystemConfig.getInstance().setProgressSelect(PERCENT_MODE);
                    } else {
                        AppLogger.traceMsg("EnvChange BroadcastReceiver PERCENT_MODE not in [0,1]");
                    }
                } else {
                    AppLogger.traceMsg("EnvChange BroadcastReceiver not get action");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
