/*
 * Runs the code-entry step of phone registration: it shows the number and country code handed in
 * through newInstance, fetches a picture code, lets the user request an SMS code, and submits the
 * registration. initViews must bind the views before initData and initEvent run, since both
 * dereference them. loadPictureCode stores randomId, which register later sends with the typed
 * picture code. requestSmsCode starts a 60-second Timer countdown on success; countdownTimer and
 * secondsLeft are touched only on the UI thread, and onDestroy cancels the timer. A successful
 * register closes the login and register screens and opens LoginActivity or
 * ActivateAccountActivity, depending on registerType.
 */
package com.ixvonia.cloudsim.ui.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BitmapUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Desc: 验证码界面
 */
public class VerifyCodeFragment extends BaseFragment {

    private String userName;
    private String password;
    private String countryCode;
    /**
     * Null until the first picture-code response arrives. Each later response overwrites it, and a
     * failed reload keeps the previous id.
     */
    private String randomId;
    /**
     * Set to PHONE in initData. It decides which rows are visible, which codes are required,
     * whether msgCode is sent and where a successful register navigates.
     */
    private String registerType;
    private String registerCountry;

    private TextView countryCodeTv;
    private TextView phoneTv;
    /**
     * The live countdown timer, or null when none runs. Ticks compare against it, so queued ticks
     * from a replaced or cancelled timer do nothing.
     */
    private Timer countdownTimer;
    private TextView smsButton;
    private TextView registerButton;
    private TextView pictureVerifyCodeTv;
    private ClearEditText smsVerifyCodeEt;
    private ClearEditText pictureRandomCodeEt;
    private ImageView pictureVerifyCodeIv;
    private RelativeLayout picCodeLayout;
    /**
     * The number shown on the next tick. startCountdown resets it to 60, and setting it to 0 makes
     * the next tick end the countdown.
     */
    private int secondsLeft = 60;

