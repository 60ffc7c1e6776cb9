/*
 * Lets a user recover a password either by email or by phone, with the form chosen by the string
 * passed to newInstance. In phone mode, tapping the country prefix opens a country list whose
 * choice comes back through onActivityResult. Tapping the SMS text checks the number, starts a
 * one-second countdown timer and requests a code; the next button checks the number and code and
 * hands them to ResetPasswordActivity. In email mode, commit checks the address and sends a reset
 * mail, then opens EmailActivateWebActivity on success. The countdown field is shared by the timer
 * thread, the UI thread and the SMS error callback, which zeroes it to end the countdown early.
 */
package com.ixvonia.cloudsim.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.register.EmailActivateWebActivity;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordFragment extends BaseFragment {

    private LinearLayout mEmailForgetView;
    private LinearLayout mPhoneForgetView;

    private EditText mEditEmailName;
    private TextView mTextPhonpPre;
    private TextView mTextGetSms;
    private EditText mEditPhone;
    private EditText mEditSmsVerifyCode;
    /**
     * Replaced in initData by the fragment argument; any value other than EMAIL (case-insensitive)
     * shows the phone form.
     */
    private String loginType = "PHONE";
    private Button mNextBtn, mBtnCommitSignIn;
    private String countryCode;
    private String countryName;
    private String ios2;
    private Timer timer;
    /**
     * Being final with a constant initializer makes this a compile-time constant, which is what
     * lets onActivityResult use it as a switch case label.
     */
    private final int mRequestCode = 0;
    /**
     * Set back to 60 when the timer finds it at or below zero, and set to 0 by the SMS error
     * callback to stop the countdown early.
     */
    private int countdown = 60;//获取验证码  倒计时秒数

    private String mUserName;

    /**
     * The value is stored under the key PHONE whatever it holds; for example newInstance("EMAIL")
     * makes initData show the email form.
     */
    public static ForgetPasswordFragment newInstance(String params) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putString("PHONE", params);
        fragment.setArguments(bundle);

        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    /**
     * initData and initEvent dereference these fields, so they rely on this binding having run
     * first.
     */
    protected void initView(View root) {
        mEmailForgetView = (LinearLayout)root.findViewById(R.id.email_forget_view);
        mPhoneForgetView = (LinearLayout)root.findViewById(R.id.phone_forget_view);
        mTextPhonpPre = (TextView) root.findViewById(R.id.telepre_tv);
        mTextGetSms = (TextView) root.findViewById(R.id.sms_tv);
        mEditPhone = (EditText)root.findViewById(R.id.phone_et);
        mEditEmailName = (EditText)root.findViewById(R.id.et_username);
        mEditSmsVerifyCode=(EditText)root.findViewById(R.id.sms_verify_code_et);
        mNextBtn=(Button)root.findViewById(R.id.next_btn);
        mBtnCommitSignIn = (Button)root.findViewById(R.id.btn_commit_sign_in);
    }

    protected void initData() {
        // Requires the fragment to have been built by newInstance with a non-null value, since
        // both getArguments() and the string are dereferenced here.
        loginType = getArguments().getString("PHONE");
        if(loginType.equalsIgnoreCase("EMAIL")){
            mEmailForgetView.setVisibility(View.VISIBLE);
            mPhoneForgetView.setVisibility(View.GONE);
            // Combining the class and variation flags asks for a keyboard laid out for email
            // addresses.
            mEditEmailName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else{
            mEmailForgetView.setVisibility(View.GONE);
            mPhoneForgetView.setVisibility(View.VISIBLE);

            // Values come from UserInfo, and each empty one falls back to a default string
            // resource; only the country code is shown, as the phone prefix.
            countryCode = UserInfo.getIstance().getCountryCode();
            ios2 = UserInfo.getIstance().getIOS2();
            countryName = UserInfo.getIstance().getCountryName();

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
            }
            if (TextUtils.isEmpty(countryName)) {
                countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
            }
            if (TextUtils.isEmpty(ios2)) {
                ios2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
            }
            JLog.i("initView countryCode : " + countryCode);
            JLog.i("initView ios2 : " + ios2);
            JLog.i("initView countryName : " + countryName);

            mTextPhonpPre.setText(countryCode);
        }
    }

    protected void initEvent() {
        // The country list result returns to onActivityResult under mRequestCode.
        mTextPhonpPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                startActivityForResult(intent, mRequestCode);
            }
        });

        mTextGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = mEditPhone.getText().toString().trim();
                String telPre = mTextPhonpPre.getText().toString().trim();

                // The number is checked against whichever prefix is shown; if the check fails, a
                // toast appears and neither the countdown nor the request starts.
                if (!RegularUtil.isPhoneByCountryCode(telPre, phone)) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no),
                            2000);
                    return;
                }
                // The countdown starts before the request is sent, so the button shows remaining
                // seconds at once; getSMSVerificationCode disables it right away as well.
                startCountdown();
                getSMSVerificationCode(phone, telPre);
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode=mEditSmsVerifyCode.getText().toString().trim();
                Intent intent=new Intent(mActivity,ResetPasswordActivity.class);
                String telPre = mTextPhonpPre.getText().toString();
                String phone = mEditPhone.getText().toString();
                if (!RegularUtil.isPhoneByCountryCode(telPre, phone)) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no),
                            2000);
                    return;
                }

                // Only emptiness is checked here; the code, prefix and number are handed on as the
                // smsCode, telPre and userName extras.
                if (smsCode.length() < 1) {
                    ToastUtils.toastShow(getResources().getString(R.string.sms_verify_code),
                            2000);
                    return;
                }

                intent.putExtra("telPre",telPre);
                intent.putExtra("userName",phone);
                intent.putExtra("smsCode",smsCode);
                startActivity(intent);
            }
        });

        mBtnCommitSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * The trimmed address is kept in a field because the success callback of sendResetPasswordMail
     * reads it again after the request completes.
     */
    public void commit() {
        mUserName = mEditEmailName.getText().toString().trim();

        if (!RegularUtil.isEmail(mUserName)) {
            ToastUtils.toastShow(getResources().getString(R.string.error_invalid_email_2), 2000);
            return;
        }

        sendResetPasswordMail();
    }

    /**
     * Every request carries a fresh stream number, the partner and enterprise codes and the
     * current locale; the response passes through the shared flowable setup, result handling and
     * binding to this fragment's lifecycle before the progress subscriber sees it.
     */
    private void sendResetPasswordMail(){
        SendResetPasswordMailParam param = new SendResetPasswordMailParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setRegisterType("EMAIL");
        param.setUserCode(mUserName);

        JLog.d(param.toString());
        CloudApi.getInstance().sendResetPasswordMail(param)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseFragment(this).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        // Finishing the host activity after opening the web page means Back does
                        // not return to this form.
                        Intent intent = new Intent(mActivity, EmailActivateWebActivity.class);
                        intent.putExtra("EXTRA_USR_NAME", mUserName);
                        startActivity(intent);
                        mActivity.finish();                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // These two result codes are handled here, with a message chosen by
                        // whether the device has a network connection; every other code goes to
                        // the shared server error handler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"),
                                        Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"),
                                        Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }


    /**
     * Disabling the button here blocks a second request until the countdown reaches zero and the
     * timer re-enables it.
     */
    private void getSMSVerificationCode(String phone, String telPre){
        mTextGetSms.setEnabled(false);
        SMSVerificationCodeParam param = new SMSVerificationCodeParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setPhone(phone);
        param.setNationNum(telPre);
        param.setBusinessType("2");
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);

        JLog.d(param.toString());
        CloudApi.getInstance().getSMSVerificationCode(param)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.bindBaseFragment(this).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        // A successful request only logs; the countdown carries on to its end.
                        JLog.d("onSuccess : " + baseResponseData);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"),
                                        Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"),
                                        Toast.LENGTH_SHORT);
                            }
                            // Zeroing the counter makes the next timer tick take the reset branch,
                            // restoring the label and re-enabling the button within about a
                            // second; the at-or-below-zero check also covers a posted decrement
                            // that lands after this and makes the value -1.
                            countdown = 0;
                        } else {
                            // For server-side errors the countdown keeps running, so the button
                            // stays disabled until it expires.
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    /**
     * Results without data, such as a cancelled pick, are ignored. When returning, onResume runs
     * after this and sets the prefix again from UserInfo if all three of its values are non-empty.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            ios2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");

            JLog.d(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + ios2 + ", resultCode:" + resultCode + ", requestCode:" + requestCode);

            switch (requestCode) {
                // Only the country list request updates the prefix and stores the chosen code and
                // name in shared preferences.
                case mRequestCode:
                    mTextPhonpPre.setText(countryCode);
                    SharedPreferencesUtil.putString(mActivity, "KEY_COUNTRY_CODE", countryCode);
                    SharedPreferencesUtil.putString(mActivity, "KEY_COUNTRY_NAME", countryName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any earlier timer is cancelled so repeated taps never run two countdowns at once. The task
     * runs on the Timer's own thread right away and then every 1000 ms, posting view changes to
     * the UI thread. Starting from 60, ticks show 60 down to 1; the next tick finds 0, resets the
     * value to 60 and re-enables the button.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    countdown = 60;
                    // Cancelling from inside the task stops later ticks, while the current run
                    // still completes and posts the reset.
                    timer.cancel();
                    mTextGetSms.post(new Runnable() {
                        @Override
                        public void run() {
                            mTextGetSms.setText(getString(R.string.get_sms_verify_code));
                            mTextGetSms.setEnabled(true);
                        }
                    });
                } else {
                    mTextGetSms.post(new Runnable() {
                        @Override
                        public void run() {
                            mTextGetSms.setText(String.format(getString(R.string.again_get_verify_code), countdown));
                            // The decrement happens in the posted runnable on the UI thread, so
                            // the timer thread's check at the next tick sees it only once the
                            // runnable has run.
                            countdown--;
                            mTextGetSms.setEnabled(false);
                        }
                    });
                }
                // Logged on the timer thread, so the value may be read before the posted decrement
                // has run.
                JLog.d("countdown : " + countdown);
            }
        }, 0, 1000);
    }

    /**
     * The prefix is overwritten only when UserInfo has all three country values; otherwise the
     * value set by initData or onActivityResult stays. This also runs in email mode, where the
     * prefix view is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        countryCode = UserInfo.getIstance().getCountryCode();
        countryName = UserInfo.getIstance().getCountryName();
        ios2 = UserInfo.getIstance().getIOS2();

        JLog.i("onResume countryCode : " + countryCode);
        JLog.i("onResume ios2 : " + ios2);
        JLog.i("onResume countryName : " + countryName);

        if (countryCode != null && countryCode.length() > 0
                && countryName != null && countryName.length() > 0
                && ios2 != null && ios2.length() > 0) {
            mTextPhonpPre.setText(countryCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps ticks from posting updates to views after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
