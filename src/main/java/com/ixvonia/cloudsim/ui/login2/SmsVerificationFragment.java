/*
 * Shows the SMS code entry screen in the login and registration flow, with a resend link that asks
 * the server for a code and then counts down for 60 seconds. A Timer ticks once a second on a
 * background thread, posts each label change to the view, and saves the remaining seconds and the
 * time of the tick to preferences. initData reads those saved values, so a countdown still running
 * when the screen was left resumes when it is opened again. The action argument decides the
 * business type sent with the request, and which password screen the next button opens.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.PinView;

import java.util.Timer;
import java.util.TimerTask;

public class SmsVerificationFragment extends BaseFragment {

    /**
     * Only one timer runs at a time: startCountDown cancels the old one before making a new one,
     * and onDestroyView cancels it when the view goes away.
     */
    private Timer countDownTimer;
    private View nextButton;
    private TextView resendCodeView;
    private PinView codeInput;
    private String phoneType = "PHONE";
    /**
     * Set on the calling thread in startCountDown and read and lowered on the timer thread;
     * volatile makes the new start value visible to the timer.
     */
    private volatile int countDownSeconds = 60;
    /**
     * These three hold the current time and the saved tick time and seconds, and are used only by
     * initData to work out how much of an old countdown is left.
     */
    private long currentMillis;
    private long lastCountMillis;
    private int lastCountDown;
    private String action;
    /**
     * Business type sent with the SMS request; initData sets it from the action before any resend
     * can happen.
     */
    private String smsType = "1";

    public static SmsVerificationFragment newInstance(String phoneType, String userName, String userTelpre,
                                                      String user_randomId, String user_pic_random_code, String action) {
        SmsVerificationFragment fragment = new SmsVerificationFragment();
        Bundle args = new Bundle();
        args.putString("PHONE", phoneType);
        args.putString("user_name", userName);
        args.putString("user_telpre", userTelpre);
        args.putString("user_randomId", user_randomId);
        args.putString("user_pic_random_code", user_pic_random_code);
        // The action must not be null, because initData and the next click both call equals on it.
        args.putString("com.ixvonia.sms.action", action);
        fragment.setArguments(args);
        return fragment;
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
    protected void initData() {
        action = getArguments().getString("com.ixvonia.sms.action");
        // Keeps the default "PHONE" when the argument is missing.
        phoneType = getArguments().getString("PHONE", phoneType);
        resendCodeView.setText(getString(R.string.get_sms_verify_code));
        currentMillis = System.currentTimeMillis();
        lastCountMillis = PreferenceHelper.getLongFromCurrentPref(mActivity, "last_count_mills");
        lastCountDown = PreferenceHelper.getIntFromPref(mActivity, "last_count_down");
        AppLogger.traceMsg("currentCountMills:" + currentMillis + " | lastCountMills" + lastCountMillis + " | lastCountDown" + lastCountDown);
        // resume a countdown that was still running when the screen was left
        if (lastCountDown > 0) {
            // Seconds since the last saved tick, cut down to whole seconds. Example: 40 seconds
            // left, saved 15 seconds ago, gives diffCount 15, and 15 < 40 resumes at 25; if 45
            // seconds had passed, nothing resumes and the link stays enabled.
            int diffCount = (int) ((currentMillis - lastCountMillis) / 1000);
            AppLogger.traceMsg("diffCount:" + diffCount);
            if (diffCount < lastCountDown) {
                resendCodeView.setEnabled(false);
                startCountDown(lastCountDown - diffCount);
            }
        }
            // Registration sends "1", find-password sends "2", and any other action sends "0".
            if (action.equals("com.ixvonia.sms.phone.regist")){
                smsType = "1";
            }else if (action.equals("com.ixvonia.sms.phone.find.password")){
                smsType = "2";
            }else {
                smsType = "0";
            }
    }


    @Override
    protected void initEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String smsCode = codeInput.getCode();
                // The button only becomes clickable once the code has 6 characters, so this toast
                // covers an empty code only if the button is reached some other way.
                if (smsCode.length() < 1) {
                    ToastUtil.showToastText(getResources().getString(R.string.sms_verify_code), 2000);
                } else {
                    // Registration goes to SetPasswordFragment2 with the random id and picture
                    // code as well; every other action goes to SetPasswordFragment with only phone
                    // type, user name, country prefix and code.
                    if (action.equals("com.ixvonia.sms.phone.regist")) {
                        start(SetPasswordFragment2.newInstance(phoneType,
                                getArguments().getString("user_name"),
                                getArguments().getString("user_telpre"),
                                smsCode,
                                getArguments().getString("user_randomId"),
                                getArguments().getString("user_pic_random_code")));
                    } else {
                        start(SetPasswordFragment.newInstance(phoneType,
                                getArguments().getString("user_name"),
                                getArguments().getString("user_telpre"),
                                smsCode));
                    }
                }
            }
        });

        resendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        codeInput.setmOnCodeChanged(new PinView.OnCodeChangedListener() {
            @Override
            public void onCodeChanged(String code) {
                // Fewer than 6 characters keeps the button gray and unclickable; 6 or more enables
                // it.
                if (6 > code.length()) {
                    nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
                    nextButton.setClickable(false);
                } else {
                    nextButton.setBackgroundResource(R.drawable.btn_pay_green);
                    nextButton.setClickable(true);
                }
            }
        });

        // Set after setOnClickListener, which would otherwise leave the button clickable before
        // any code is typed.
        nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
        nextButton.setClickable(false);
    }

    @Override
    protected void initViews(View rootView) {
        nextButton = rootView.findViewById(R.id.btn_next);
        resendCodeView = rootView.findViewById(R.id.code_action_content);
        codeInput = rootView.findViewById(R.id.et_sms_verify_code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_verification;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts, or restarts, a countdown from the given number of seconds, replacing any timer
     * already running.
     */
    private void startCountDown(int time) {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new Timer();
        countDownSeconds = time;
        // First tick runs at once, then every 1000 ms. Example with 60: the ticks at 0 to 59
        // seconds show 60 down to 1, and the tick at 60 seconds reads 0, stops the timer and
        // re-enables the link.
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final int remaining = countDownSeconds;
                if (remaining <= 0) {
                    countDownTimer.cancel();

                    // The task runs on the Timer's thread, so every label change is posted to the
                    // view to run on the UI thread.
                    resendCodeView.post(new Runnable() {
                        @Override
                        public void run() {
                            resendCodeView.setText(getString(R.string.get_sms_verify_code));
                            resendCodeView.setEnabled(true);
                        }
                    });
                } else {
                    // The value shown is the one read before this decrement, so the label always
                    // shows the number of seconds the tick started with.
                    countDownSeconds = remaining - 1;
                    resendCodeView.post(new Runnable() {
                        @Override
                        public void run() {
                            resendCodeView.setText(String.format(getString(R.string.again_get_verify_code), remaining));
                            resendCodeView.setEnabled(false);
                        }
                    });
                }
                // Saved on every tick, including the final 0, so a finished countdown is saved as
                // 0 and initData will not resume it.
                PreferenceHelper.saveIntToCurrentPref(mActivity, "last_count_down", remaining);
                PreferenceHelper.saveLongToCurrentPref(mActivity, "last_count_mills", System.currentTimeMillis());
                AppLogger.traceMsg("LAST_COUNT_MILLS:" + PreferenceHelper.getLongFromCurrentPref(mActivity, "last_count_mills"));
            }
        }, 0, 1000);
    }

    private void requestSmsCode() {
        // Disabled while the request is in flight so repeated taps send one request; success keeps
        // it disabled through the countdown, and an error enables it again.
        resendCodeView.setEnabled(false);
        //请求验证码code
        SmsVerificationCodeParam param = new SmsVerificationCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPhone(getArguments().getString("user_name"));
        param.setNationNum(getArguments().getString("user_telpre"));
        // Uses the business type initData took from the action.
        param.setBusinessType(smsType);
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        AppLogger.traceMsg(param.toString());
        // The response passes through the project's result checks and is tied to this fragment's
        // lifecycle; a ProgressSubscriber tied to the host activity receives it.
        CloudApi.getInstance().sendSmsVerificationCode(param)
                .compose(RxTransformers.<BaseResponseData>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<BaseResponseData>getInstance().checkResultTransformer())
                .compose(LifecycleBinder.<BaseResponseData>bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {

                    @Override
                    protected void _onNext(BaseResponseData baseResultData) {
                        onSuccess(baseResultData);
                    }

                    protected void onSuccess(BaseResponseData baseResultData) {
                        AppLogger.traceMsg("onSuccess : " + baseResultData);
                        // A fresh 60 second countdown starts only once the server accepts the
                        // request.
                        startCountDown(60);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        resendCodeView.setEnabled(true);
                        // This code shows the server's description in a dialog, and its button
                        // pops the host only when it is a BaseActivity.
                        if (resultCode.equalsIgnoreCase("01020040")) {
                            DialogUtils.showToastMultipleDialog(SmsVerificationFragment.this.mActivity, resultDesc, new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick() {
                                    if (SmsVerificationFragment.this.mActivity instanceof BaseActivity) {
                                        ((BaseActivity) SmsVerificationFragment.this.mActivity).pop();
                                    }
                                }
                            });
                        } else if (!resultCode.equalsIgnoreCase("110999404")
                                && !resultCode.equalsIgnoreCase("110999999")) {
                            // Codes other than the three handled here go to the shared server
                            // error handler.
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        } else {
                            // For the two codes excluded above, the toast depends on whether the
                            // device has a network connection.
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                            }
                        }
                        AppLogger.traceMsg("onFailed : resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so its ticks stop posting to and saving from a destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
