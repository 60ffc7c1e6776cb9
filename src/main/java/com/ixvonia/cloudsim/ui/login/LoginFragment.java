/*
 * A phone-number login screen that remembers its country prefix, pre-fills saved credentials and
 * checks input before it calls login. initView binds the widgets and fills the country and saved
 * account. initData reads the launch argument and syncs the remember-password box. initEvent
 * registers the EnvChange receiver and wires the listeners, and onDestroy unregisters that
 * receiver. The country picker's result comes back through onActivityResult and updates the prefix
 * that the phone check and login use; EnvChange writes the broadcast mode values into SysConf.
 */
package com.ixvonia.cloudsim.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.SysConf;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.EnvCheckAndPrepare;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.password.ForgetPasswordFragment;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.TempUserNameUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;
import com.ixvonia.cloudsim.view.ClearEditText;

public class LoginFragment extends BaseFragment {

    /**
     * ENV_MODE and PERCENT_MODE are the int extras EnvChange reads; the two action strings are the
     * only actions the receiver's filter accepts.
     */
    private static final String ENV_MODE = "env_mode";
    private static final String AUTO_ENVCHANGE_INTENT = "com.ixvonia.cloudsim.envchange";
    private static final String AUTO_ENVCHANGE_PERCENT_INTENT = "com.ixvonia.cloudsim.envchange.percent";
    private static final String PERCENT_MODE = "percent_mode";
    private TextView mTelePreTV, mCountryTV;
    private TextView mTextRegister, mTextForgetPasswd;
    private ClearEditText mUserNameET, mPasswdET;
    private CheckBox mEysToggleBtn;
    /**
     * Declared final with a constant value, so it can serve as the case label in
     * onActivityResult's switch.
     */
    private final int mRequestCode = 0; //请求码
    /**
     * Start out from UserInfo or the resource defaults in initView, and are replaced by the
     * country picker's result in onActivityResult.
     */
    private String countryName;
    private String countryCode;
    private String ios2;
    private String from;
    private LinearLayout countryLL;
    private CheckBox remeberPDCb;
    private TextView loginBtn;
    private TextView loginTypeTV;
    /**
     * Only ever "PHONE" in this class; it is handed to ForgetPasswordFragment so that screen knows
     * the account kind.
     */
    private String loginType = "PHONE";
    /**
     * Registered at most once in initEvent and unregistered in onDestroy.
     */
    EnvChange envChange;

