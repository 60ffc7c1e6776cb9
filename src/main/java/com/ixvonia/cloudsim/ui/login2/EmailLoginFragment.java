/*
 * Lets a user sign in with an email address and password. initViews binds the widgets; initData
 * reads the "from" argument, prefills stored email credentials and blanks the country fields;
 * initEvent registers an environment-change receiver and wires the listeners. initData and
 * initEvent use the views bound in initViews, so that must run first. The login button turns green
 * and clickable only while both fields hold text, and a tap checks the email format and password
 * strength before handing everything to AccountLogin.login. The receiver writes the server
 * environment or progress mode into SystemConfig from broadcasts and is unregistered in onDestroy.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginParam;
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
    /**
     * Fixed to "EMAIL" and passed to AccountLogin.login as the login type; nothing here reassigns
     * it.
     */
    private String loginType = "EMAIL";
    /**
     * Read from the arguments in initData and only logged.
     */
    private String from;
    private CheckBox eyeToggle;

    /**
     * initData reads "from" back from these arguments, so create the fragment through this
     * factory: without arguments getArguments() returns null and initData throws.
     */
    public static EmailLoginFragment newInstance(String from) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        Bundle args = new Bundle();
        args.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Shows the host's right-hand text again each time this fragment becomes visible; the
        // instanceof check skips hosts that are not a BaseActivity.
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
        // The remember-password flag is forced on every time this fragment initialises.
        SystemConfig.getInstance().setRememberPw(true);
        // Empty strings rather than null, so an email login always passes an empty country code,
        // name and ISO2 to doLogin.
        countryCode = "";
        countryName = "";
        countryIso2 = "";
        // Prefills only when the stored login type is EMAIL, compared case-insensitively, so
        // credentials saved from another login type are not put into the email fields; a null or
        // empty account or password leaves that field untouched.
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


    /**
     * Null until the first initEvent, and registered on the host activity rather than on the
     * fragment.
     */
    EnvChangeReceiver envChangeReceiver;

    @Override
    protected void initEvent() {
        // The null check means a second initEvent on the same instance does not register a second
        // receiver.
        if (envChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixvonia.cloudsim.envchange");
            intentFilter.addAction("com.ixvonia.cloudsim.envchange.percent");

            envChangeReceiver = new EnvChangeReceiver();

            // From API 33 a receiver flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps from reaching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(envChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(envChangeReceiver, intentFilter);
            }
        }

        eyeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示为明文
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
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
                // Records an analytics event, then opens ForgetPasswordActivity with "EMAIL" as
                // the extra_user_login_type extra.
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
                // Validation runs in order: email format first, then password strength. Each
                // failure shows a 2000 ms toast and returns without logging in.
                final String username = usernameEt.getText().toString();
                if (!ValidationUtils.isValidEmail(username)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_email_2), 2000);
                    return;
                }
                final String password = passwordEt.getText().toString();
                // Only results 2 and 3 block the login, each with its own message; any other
                // value, such as 0 or 1, goes on to doLogin.
                int ret = ValidationUtils.checkPasswordStrength(password, username);
                if (ret == 2) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 2000);
                    return;

                } else if (ret == 3) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 2000);
                    return;

                }
                // countryCode is still the empty string set in initData.
                doLogin(username, password, countryCode);

            }
        });

        loginTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LoginActivity marked FROM_LOGIN so the user can switch to another login
                // type.
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intent);
            }
        });

        // Both text watchers recompute the button state on every edit.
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
        // setOnClickListener above makes the button clickable again, so this call restores the
        // disabled state for empty fields and enables it when credentials were prefilled.
        updateLoginButtonState();
    }


    private void updateLoginButtonState() {
        // Both fields must be non-empty; for example, a filled email with an empty password gives
        // the gray, non-clickable button.
        if (usernameEt.getText().length() > 0 && passwordEt.getText().length() > 0) {
            loginButton.setBackgroundResource(R.drawable.btn_pay_green);
            loginButton.setClickable(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            loginButton.setClickable(false);
        }
    }

    /**
     * A new empty LoginParam is used on each attempt. The button is passed along with the country
     * data and the two activity classes, which AccountLogin.login receives.
     */
    private void doLogin(final String username, final String password, String coutryCode) {
        LoginParam param = new LoginParam();
        AccountLogin.login(this, mActivity, param, loginButton, loginType, username, password, coutryCode, countryName, countryIso2,
                EmailLoginActivity.class, LoginActivity.class);
    }

    @Override
    protected void initViews(View view) {
        eyeToggle = view.findViewById(R.id.eye_tb);
        usernameEt = view.findViewById(R.id.username_et);
        passwordEt = view.findViewById(R.id.passwd_et);
        loginButton = view.findViewById(R.id.btn_login);
        loginTypeTv = view.findViewById(R.id.login_type_tv);
        forgetPasswordTv = view.findViewById(R.id.forget_passwd_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_login2;
    }

    class EnvChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Actions are matched case-insensitively; any exception in the handling is caught
                // below and only printed.
                if (intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange")) {
                    // A missing env_mode extra defaults to 0, which is in range and so is applied.
                    // A value such as 7 is logged and ignored. A valid mode is stored in
                    // SystemConfig before the server environment is switched.
                    int ENV_MODE = intent.getIntExtra("env_mode", 0);
                    AppLogger.traceMsg("EnvChange BroadcastReceiver ENV_MODE " + ENV_MODE);
                    if (ENV_MODE >= 0 && ENV_MODE <= 5) {
                        SystemConfig.getInstance().setEnvSelect(ENV_MODE);
                        SimEnvHelper.changeServerEnvironment(ENV_MODE);
                    } else {
                        AppLogger.traceMsg("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.ixvonia.cloudsim.envchange.percent")) {
                    // Only 0 or 1 is stored, and a missing extra defaults to 0.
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
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // for example when initEvent did not run; the catch swallows that.
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
