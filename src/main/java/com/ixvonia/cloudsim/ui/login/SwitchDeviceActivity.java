/*
 * Signs a user in on this device with a phone number and an SMS verification code. The launching
 * intent supplies the login type, user name, password and country, and a country picker can
 * replace the country. smsOnClick checks the number, starts a countdown on the SMS button and asks
 * the server for a code. loginOnClick checks the inputs and calls login, which RSA-encrypts a
 * pipe-joined credential string, sends it, decrypts the reply and fills the UserInfo singleton
 * before leaving the screen. initData writes into phoneEditText, so the views must be bound in
 * initView first.
 */
package com.ixvonia.cloudsim.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchDeviceActivity extends BaseActivity {

    // RSA public key used to encrypt the login request and decrypt the login response
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB";

    /**
     * Acts as the "get code" control; its text and enabled state are driven both by the SMS
     * request and by the countdown timer.
     */
    private TextView smsButton;
    private ClearEditText phoneEditText;
    private ClearEditText smsCodeEditText;
    private Button loginButton;
    /**
     * Holds the one live countdown; startCountdown cancels any previous timer before replacing it,
     * and onDestroy cancels it so the timer thread stops posting to views.
     */
    private Timer countdownTimer;
    /**
     * Final with a constant initializer, so it can serve as the case label in onActivityResult and
     * match the request code passed to startActivityForResult.
     */
    private final int countryRequestCode = 0x00;

    private TextView countryTextView;
    /**
     * Shows the dialling prefix; smsOnClick reads it as the country code sent with the SMS
     * request.
     */
    private TextView telepreTextView;
    /**
     * Starts from the intent's "country_code" extra and is replaced by the picker result;
     * loginOnClick validates the phone against this field, and login stores it in UserInfo.
     */
    private String countryCode;
    private String countryName;
    /**
     * Counts down the remaining seconds on the timer thread; it is reset to 60 only when it
     * reaches 0, so a restart mid-countdown carries on from the current value.
     */
    private int countdownSeconds = 60;
    private String countryIso2;
    private String loginType;
    private String userName;
    private String password;;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.title_activity_switch_device);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // These extras are kept until a successful login, where userName, password and loginType
        // are copied into UserInfo.
        loginType = getIntent().getStringExtra("loginType");
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("passwd");

        countryCode = getIntent().getStringExtra("country_code");
        countryName = getIntent().getStringExtra("country_name");
        countryIso2 = getIntent().getStringExtra("ios2");
        AppLogger.infoMsg("initView countryCode : " + countryCode);
        AppLogger.infoMsg("initView ios2 : " + countryIso2);
        AppLogger.infoMsg("initView countryName : " + countryName);
        // The number is prefilled only when the login type is "PHONE", compared
        // case-insensitively, so a null or other type leaves the field empty.
        if ("PHONE".equalsIgnoreCase(loginType)) {
            phoneEditText.setText(userName);
        }
    }

    @Override
    protected void initView() {
        smsButton = findViewById(R.id.sms_tv);
        telepreTextView = findViewById(R.id.telepre_tv);
        countryTextView = findViewById(R.id.country_tv);
        phoneEditText = findViewById(R.id.phone_et);
        smsCodeEditText = findViewById(R.id.sms_verify_code_et);
        loginButton = findViewById(R.id.login_btn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_device;
    }

    /**
     * Opens the country list with EXTRA_TYPE 1; the choice comes back through onActivityResult
     * under countryRequestCode.
     */
    public void countryLLOnClick(View view) {
        Intent intent = new Intent(this, CountryListActivity.class);
        intent.putExtra("EXTRA_TYPE", 1);
        startActivityForResult(intent, countryRequestCode);
    }

    public void loginOnClick(View view) {
        // Only the SMS code is trimmed; the phone number is validated as typed.
        String smsCode = smsCodeEditText.getText().toString().trim();
        String countryCode = telepreTextView.getText().toString();
        String phone = phoneEditText.getText().toString();

        // The phone number is checked first, so an invalid number with an empty code shows only
        // the phone error; both toasts last 2000 ms.
        if (!ValidationUtils.isValidPhone(this.countryCode, phone)) {
            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), 2000);
        } else if (smsCode.length() < 1) {
            ToastUtil.showToastText(getResources().getString(R.string.sms_verify_code), 2000);
        } else {
            // The details of request login
            login(smsCode);
        }
    }

    public void smsOnClick(View view) {
        String userPhone = phoneEditText.getText().toString().trim();
        String countryCode = telepreTextView.getText().toString().trim();
        // Here the trimmed prefix shown on screen is used for validation, and the same value is
        // sent as the nation number.
        if (!ValidationUtils.isValidPhone(countryCode, userPhone)) {
            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), 2000);
        } else {
            // The countdown starts before the request, so the button shows the remaining seconds
            // even while the request is in flight.
            startCountdown();
            requestSmsCode(userPhone, countryCode);
        }
    }

    /**
     * Request the sms verification code
     */
    private void requestSmsCode(String userPhone, String countryCode) {
        // The button stays disabled until the request succeeds or fails; the countdown keeps
        // disabling it on every tick until it runs out.
        smsButton.setEnabled(false);
        SmsVerificationCodeParam smsVerificationCodeParam = new SmsVerificationCodeParam();
        smsVerificationCodeParam.setStreamNo(SerialNumberUtil.getStreamNo());
        smsVerificationCodeParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        smsVerificationCodeParam.setLangType(LocaleUtils.getLocaleTag());
        smsVerificationCodeParam.setPhone(userPhone);
        smsVerificationCodeParam.setNationNum(countryCode);
        // The business type is a fixed server value for this request.
        smsVerificationCodeParam.setBusinessType("2");
        smsVerificationCodeParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);

        AppLogger.traceMsg(smsVerificationCodeParam.toString());

        // The call runs off the main thread and delivers on it, rejects error results through
        // checkResultTransformer, and is dropped when the activity is destroyed.
        CloudApi.getInstance().sendSmsVerificationCode(smsVerificationCodeParam)
                .compose(RxTransformers.<BaseResponseData>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<BaseResponseData>getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber(mBaseActivity) {

                    @Override
                    protected void _onNext(Object obj) {
                        BaseResponseData respData = (BaseResponseData) obj;
                        handleSmsResponse(respData);
                    }

                    protected void handleSmsResponse(BaseResponseData respData) {
                        // Re-enables the button as soon as the server answers; the next countdown
                        // tick disables it again while seconds remain.
                        smsButton.setEnabled(true);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        smsButton.setEnabled(true);
                        // The error code is handed to the shared handler after the button is
                        // restored, so the user can retry once the countdown ends.
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        AppLogger.traceMsg("onFailed :resultCode:  " + resultCode + " resultDesc: " + resultDesc);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result overwrites the three country fields, whatever the request code; the
        // labels and stored preferences are updated only for countryRequestCode.
        if (data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            countryIso2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            AppLogger.traceMsg(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + countryIso2 + ", resultCode:" + resultCode + ", requestCode:" + requestCode);
            switch (requestCode) {
                case countryRequestCode:
                    telepreTextView.setText(countryCode);
                    countryTextView.setText(countryName);
                    // Saves the choice under "KEY_COUNTRY_CODE" and "KEY_COUNTRY_NAME" in the
                    // current preferences.
                    PreferenceHelper.saveStringToCurrentPref(this, "KEY_COUNTRY_CODE", countryCode);
                    PreferenceHelper.saveStringToCurrentPref(this, "KEY_COUNTRY_NAME", countryName);
                    break;
                default:
                    break;
            }
        }
    }

    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The task runs on the Timer's own thread with no initial delay and a 1000 ms period, so
        // every view change is posted to the button's UI thread. Starting from 60, the first tick
        // shows 60 and leaves 59, and the tick that shows 1 leaves 0. The next tick sees 0, resets
        // the count to 60, cancels the timer and restores the button. That makes 61 ticks in about
        // 60 seconds.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdownSeconds <= 0) {
                    countdownSeconds = 60;
                    countdownTimer.cancel();
                    smsButton.post(new Runnable() {
                        @Override
                        public void run() {
                            smsButton.setText(getString(R.string.get_sms_verify_code));
                            smsButton.setEnabled(true);
                        }
                    });
                } else {
                    // Post-decrement: the displayed value is the count before this tick, captured
                    // in a final local for the posted Runnable.
                    final int seconds = countdownSeconds--;
                    smsButton.post(new Runnable() {
                        @Override
                        public void run() {
                            smsButton.setText(String.format(getString(R.string.again_get_verify_code), seconds));
                            smsButton.setEnabled(false);
                        }
                    });
                }
                AppLogger.traceMsg("countdown : " + countdownSeconds);
            }
        }, 0, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs in in the background and stores the result from the response.
     */
    private void login(String smsCode) {
        // The button stays disabled until a failure path re-enables it or a successful login
        // leaves the screen.
        loginButton.setEnabled(false);
        LoginParam loginParam = new LoginParam();
        loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // The plain credential is openId|userCode|IMEI|autoRegisterFlag|smsCode, RSA-encrypted
        // with PUBLIC_KEY and then Base64-encoded into reqStr.
        String code = LoginConfig.getInstance().getOpenId() + "|" + LoginConfig.getInstance().getUserCode() + "|" + DeviceInfo.getImei() + "|" + LoginConfig.getInstance().getAutoRegisterFlag() + "|" + smsCode;
        String st0 = null;
        try {
            st0 = CryptoUtils.base64Encode(CryptoUtils.encryptByPublicKey(CryptoUtils.getPublicKey(PUBLIC_KEY),
                    code.getBytes())).trim();
        } catch (Exception e1) {
            e1.printStackTrace();
            loginButton.setEnabled(true);
            return;
        }
        loginParam.setReqStr(st0);

        AppLogger.traceMsg(loginParam.toString());
        // This chain has no checkResultTransformer, so success is decided in handleLoginResponse
        // by comparing the result code.
        CloudApi.getInstance().login(loginParam)
                .compose(RxTransformers.<LoginFb>getInstance().ioToMainTransformer())
                .compose(LifecycleBinder.bind(this).<LoginFb>untilDestroy())
                .subscribe(new ProgressSubscriber(mBaseActivity) {

                    @Override
                    protected void _onNext(Object obj) {
                        LoginFb loginFb = (LoginFb) obj;
                        handleLoginResponse(loginFb);
                    }

                    protected void handleLoginResponse(LoginFb loginFb) {

                        // Only the result code "00000000" is treated as success; any other code
                        // goes to ServerErrorHandler.handleServerError.
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            AppLogger.traceMsg("loginFb" + loginFb.toString());
                            try {
                                String s = loginFb.getData();
                                // The data is decrypted with the same public key and then
                                // Base64-decoded. If this throws, the exception is only printed
                                // and the undecrypted data is parsed below.
                                String decrypt = CryptoUtils.decryptByPublicKey(CryptoUtils.getPublicKey(PUBLIC_KEY), s);
                                String decryptData = new String(CryptoUtils.base64Decode(decrypt));
                                loginFb.setData(decryptData);
                                Log.i("HomeActivity", "LoginFb decrypted");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String sLoginFb = loginFb.getData();
                            // The decrypted data is split on "|", read as customer id, access
                            // token and password, and any extra fields are ignored. For example,
                            // "c1|t1|p1" fills all three. A reply with fewer than three fields
                            // re-enables the button and logs instead.
                            String spLoginFb[] = sLoginFb.split("\\|");
                            if (spLoginFb.length >= 3) {
                                LoginResult.DataBean dataBean = new LoginResult.DataBean();
                                dataBean.setLoginCustmerid(spLoginFb[0]);
                                dataBean.setAccessToken(spLoginFb[1]);
                                dataBean.setPassword(spLoginFb[2]);
                                PreferenceHelper.setUserConfigName(dataBean.getLoginCustmerid());
                                UserInfo.getInstance().setAccessToken(dataBean.getAccessToken());
                                UserInfo.getInstance().setUserId(dataBean.getLoginCustmerid());
                                UserInfo.getInstance().setUserPassword(dataBean.getPassword());

                                UserInfo.getInstance().setUserName(userName);
                                // This second call replaces the password just taken from the
                                // response with the "passwd" extra from the intent.
                                UserInfo.getInstance().setUserPassword(password);
                                UserInfo.getInstance().setCountryCode(countryCode);
                                UserInfo.getInstance().setCountryName(countryName);
                                UserInfo.getInstance().setIso2(countryIso2);
                                UserInfo.getInstance().setLoggedIn(true);
                                UserInfo.getInstance().setLoginType(loginType);
                                // User info is queried once the session fields are set, because
                                // the query may read them from UserInfo.
                                PaygManager.queryUserInfo();
                                // A non-zero ROM language sends the user to the setup-finish
                                // screen. Otherwise Home opens, and both LoginActivity and this
                                // screen finish, so back does not return to login.
                                if (SystemConfig.getInstance().getRomLanguage() != 0) {
                                    SkipUtil.skipToSetupFinish(SwitchDeviceActivity.this);
                                } else {
                                    startActivity(new Intent(SwitchDeviceActivity.this, HomeActivity.class));
                                    ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                                    finish();
                                }
                            } else {
                                loginButton.setEnabled(true);
                                AppLogger.traceMsg("login response data incomplete");
                            }

                        } else {
                            loginButton.setEnabled(true);
                            ServerErrorHandler.handleServerError(loginFb);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        loginButton.setEnabled(true);
                        AppLogger.traceMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                        // For code "110999404" the toast depends on connectivity: with no network
                        // it shows the message for "110999404", and otherwise the one for
                        // "404999404". The general handler below then runs for every code, this
                        // one included.
                        if (resultCode.equalsIgnoreCase("110999404")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        }
                        ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                    }
                });
    }
}