    /**
     * Stores from in the arguments Bundle, where initData reads it back; a fragment built any
     * other way may have no arguments for initData to read.
     */
    public static LoginFragment newInstance(String from) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Relies on the arguments set by newInstance; a null from is only logged and leaves the
        // login-type link visible.
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            JLog.d("from == null");
        } else {
            JLog.d("from == " + from);
        }
        // Case-insensitive match; when the fragment was opened with FROM_LOGIN the link to the
        // email login screen is hidden, so this needs loginTypeTV already bound by initView.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            loginTypeTV.setVisibility(View.INVISIBLE);
        }
        // set remember password flag
        if (SysConf.getInstance().getRemeberPW())
            remeberPDCb.setChecked(true);
        else
            remeberPDCb.setChecked(false);

        if (remeberPDCb.isChecked())
            SysConf.getInstance().setRemeberPW(true);
        else
            SysConf.getInstance().setRemeberPW(false);

    }

    @Override
    protected void initEvent() {
        // The null check stops a second registration of the same receiver if initEvent runs again.
        if (envChange == null) {
            IntentFilter filterAuto = new IntentFilter(AUTO_ENVCHANGE_INTENT);
            filterAuto.addAction(AUTO_ENVCHANGE_PERCENT_INTENT);
            envChange = new EnvChange();
            // From API 33 a dynamically registered receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(envChange, filterAuto, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(envChange, filterAuto);
            }
        }

        // 监听眼睛的点击
        mEysToggleBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) { // 显示密码
                    // 明文显示
                    mPasswdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation can move the cursor, so it is put back at the
                    // end of the text in both branches.
                    mPasswdET.setSelection(mPasswdET.getText().length());
                } else { // 隐藏密码
                    mPasswdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswdET.setSelection(mPasswdET.getText().length());
                }
            }
        });

        // Each toggle is saved to SysConf at once, so the setting holds even if no login follows.
        remeberPDCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // set remember password flag
                SysConf.getInstance().setRemeberPW(isChecked);
                JLog.d("remeberPDCb : " + isChecked);
            }
        });

        // 选择国家和地区
        countryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                // The chosen country comes back in onActivityResult under the same request code,
                // 0.
                startActivityForResult(intent, mRequestCode);
            }
        });

        mTextForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.event(mActivity, "event005");
                ((BaseActivity) mActivity).setActivityTitle(R.string.forget_password);
                ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
                // The host activity's title and back icon are set before the forgot-password
                // fragment is pushed; the cast assumes the host is a BaseActivity.
                start(ForgetPasswordFragment.newInstance(loginType));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d("name: " + TempUserNameUtil.getTempUserName("sample.user@mail.example"));
                // Checks run in order phone, password, country prefix, and the first failure shows
                // its toast for 2000 and returns, so login only runs with all three passing.
                String userName = mUserNameET.getText().toString();

                // check for phone
                if (!RegularUtil.isPhoneByCountryCode(countryCode, userName)) {
                    ToastUtils.toastShow(
                            getResources().getString(R.string.error_invalid_phome_no)
                            , 2000);
                    return;
                }

                // check for password
                String passwd = mPasswdET.getText().toString();
                // Only results 2 and 3 block the login, each with its own message; any other value
                // lets the flow go on.
                int result = RegularUtil.isPasswd(passwd, userName);
                if (result == 2) {
                    ToastUtils.toastShow(
                            getResources().getString(R.string.error_invalid_passed_2)
                            , 2000);
                    return;
                }
                if (result == 3) {
                    ToastUtils.toastShow(
                            getResources().getString(R.string.error_invalid_passed_3)
                            , 2000);
                    return;
                }

                // check for country code
                String countryCode = mTelePreTV.getText().toString();
                JLog.d("countryCode: " + countryCode);
                // getText().toString() cannot give null here, so it is the length check that
                // rejects an empty prefix.
                if (countryCode == null || countryCode.length() <= 0) {
                    ToastUtils.toastShow(
                            getResources().getString(R.string.error_invalid_country_code)
                            , 2000);
                    return;
                }
                // The local countryCode from mTelePreTV hides the field used for the phone check
                // above; both are set together in initView and onActivityResult, so they hold the
                // same prefix.
                login(userName, passwd, countryCode);
            }
        });

        loginTypeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email login screen is opened as a new activity, with FROM_LOGIN as its from
                // value.
                Intent intent = new Intent(mActivity, EmailLoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intent);
            }
        });

        mTextRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegister();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    /**
     * start register page
     */
    private void goToRegister() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JLog.d(" onActivityResult");
        // Any non-null result updates the three fields whatever resultCode is; a null Intent, such
        // as after a plain back press, leaves everything unchanged.
        if (null != data) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            ios2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            JLog.d(" countryName:" + countryName +
                    ", countryCode:" + countryCode +
                    ", ios2:" + ios2 +
                    ", resultCode:" + resultCode +
                    ", requestCode:" + requestCode);
            // Only request code 0 refreshes the prefix and country labels; other codes still
            // overwrite the fields but not the views.
            switch (requestCode) {
                case mRequestCode:
                    mTelePreTV.setText(countryCode);
                    mCountryTV.setText(countryName);
                    break;
                default:
                    break;
            }
        }
    }

    private void login(String userName, String passwd, String countryCode) {
    }

    private void youmengLoginEvent() {
        if (UserInfo.getIstance().isFirstTimeLogin()) {
            UmengUtil.event(mActivity, "event003");
            UserInfo.getIstance().setFirstTimeLogin(false);
        }
    }

    @Override
    protected void initView(View view) {
        // All views must be bound here before initData or initEvent touch them.
        countryLL = (LinearLayout)view.findViewById(R.id.country_ll);
        mCountryTV = (TextView) view.findViewById(R.id.country_tv);
        mTelePreTV = (TextView) view.findViewById(R.id.telepre_tv);
        mTextRegister = (TextView) view.findViewById(R.id.register_tv);
        mTextForgetPasswd = (TextView) view.findViewById(R.id.forget_passwd_tv);
        mEysToggleBtn = (CheckBox) view.findViewById(R.id.eye_tb);
        mUserNameET = (ClearEditText) view.findViewById(R.id.phone_et);
        mPasswdET = (ClearEditText) view.findViewById(R.id.passwd_et);
        loginBtn = (TextView) view.findViewById(R.id.btn_login);
        loginTypeTV = (TextView)view.findViewById(R.id.login_type_tv);
        remeberPDCb = (CheckBox) view.findViewById(R.id.remember_pw_cb);
        countryCode = UserInfo.getIstance().getCountryCode();
        countryName = UserInfo.getIstance().getCountryName();
        ios2 = UserInfo.getIstance().getIOS2();
        // Each country value falls back on its own to a string resource, so an empty saved code
        // with a saved name still gets the default code.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(ios2)) {
            ios2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }
        mTelePreTV.setText(countryCode);
        mCountryTV.setText(countryName);

        // init account name and password if already loged in
        if (UserInfo.getIstance().getUserNameType().equalsIgnoreCase("PHONE")) {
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
    public void onDestroy() {
        // super.onDestroy runs first; any exception, such as from unregistering a receiver that
        // was never registered, is caught and printed rather than thrown.
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both actions write their mode into SysConf only when it lies in range; out-of-range values
     * are only logged.
     */
    class EnvChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared ignoring case; a broadcast with no action throws here and
                // lands in the catch, which only prints it.
                if (intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_INTENT)) {
                    int envMode = intent.getIntExtra(ENV_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver ENV_MODE " + envMode);

                    // An absent extra reads as 0, which is in range and so is applied; for example
                    // a mode of 3 is stored and passed to changeSerConf, while 7 is logged and
                    // dropped.
                    if (envMode >= 0 && envMode <= 5) {
                        // only mode 0-5 takes effect
                        SysConf.getInstance().setEnvSelect(envMode);
                        EnvCheckAndPrepare.changeSerConf(envMode);
                    } else {
                        JLog.d("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                } else
                if (intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_PERCENT_INTENT)) {
                    int percentMode = intent.getIntExtra(PERCENT_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver PERCENT_MODE " + percentMode);

                    // Only 0 and 1 are stored; for example 2 is logged and SysConf keeps its
                    // earlier value.
                    if (percentMode >= 0 && percentMode <= 1) {
                        // only mode 0-1 takes effect
                        SysConf.getInstance().setProgressSelect(percentMode);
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
