/*
 * Final email-registration step: loads a picture captcha, takes the typed code and submits
 * registration using the name, password and country from the intent. Each captcha load stores its
 * randomId in pictureCodeToken, and the submission sends that token together with the typed code.
 * A load therefore has to succeed before a registration can pair with an image. On success the
 * login and register screens are closed and ActivateAccountActivity opens with the returned
 * customerId. registerOnClick and pictureCodeOnclick are not attached in initEvent; their public
 * View-argument form is what a layout's android:onClick attribute calls.
 */
package com.ixvonia.cloudsim.ui.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.BitmapUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.view.ClearEditText;

public class EmailVerifyCodeActivity extends BaseActivity{
    private ImageView pictureCodeImage;
    private ClearEditText pictureCodeInput;
    private TextView pictureCodeText;
    private Button registerButton;
    private String userName;
    private String passwd;
    /**
     * Always set to "EMAIL" in initData and sent as the register type.
     */
    private String loginType;
    private String registerCountry;
    /**
     * The randomId of the most recently loaded captcha. It is null until a load succeeds and is
     * replaced on each reload, so the typed code is always sent with the latest image's id.
     */
    private String pictureCodeToken;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.verify_code);
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            setRightTextShow(true);
            setRight(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipUtil.skipToSetupFinish(EmailVerifyCodeActivity.this);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {return R.layout.activity_email_verify_code;}

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginType = "EMAIL";
        userName = getIntent().getStringExtra("userName");
        passwd = getIntent().getStringExtra("passwd");
        // The register country arrives under the intent key "ios2" and is passed unchanged into
        // RegisterParam.
        registerCountry = getIntent().getStringExtra("ios2");
        AppLogger.debugMsg("  mUserName : " + userName);
        // Type 0 means a failed first load shows the "get picture code" prompt rather than the
        // reload prompt.
        loadPictureCode(0);
    }

    @Override
    protected void initView() {
        pictureCodeImage = (ImageView) findViewById(R.id.picture_verify_code_iv);
        pictureCodeText = (TextView) findViewById(R.id.picture_verify_code_tv);
        pictureCodeInput = (ClearEditText) findViewById(R.id.picture_random_code_et);
        registerButton = (Button) findViewById(R.id.register_btn);
    }

    @Override
    protected void initEvent() {
    }

    public void registerOnClick(View view) {
        // The input is trimmed, so whitespace-only input counts as empty. It then triggers the
        // toast and no request is sent.
        String randomCode = pictureCodeInput.getText().toString().trim();
        if (randomCode.length() < 1) {
            ToastUtil.showToastText(getResources().getString(R.string.picture_verify_code), 2000);
            return;
        }
        submitRegistration(randomCode);
    }

    public void pictureCodeOnclick(View view) {
        // Type 1 makes a failed load show state 3, the reload prompt.
        loadPictureCode(1);
    }

    // type: 0 = first load, 1 = reload on click
    private void loadPictureCode(final int type) {
        // The image stays disabled while a load is in flight, so taps cannot start overlapping
        // loads. Both the success and error paths enable it again.
        pictureCodeImage.setEnabled(false);
        PicRandomCodeParam picRandomCodeParam=new PicRandomCodeParam();
        picRandomCodeParam.setStreamNo(SerialNumberUtil.getStreamNo());
        picRandomCodeParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        picRandomCodeParam.setLangType(LocaleUtils.getLocaleTag());
        AppLogger.debugMsg(picRandomCodeParam.toString());

        CloudApi.getInstance().getPicRandomCode(picRandomCodeParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(mBaseActivity).untilDestroy())
                .subscribe(new ProgressSubscriber<PicRandomCodeResponse>(mBaseActivity) {
                    @Override
                    protected void _onNext(PicRandomCodeResponse response) {
                        handleResponse(response);
                    }

                    protected void handleResponse(PicRandomCodeResponse response) {
                        AppLogger.debugMsg("onSuccess : " + response);
                        pictureCodeImage.setEnabled(true);
                        // The token is stored even when the image fails to decode, so a submit can
                        // still carry this id.
                        pictureCodeToken = response.getData().getRandomId();
                        // A null bitmap counts as a failed image. For example, a reload (type 1)
                        // that yields null shows state 3, and a first load (type 0) shows state 0.
                        Bitmap bm = BitmapUtils.decodeBase64Bitmap(response.getData().getImageData());
                        if (bm != null && pictureCodeImage != null) {
                            showPictureCodeState(2);
                            pictureCodeImage.setImageBitmap(bm);
                        } else {
                            if (type == 0) {
                                showPictureCodeState(0);
                            } else if (type == 1) {
                                showPictureCodeState(3);
                            } else {
                                showPictureCodeState(0);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // The prompt is restored by type before the error toast, so the text stays
                        // tappable for another attempt.
                        pictureCodeImage.setEnabled(true);
                        if (type == 0) {
                            showPictureCodeState(0);
                        } else if (type == 1) {
                            showPictureCodeState(3);
                        } else {
                            showPictureCodeState(0);
                        }
                        // Uses the same mapping as the other requests: two codes are checked
                        // against network connectivity, and all others go to ServerErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                AppLogger.debugMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                AppLogger.debugMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    private void submitRegistration(String randomCode) {
        // The button stays disabled until a response arrives and both handlers re-enable it, which
        // prevents duplicate submissions while one is pending.
        registerButton.setEnabled(false);
        RegisterParam registerParam = new RegisterParam();
        registerParam.setStreamNo(SerialNumberUtil.getStreamNo());
        registerParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        registerParam.setLangType(LocaleUtils.getLocaleTag());
        registerParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        registerParam.setRegisterType(loginType);
        registerParam.setUserCode(userName);
        registerParam.setChannelType("DSDS");
        // The password is sent as PasswordEncoder.encode(passwd), not as it came from the intent.
        registerParam.setPassword(PasswordEncoder.encode(passwd));
        // Holds whatever the last successful captcha load stored, and is null if none has
        // succeeded.
        registerParam.setRandomId(pictureCodeToken);
        registerParam.setRandomCode(randomCode);
        registerParam.setRegisterCountry(registerCountry);
        AppLogger.debugMsg(registerParam.toString());
        //提交注册请求
        CloudApi.getInstance().submitRegister(registerParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(mBaseActivity).untilDestroy())
                .subscribe(new ProgressSubscriber<RegisterResponse>(mBaseActivity) {
                    @Override
                    protected void _onNext(RegisterResponse response) {
                        handleResponse(response);
                    }

                    protected void handleResponse(RegisterResponse response) {
                        registerButton.setEnabled(true);
                        // Names containing "@vendor.example" are tracked with only that string as
                        // the label; every other name is tracked in full.
                        if(userName.contains("@vendor.example")){
                            MtaTracker.trackEvent(EmailVerifyCodeActivity.this,"event002","@vendor.example");
                        }else {
                            MtaTracker.trackEvent(EmailVerifyCodeActivity.this,"event002",userName);
                        }
                        AppLogger.debugMsg(response.toString());
                        // Steps run in this order: close LoginActivity, start activation with
                        // customerId and userName, finish this screen, then close both register
                        // containers. RegisterActivity and EmailRegisterActivity each add
                        // themselves to ActivityStack in initData, which is what lets them be
                        // found here.
                        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                        Intent intent = new Intent(EmailVerifyCodeActivity.this, ActivateAccountActivity.class);
                        intent.putExtra("customerId", response.getData().getCustomerId());
                        intent.putExtra("userName", userName);
                        startActivity(intent);
                        finish();

                        ActivityStack.getInstance().finishActivityByClass(RegisterActivity.class);
                        ActivityStack.getInstance().finishActivityByClass(EmailRegisterActivity.class);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // The button is re-enabled before any error message, so the user can retry
                        // with a corrected code.
                        registerButton.setEnabled(true);
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                AppLogger.debugMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                AppLogger.debugMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                        AppLogger.debugMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 0 = prompt, 1 = loading, 2 = image shown, 3 = prompt to reload
    private void showPictureCodeState(int state) {
        // The image is visible only in state 2. States 0, 1 and 3 hide it and show the text view
        // with their own string, and any other value leaves the views unchanged.
        switch (state) {
            case 0: {
                pictureCodeImage.setVisibility(View.INVISIBLE);
                pictureCodeText.setVisibility(View.VISIBLE);
                pictureCodeText.setText(R.string.get_picture_code);
            }
            break;
            case 1: {
                pictureCodeImage.setVisibility(View.INVISIBLE);
                pictureCodeText.setVisibility(View.VISIBLE);
                pictureCodeText.setText(R.string.loading);
            }
            break;
            case 2: {
                pictureCodeImage.setVisibility(View.VISIBLE);
                pictureCodeText.setVisibility(View.INVISIBLE);
            }
            break;
            case 3: {
                pictureCodeImage.setVisibility(View.INVISIBLE);
                pictureCodeText.setVisibility(View.VISIBLE);
                pictureCodeText.setText(R.string.re_get_picture_code);
            }
            break;
        }
    }
}
