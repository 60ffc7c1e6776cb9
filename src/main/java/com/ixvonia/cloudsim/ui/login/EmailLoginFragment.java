/*
 * Runs the email login screen. initView looks up the widgets that initData and initEvent then use.
 * initData reads the "from" argument, keeps the remember-password checkbox and SysConf in step,
 * and pre-fills stored email credentials. initEvent registers an environment broadcast receiver
 * once and wires the password toggle, forgot-password, login, login-type and register actions, and
 * the login button validates input before calling login. The receiver writes environment and
 * progress modes into SysConf, and onDestroy unregisters it.
 */
package com.ixvonia.cloudsim.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.SysConf;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.EnvCheckAndPrepare;
import com.ixvonia.cloudsim.ui.password.ForgetPasswordFragment;
import com.ixvonia.cloudsim.ui.register.EmailRegisterActivity;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;
import com.ixvonia.cloudsim.view.ClearEditText;

public class EmailLoginFragment extends BaseFragment {
    /**
     * Extra keys read by EnvChange for the two actions below.
     */
    private static final String ENV_MODE = "env_mode";
    private static final String PERCENT_MODE = "percent_mode";
    private static final String AUTO_ENVCHANGE_INTENT = "com.ixvonia.cloudsim.envchange";
    private static final String AUTO_ENVCHANGE_PERCENT_INTENT = "com.ixvonia.cloudsim.envchange.percent";
    /**
     * Stays null until initEvent; that null check keeps registration to one receiver per fragment.
     */
    EnvChange envChange;
    private CheckBox remeberPDCb;
    private ClearEditText mUserNameET;
    private ClearEditText mPasswdET;
    private TextView mTextForgetPasswd;
    private TextView mTextRegister;
    private TextView loginTypeTV;
    private Button loginBtn;
    private TextView phoneRegisterTV;
    private CheckBox mEysToggleBtn;//shows or hides the password
    /**
     * Passed to ForgetPasswordFragment.newInstance when the forgot-password link is used.
     */
    private String loginType = "EMAIL";
    private String countryCode;
    private String countryName;
    private String ios2;
    private String from;

    /**
     * initData reads the "from" value back through getArguments(), so the fragment is expected to
     * be created through this factory with arguments set.
     */
    public static EmailLoginFragment newInstance(String from) {
        EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        emailLoginFragment.setArguments(bundle);
        return emailLoginFragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        from = bundle.getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            JLog.d("from == null");
        } else {
            JLog.d("from == " + from);
        }