    private LinearLayout lineView;
    private LinearLayout smsLayout;
    /**
     * Stores the arguments under the keys telPre, userName, passwd and ios2, which initData reads
     * back, so the keys must change together. phone becomes the country code and ios2 the register
     * country.
     */
    public static VerifyCodeFragment newInstance(String phone,String name,String pass,String ios2) {
        Bundle bundle = new Bundle();
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        bundle.putString("telPre", phone);
        bundle.putString("userName", name);
        bundle.putString("passwd", pass);
        bundle.putString("ios2", ios2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        registerType = "PHONE";
        countryCode =getArguments().getString("telPre");
        userName = getArguments().getString("userName");
        password = getArguments().getString("passwd");
        registerCountry = getArguments().getString("ios2");

        // The password is replaced by *** in this log line, as in RegisterParam.toString.
        AppLogger.traceMsg("mTelPre : " + countryCode + "  mUserName : " + userName + "  mPasswd : ***" + " ios2 : " + registerCountry);

        // A country code of 86 is shown as (+86).
        countryCodeTv.setText("(+"+countryCode+")");
        phoneTv.setText(userName);
        updateViewsForType(registerType);


        // Mode 1 means a failed load leaves the retry label (state 3) rather than the first-load
        // label.
        loadPictureCode(1);
    }

    /**
     * Only the exact value PHONE shows the country code, divider and SMS row; any other value
     * hides all three. The parameter must be non-null because equals is called on it.
     */
    private void updateViewsForType(String registerType) {
        if (registerType.equals("PHONE")){
            countryCodeTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            smsLayout.setVisibility(View.VISIBLE);
        }else {
            countryCodeTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            smsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so input made only of spaces counts as empty.
                String smsVerifyCode = smsVerifyCodeEt.getText().toString().trim();
                String pictureCode = pictureRandomCodeEt.getText().toString().trim();
                // For PHONE both codes are required and the SMS code is checked first, so when
                // both are empty only the SMS toast appears. Other types need only the picture
                // code.
                if (registerType.equals("PHONE")) {
                    if (smsVerifyCode.length() < 1) {
                        ToastUtil.showToastText(getResources().getString(R.string.sms_verify_code),
                                2000);
                        return;
                    }
                    if (pictureCode.length() < 1) {
                        ToastUtil.showToastText(getResources().getString(R.string.picture_verify_code),
                                2000);
                        return;
                    }
                } else {
                    if (pictureCode.length() < 1) {
                        ToastUtil.showToastText(getResources().getString(R.string.picture_verify_code),
                                2000);
                        return;
                    }
                }
                register(smsVerifyCode, pictureCode);
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        pictureVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPictureCode(1);
            }
        });
    }

    /**
     * showLoading picks the failure state: 1 gives state 3, while 0 and any other value give state
     * 0. The image stays disabled for the whole request, so taps cannot start a second load until
     * the response or error handler enables it again.
     */
    private void loadPictureCode(final int showLoading) {
        setPictureState(1);
        pictureVerifyCodeIv.setEnabled(false);
        PicRandomCodeParam param = new PicRandomCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        AppLogger.traceMsg(param.toString());
        // The picture code comes through CloudApi.confirmPasswordReset, and _onNext casts its
        // result to PicRandomCodeResponse, so that call must emit that type.
        CloudApi.getInstance().confirmPasswordReset(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        PicRandomCodeResponse picRandomCodeResponse = (PicRandomCodeResponse) o;
                        handleResponse(picRandomCodeResponse);
                    }

                    protected void handleResponse(PicRandomCodeResponse data) {
                        AppLogger.traceMsg("onSuccess : " + data);
                        pictureVerifyCodeIv.setEnabled(true);
                        // randomId is stored before the image is decoded, so it is kept even when
                        // decoding fails.
                        randomId = data.getData().getRandomId();

                        String base64String = data.getData().getRandomCodeImage();
                        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(base64String);
                        // A null bitmap from decodeBase64Bitmap is handled like a request error,
                        // using the same showLoading mapping as _onError.
                        if (bitmap == null || pictureVerifyCodeIv == null) {
                            if (showLoading == 0) {
                                setPictureState(0);
                            } else if (showLoading == 1) {
                                setPictureState(3);
                            } else {
                                setPictureState(0);
                            }
                        } else {
                            setPictureState(2);
                            pictureVerifyCodeIv.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        pictureVerifyCodeIv.setEnabled(true);
                        if (showLoading == 0) {
                            setPictureState(0);
                        } else if (showLoading == 1) {
                            setPictureState(3);
                        } else {
                            setPictureState(0);
                        }
                        // Both of these codes lead to a connectivity check: offline shows the
                        // message for 110999404, online shows the one for 404999404. All other
                        // codes go to ServerErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"),
                                        0);
                            } else {
                                AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"),
                                        0);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    /**
     * The button is disabled before sending so repeated taps cannot send several requests. Success
     * hands control to startCountdown, which keeps it disabled, while an error enables it again.
     */
    private void requestSmsCode() {
        smsButton.setEnabled(false);
        SmsVerificationCodeParam param = new SmsVerificationCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        // The entered user name is sent as the phone number and the country code as the nation
        // number.
        param.setPhone(userName);
        param.setNationNum(countryCode);
        param.setBusinessType("1");
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        AppLogger.traceMsg(param.toString());
        CloudApi.getInstance().sendSmsVerificationCode(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        BaseResponseData baseResponseData = (BaseResponseData) o;
                        handleResponse(baseResponseData);
                    }

                    protected void handleResponse(BaseResponseData data) {
                        AppLogger.traceMsg("onSuccess : " + data);
                        startCountdown();
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {//短信发送错误码处理
                        smsButton.setEnabled(true);
                        // This one code shows the server's own description in a dialog whose
                        // callback does nothing, instead of going to the generic handler.
                        if (resultCode.equalsIgnoreCase("01020040")) {
                            DialogUtils.showToastMultipleDialog(mActivity, resultDesc, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick() {

                                }
                            });
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                        AppLogger.traceMsg("onFailed : resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }

                });
    }

    /**
     * 注册
     *
     * @param msgCode    短信校验码
     * @param randomCode 图形校验码
     */
    private void register(String msgCode, String randomCode) {
        // The password is encoded with PasswordEncoder before it goes into the request. randomId
        // is whatever the last picture-code load stored, so it must match the image the user read.
        RegisterParam param = new RegisterParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setRegisterType(registerType);
        param.setUserCode(userName);
        param.setChannelType("DSDS");
        param.setCountryCode(countryCode);
        param.setPassword(PasswordEncoder.encodePassword(password));
        param.setRandomId(randomId);
        param.setRandomCode(randomCode);
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setRegisterCountry(registerCountry);
        // msgCode is added only for PHONE; otherwise it stays null in the request.
        if (registerType.equals("PHONE")) {
            param.setMsgCode(msgCode);
        }
        AppLogger.traceMsg(param.toString());
        CloudApi.getInstance().submitRegister(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        RegisterResponse registerResponse = (RegisterResponse) o;
                        handleResponse(registerResponse);
                    }

                    protected void handleResponse(RegisterResponse data) {
                        // Both login screens are finished first, then the next screen is started,
                        // and RegisterActivity is finished last in both branches.
                        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                        ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
                        if (registerType.equals("PHONE")) {
                            // Preferences and login type are set before LoginActivity starts, and
                            // FROM_OTHER is passed as the origin extra.
                            PreferenceHelper.setUserConfigName("default_user_config");
                            UserInfo.getInstance().setLoginType("PHONE");
                            ToastUtil.showToastText(getString(R.string.register_successful),
                                    2000);
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
                            startActivity(intent);
                        } else {
                            // Other register types go to ActivateAccountActivity, passing the
                            // server's customerId and the user name as the extras customerId and
                            // userName.
                            Intent intentActivateAccount = new Intent(mActivity, ActivateAccountActivity.class);
                            intentActivateAccount.putExtra("customerId", data.getData().getCustomerId());
                            intentActivateAccount.putExtra("userName", userName);
                            startActivity(intentActivateAccount);
                        }
                        ActivityStack.getInstance().finishActivityByClass(RegisterActivity.class);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"),
                                        0);
                            } else {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"),
                                        0);
                            }
                            // If a countdown is running, its next tick sees zero, stops the timer
                            // and enables the SMS button again.
                            secondsLeft = 0;//不计时
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                        AppLogger.traceMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }
                });
    }

    /**
     * Cancels any earlier timer, resets the count and ticks every 1000 ms starting now. The first
     * tick shows 60 and drops the count to 59; the tick that shows 1 drops it to 0. The next tick,
     * about 60 seconds after the start, restores the label and enables the button.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        secondsLeft = 60;
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer thread only posts. The count, text and enabled state are all read
                // and changed on the UI thread.
                smsButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted by a timer that has since been replaced, or cleared by
                        // onDestroy, is dropped here because the field no longer holds that timer.
                        if (countdownTimer != timer) {
                            return;
                        }
                        // The count is reset to 60 and the field cleared, so a later
                        // startCountdown begins from a clean state.
                        if (secondsLeft <= 0) {
                            secondsLeft = 60;
                            timer.cancel();
                            countdownTimer = null;
                            smsButton.setText(getString(R.string.get_sms_verify_code));
                            smsButton.setEnabled(true);
                        } else {
                            smsButton.setText(String.format(
                                    getString(R.string.again_get_verify_code), secondsLeft));
                            secondsLeft--;
                            smsButton.setEnabled(false);
                        }
                        AppLogger.traceMsg("countdown : " + secondsLeft);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 0 shows the first-load label, 1 the loading label, 2 the image and 3 the retry label; other
     * values change nothing. INVISIBLE rather than GONE keeps each view's space, so the swap does
     * not shift the layout.
     */
    private void setPictureState(int state) {
        switch (state) {
            case 0:
                pictureVerifyCodeIv.setVisibility(View.INVISIBLE);
                pictureVerifyCodeTv.setVisibility(View.VISIBLE);
                pictureVerifyCodeTv.setText(R.string.get_picture_code);
                break;
            case 1:
                pictureVerifyCodeIv.setVisibility(View.INVISIBLE);
                pictureVerifyCodeTv.setVisibility(View.VISIBLE);
                pictureVerifyCodeTv.setText(R.string.loading);
                break;
            case 2:
                pictureVerifyCodeIv.setVisibility(View.VISIBLE);
                pictureVerifyCodeTv.setVisibility(View.INVISIBLE);
                break;
            case 3:
                pictureVerifyCodeIv.setVisibility(View.INVISIBLE);
                pictureVerifyCodeTv.setVisibility(View.VISIBLE);
                pictureVerifyCodeTv.setText(R.string.re_get_picture_code);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        // Every id must exist in fragment_verify_code, since the lookups are used without a null
        // check.
        countryCodeTv = view.findViewById(R.id.country_code_tv);
        phoneTv = view.findViewById(R.id.phone_tv);
        smsButton = view.findViewById(R.id.sms_tv);
        registerButton = view.findViewById(R.id.register_btn);
        pictureVerifyCodeTv = view.findViewById(R.id.picture_verify_code_tv);
        smsVerifyCodeEt = view.findViewById(R.id.sms_verify_code_et);
        pictureRandomCodeEt = view.findViewById(R.id.picture_random_code_et);
        pictureVerifyCodeIv = view.findViewById(R.id.picture_verify_code_iv);
        picCodeLayout = view.findViewById(R.id.relativeLayout_get_pic_code);
        lineView = view.findViewById(R.id.line_view);
        smsLayout = view.findViewById(R.id.sms_ll);

    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, and clearing the field makes any tick already posted
        // return at the identity check.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_code;
    }
}
