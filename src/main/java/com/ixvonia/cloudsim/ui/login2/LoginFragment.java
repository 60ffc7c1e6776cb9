/*
 * Phone-number login screen. Saved credentials are prefilled from UserInfo when the saved user
 * name type is PHONE, and the country prefix and name come from UserInfo with resource defaults.
 * The login button is enabled only while both fields are non-empty. On click, the phone number is
 * validated against the countryCode field, the password through RegularUtil.isPasswd, and the
 * prefix label must be non-empty before login runs. A country picker updates the prefix and name
 * labels, and links open the forgot-password and email-login activities. A broadcast receiver
 * registered in initEvent and unregistered in onDestroy switches the server environment or
 * progress mode in SysConf.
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
import com.ixvonia.cloudsim.config.SysConf;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.service.simservice.EnvCheckAndPrepare;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.TempUserNameUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.utils.UmengUtil;
import com.ixvonia.cloudsim.view.BottomLineEditText;

public class LoginFragment extends BaseFragment {
    /**
     * Action strings and extra keys handled by EnvChange; both actions are registered in one
     * filter in initEvent.
     */
    private static final String AUTO_ENVCHANGE_INTENT = "com.ixvonia.cloudsim.envchange";
    private static final String ENV_MODE = "env_mode";
    private static final String AUTO_ENVCHANGE_PERCENT_INTENT = "com.ixvonia.cloudsim.envchange.percent";
    private static final String PERCENT_MODE = "percent_mode";
    /**
     * Created and registered only when null, so calling initEvent again does not register a second
     * receiver.
     */
    EnvChange envChange;
    private String from;
    /**
     * Request code for the country picker, matched again in onActivityResult.
     */
    private final int mRequestCode = 0x0;
    private BottomLineEditText mUserNameET;
    private BottomLineEditText mPasswdET;
    private CheckBox mEysToggleBtn;
    private TextView loginBtn;
    private TextView loginTypeTV;
    private String loginType="PHONE"; // default is PHONE
    private RelativeLayout countryLL;
    private TextView mTextForgetPasswd;
    private TextView mTelePreTV;
    private TextView mCountryTV;
    /**
     * Set in initView from UserInfo or a resource default, and replaced by the picker. The phone
     * check on click uses this field, while login uses the prefix label's text.
     */
    private String countryCode;
    private String countryName;
    private String ios2;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance(String from) {
        LoginFragment fg = new LoginFragment();
        Bundle b = new Bundle();
        b.putString(NormalConst.EXTRA_FROM_KEY, from);
        fg.setArguments(b);
        return fg;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again inside a BaseActivity, the host's right-side text is
        // made visible again.
        if (!hidden && mActivity instanceof BaseActivity) {
            ((BaseActivity)mActivity).setRightTextShow(true);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * initialize fragment data
     */
    @Override
    protected void initData() {
        // Relies on arguments set by newInstance; with no arguments bundle, getArguments returns
        // null and this throws.
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if(from == null){
            JLog.d("from == null");
        }else {
            JLog.d("from == " + from);
        }
        // Sets the remember-password flag to true each time data is initialised.
        SysConf.getInstance().setRemeberPW(true);

    }


    @Override
    protected void initEvent() {
        if(envChange == null){
            IntentFilter autoenvchange = new IntentFilter(AUTO_ENVCHANGE_INTENT);
            autoenvchange.addAction(AUTO_ENVCHANGE_PERCENT_INTENT);
            envChange = new EnvChange();
            // From API 33, runtime-registered receivers must declare whether they are exported.
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(envChange, autoenvchange, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(envChange, autoenvchange);
            }
        }
        mEysToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again.
                if(b){
                    mPasswdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Swapping the transformation method can move the cursor, so it is put back at
                    // the end of the text in both branches.
                    mPasswdET.setSelection(mPasswdET.getText().length());
                }else {
                    mPasswdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswdET.setSelection(mPasswdET.getText().length());
                }
            }
        });
        countryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, CountryListActivity.class);
                i.putExtra("EXTRA_TYPE", 1);
                startActivityForResult(i, mRequestCode);
            }
        });
        mTextForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtil.event(mActivity, "event005");
                Intent intent = new Intent();
                // Forgot-password is always opened with the PHONE type.
                intent.putExtra("extra_user_login_type","PHONE");
                intent.setClass(mActivity, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        //登陆
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JLog.d("name: " + TempUserNameUtil.getTempUserName("user@mail.example"));
                final String userName = mUserNameET.getText().toString();
                // Uses the countryCode field, which can differ from the label text read below if
                // only one of them has changed.
                if(!RegularUtil.isPhoneByCountryCode(countryCode, userName)){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no),2000);
                    return ;
                }
                String passwd = mPasswdET.getText().toString();

                //check passwd format
                int i =RegularUtil.isPasswd(passwd, userName);
                if(i == 2){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_2),2000);
                    return ;
                }else if(i == 3){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_3),2000);
                    return ;
                }
                // This local shadows the field and reads the visible prefix label. An empty label
                // stops the login.
                String countryCode = mTelePreTV.getText().toString();
                JLog.d("countryCode: "+countryCode);
                if(countryCode==null || countryCode.length()<=0){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_country_code),2000);
                    return;
                }

                login(userName,passwd, countryCode);

            }
        });
        loginTypeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, EmailLoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                JLog.d("loginTypeTV");
                startActivity(intent);
            }
        });

        //set button bg to green when user name and passwd not empty
        mUserNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConfirmBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConfirmBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Applied after setOnClickListener, which makes the view clickable, so an empty form
        // starts disabled.
        setConfirmBackground();
    }



    private void setConfirmBackground() {
        // Both fields must be non-empty; formats are checked only on click.
        if (mUserNameET.getText().length() > 0 && mPasswdET.getText().length() > 0) {
            loginBtn.setBackgroundResource(R.drawable.btn_pay_green);
            loginBtn.setClickable(true);
        } else {
            loginBtn.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            loginBtn.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JLog.d(" onActivityResult");
        // Null data, for example when the picker returns no result, leaves the country unchanged.
        if(data != null){
            // These fields are overwritten whenever data is present, whatever the request code.
            // Only mRequestCode refreshes the labels, and nothing is saved here.
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            ios2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            JLog.d(" countryName:"+countryName+", countryCode:"+countryCode+", ios2:"+ios2+", resultCode:"+resultCode+", requestCode:"+requestCode);
            switch(requestCode){
                case mRequestCode:
                    mTelePreTV.setText(countryCode);
                    mCountryTV.setText(countryName);
                    break;
            }
        }
    }

    /**
     * Opens registration, marking the origin as FROM_LOGIN.
     */
    private void goToRegister() {
        Intent i = new Intent(mActivity, RegisterActivity.class);
        i.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
        startActivity(i);
    }

    private void youmengLoginEvent() {
        // event003 is sent only while the first-login flag is set, then the flag is cleared so it
        // is not sent again.
        if(UserInfo.getIstance().isFirstTimeLogin()) {
            UmengUtil.event(mActivity, "event003");
            UserInfo.getIstance().setFirstTimeLogin(false);
        }
    }

    @Override
    protected void initView(View view) {
        countryLL = (RelativeLayout)view.findViewById(R.id.country_ll);
        mCountryTV = (TextView) view.findViewById(R.id.country_tv);
        mTelePreTV = (TextView) view.findViewById(R.id.telepre_tv);
        mTextForgetPasswd = (TextView) view.findViewById(R.id.forget_passwd_tv);
        mEysToggleBtn = (CheckBox) view.findViewById(R.id.eye_tb);
        mUserNameET = (BottomLineEditText) view.findViewById(R.id.phone_et);
        mPasswdET = (BottomLineEditText) view.findViewById(R.id.passwd_et);
        loginBtn = (TextView) view.findViewById(R.id.btn_login);
        loginTypeTV = (TextView) view.findViewById(R.id.login_type_tv);
        // Each country value falls back to its resource default when UserInfo returns null or
        // empty.
        countryCode = UserInfo.getIstance().getCountryCode();
        countryName = UserInfo.getIstance().getCountryName();
        ios2 = UserInfo.getIstance().getIOS2();
        if(TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if(TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if(TextUtils.isEmpty(ios2)) {
            ios2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }

        // Prefill happens only for a saved PHONE-type user name. A null or empty saved name or
        // password leaves that field blank.
        if(UserInfo.getIstance().getUserNameType().equalsIgnoreCase("PHONE")) {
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


    private void login(String userName, String passwd, String mCountryCode) {

        new LoginParam();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login2;
    }


    @Override
    public void onDestroy() {
        // super.onDestroy runs before unregistering. If unregistering throws, for example because
        // the receiver is not registered, the exception is printed and ignored.
        try {
            super.onDestroy();
            mActivity.unregisterReceiver(envChange);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the two actions registered in initEvent and writes the validated mode into SysConf.
     * Any other action is only logged.
     */
    class EnvChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_INTENT)){
                    // A missing extra defaults to 0, which is in range and is applied.
                    int envMode = intent.getIntExtra(ENV_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver ENV_MODE " + envMode);
                    // Accepts 0 to 5 inclusive and applies the mode both to SysConf and to
                    // EnvCheckAndPrepare. A value such as 7 is only logged.
                    if (envMode >= 0 && envMode <= 5) {
                        SysConf.getInstance().setEnvSelect(envMode);
                        EnvCheckAndPrepare.changeSerConf(envMode);
                    } else {
                        JLog.d("EnvChange BroadcastReceiver ENV_MODE not in [0,5]");
                    }
                }else if(intent.getAction().equalsIgnoreCase(AUTO_ENVCHANGE_PERCENT_INTENT)){
                    int percentMode = intent.getIntExtra(PERCENT_MODE, 0);
                    JLog.d("EnvChange BroadcastReceiver PERCENT_MODE " + percentMode);
                    // Only 0 or 1 is stored; anything else is logged and ignored.
                    if (percentMode >= 0 && percentMode <= 1) {
                        SysConf.getInstance().setProgressSelect(percentMode);
                    } else {
                        JLog.d("EnvChange BroadcastReceiver PERCENT_MODE not in [0,1]");
                    }
                }else{
                    JLog.d("EnvChange BroadcastReceiver not get action");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