        // INVISIBLE hides the login-type link but keeps its space in the layout.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            loginTypeTV.setVisibility(View.INVISIBLE);
        }

        // The listener is attached before the checkbox is set from SysConf below, so it and the
        // stored flag end up holding the same value.
        remeberPDCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SysConf.getInstance().setRemeberPW(isChecked);
                JLog.d("remeberPDCb : " + isChecked);
            }
        });

        if (SysConf.getInstance().getRemeberPW() == true) {
            remeberPDCb.setChecked(true);
        } else {
            remeberPDCb.setChecked(false);
        }

        if (remeberPDCb.isChecked()) {
            SysConf.getInstance().setRemeberPW(true);
        } else {
            SysConf.getInstance().setRemeberPW(false);
        }

        // Reset on every initData; countryCode is what login receives, so it is always empty here.
        countryCode = "";
        countryName = "";
        ios2 = "";

        //判断UserInfo是否有记录
        if (UserInfo.getIstance().getUserNameType().equalsIgnoreCase("EMAIL")) {
            String userName = UserInfo.getIstance().getUserName();
            String passwd = UserInfo.getIstance().getPasswd();
            if (userName != null && userName.length() > 0) {
                mUserNameET.setText(userName);
            }
            if (passwd != null && passwd.length() > 0) {
                mPasswdET.setText(passwd);
            }
        }

    }

    @Override
    protected void initEvent() {
        if (envChange == null) {
            IntentFilter filterAuto = new IntentFilter(AUTO_ENVCHANGE_INTENT);
            filterAuto.addAction(AUTO_ENVCHANGE_PERCENT_INTENT);
            envChange = new EnvChange();
            // From API 33 registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
            // other apps' broadcasts of these actions out; older versions register without a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(envChange, filterAuto, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(envChange, filterAuto);
            }
        }

        mEysToggleBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text, unchecked masks it; both then put the
                // cursor back at the end of the text.
                if (isChecked) {
                    mPasswdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswdET.setSelection(mPasswdET.getText().length());
                } else {
                    mPasswdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswdET.setSelection(mPasswdET.getText().length());
                }
            }
        });

        mTextForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event, then changes the host's title and back icon before
                // pushing the fragment, assuming the host is a BaseActivity.
                UmengUtil.event(mActivity, "event005");
                ((BaseActivity) mActivity).setActivityTitle(R.string.forget_password);
                ((BaseActivity) mActivity).setLeftImg(mActivity.getDrawable(R.mipmap.back));
                start(ForgetPasswordFragment.newInstance(loginType));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mUserNameET.getText().toString();
                // Checks run in order, email then password: RegularUtil.isPasswd result 2 or 3
                // each shows its own toast and stops, and any other result goes on to login.
                if (!RegularUtil.isEmail(username)) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_email_2), 2000);
                    return;
                }

                String passwd = mPasswdET.getText().toString();
                int passwdError = RegularUtil.isPasswd(passwd, username);
                if (passwdError == 2) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_2), 2000);
                    return;
                } else if (passwdError == 3) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_3), 2000);
                    return;
                }

                login(username, passwd, countryCode);

            }
        });

        loginTypeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity marked FROM_LOGIN.
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intent);
            }
        });

        mTextRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEmailRegister();
            }
        });

    }

    private void login(String username, String passwd, String countryCode) {
        LoginParam loginParam = new LoginParam();

    }

    private void goToEmailRegister() {
        Intent intent = new Intent(mActivity, EmailRegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
        startActivity(intent);

    }


    /**
     * Fires event004 only while the first-login flag is set, then clears it so the event is sent
     * once.
     */
    private void youmengLoginEvent() {
        //登录友盟统计
        if (UserInfo.getIstance().isFirstTimeLogin()) {
            UmengUtil.event(mActivity, "event004");
            UserInfo.getIstance().setFirstTimeLogin(false);
        }
    }

    @Override
    protected void initView(View view) {
        // Looked up here because initData and initEvent use these fields.
        mEysToggleBtn = (CheckBox) view.findViewById(R.id.eye_tb);//shows or hides the password
        mUserNameET = (ClearEditText) view.findViewById(R.id.email_et);
        mPasswdET = (ClearEditText) view.findViewById(R.id.passwd_et);
        loginBtn = (Button) view.findViewById(R.id.btn_login);
        loginTypeTV = (TextView) view.findViewById(R.id.login_type_tv);

        mTextForgetPasswd = (TextView) view.findViewById(R.id.forget_passwd_tv);
        mTextRegister = (TextView) view.findViewById(R.id.register_tv);
        //加载记住密码状态框
        remeberPDCb = (CheckBox) view.findViewById(R.id.remember_pw_cb);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_login;
    }


    @Override
    public void onDestroy() {
        // If the receiver was never registered, unregisterReceiver throws, and the catch absorbs
        // it.
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class EnvChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Actions match ignoring case; an intent with no action throws here and the catch
                // below absorbs it.
                if (intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_INTENT)) {
                    int mode = intent.getIntExtra(ENV_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver ENV_MODE " + mode);

                    // Accepts modes 0 to 5 inclusive. A missing extra reads as 0 and so selects
                    // mode 0, while mode 7 is only logged.
                    if (mode >= 0 && mode <= 5) {
                        SysConf.getInstance().setEnvSelect(mode);
                        EnvCheckAndPrepare.changeSerConf(mode);
                    } else {
                        JLog.d("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                } else if (intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_PERCENT_INTENT)) {
                    int mode = intent.getIntExtra(PERCENT_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver PERCENT_MODE " + mode);
                    // Only 0 or 1 is stored; any other value is logged and ignored.
                    if (mode >= 0 && mode <= 1) {
                        SysConf.getInstance().setProgressSelect(mode);
                    } else {
                        JLog.d("EnvChange BroadcastReceiver PERCENT_MODE not in [0,1]");
                    }
                } else {
                    JLog.d("EnvChange BroadcastReceiver not get action");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
