/*
 * Registers an account by email: the user enters an address and ticks the terms checkbox, the
 * server checks the address, and a picture captcha is then fetched and shown in a dialog. When the
 * user finishes typing the captcha, it is verified with the server. On success the fragment moves
 * on to SetPasswordFragment2, passing the email, the captcha id and the typed code. The captcha
 * fields (captchaKey, captchaCode, captchaDialog, captchaInput, captchaImage) are shared between
 * the network callbacks and the dialog callbacks, and a refresh reuses the open dialog's image
 * view. The view fields are assigned in initViews and read by initData, initEvent and the
 * callbacks, so they must be set before those run.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login2.SetPasswordFragment2;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeResponse;
import com.ixvonia.cloudsim.ui.register.WebFragment;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFbData;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.BitmapUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.view.BottomLineEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Screen fragment for the email branch of registration; links from it lead to phone registration,
 * email login and the two policy pages.
 */
public class EmailRegisterFragment extends BaseFragment {
    private BottomLineEditText emailInput;
    private TextView readPolicyText;
    private TextView nextButton;
    private CheckBox agreeCheckBox;
    /**
     * Mirrors the checkbox through its change listener; the next button refuses to proceed while
     * this is false.
     */
    private boolean agreeChecked = false;
    /**
     * Sent as the first argument to SetPasswordFragment2 once the captcha passes.
     */
    private String registerType = "EMAIL";
    /**
     * Read from the fragment arguments in initData; here it is only written to the log.
     */
    private String from;
    /**
     * Random id of the most recent captcha image; verifyUserCode sets it to "" before fetching,
     * and each successful captcha response overwrites it.
     */
    private String captchaKey;
    /**
     * Bound by the dialog's bindInputView callback; dismissCaptchaDialog sets it back to null, and
     * verifyCaptcha skips the refresh when it is null.
     */
    private EditText captchaInput;
    private String captchaCode;
    /**
     * Null means no captcha dialog is tracked; requestCaptcha then builds a new dialog instead of
     * swapping the image in an existing one.
     */
    private Dialog captchaDialog;
    /**
     * Set with captchaInput from the dialog callback, but not cleared on dismiss.
     */
    private ImageView captchaImage;
    private View goToPhoneRegisterView;
    private View goToEmailLoginView;


    @Override
    protected void initData() {
        // Unchecked state first, checked second, paired by index with the two colors below: hint
        // color while unchecked, green while checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.feedback_hint),
                getResources().getColor(R.color.press_green)
        };
        ColorStateList stateList = new ColorStateList(states, colors);
        agreeCheckBox.setButtonTintList(stateList);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments,
        // as newInstance does; the value may still be null.
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.debugMsg("from == null");
        } else {
            AppLogger.debugMsg("from == " + from);
        }

        // Runs after the views exist, because it writes to readPolicyText.
        setupPolicyText();
    }

    private void setupPolicyText() {
        final int linkColor = getResources().getColor(R.color.press_green);
        String commonText = getString(R.string.confirm_read_policy_treaty);
        String policyText1 = getString(R.string.user_treaty);
        String policyText2 = getString(R.string.and);
        String policyText3 = getString(R.string.privacy_policy);
        String fullText = commonText + policyText1 + policyText2 + policyText3;
        SpannableString spannableString = new SpannableString(fullText);
        int index = fullText.indexOf(policyText1);
        int endIndex = index + policyText1.length();
        // Tapping the treaty title opens the locale-specific treaty page; updateDrawState gives
        // the link the green color in place of the default link style.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openUserTreaty();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
                ds.setColor(linkColor);
                // A transparent highlight keeps the tapped link from showing the default highlight
                // color behind it.
                readPolicyText.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        };
        // The clickable span and the color span are both set over the same range with the same
        // flags.
        spannableString.setSpan(clickableSpan, index, endIndex, 33);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
        spannableString.setSpan(colorSpan, index, endIndex, 33);


        // index and endIndex are reused for the second title, the privacy policy, which was
        // appended last.
        index = fullText.indexOf(policyText3);
        endIndex = index + policyText3.length();
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
                ds.setColor(linkColor);
                readPolicyText.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        };
        spannableString.setSpan(clickableSpan2, index, endIndex, 33);
        colorSpan = new ForegroundColorSpan(linkColor);
        spannableString.setSpan(colorSpan, index, endIndex, 33);
        readPolicyText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        readPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Picks a bundled asset page and an online URL from the locale tag: zh-CN and zh-TW are
     * compared case-insensitively, and any other tag falls back to English. Both URLs go to
     * WebFragment.
     */
    private void openUserTreaty() {
        String langeuage = LocaleUtils.getLocaleTag();
        String url_local = null;
        String url_online = null;
        if (langeuage.equalsIgnoreCase("zh-CN")) {
            url_local = "file:///android_asset/user_treaty_zh_cn.html";
            url_online = NormalConst.USER_TREATY_CN_URL;
        } else if (langeuage.equalsIgnoreCase("zh-TW")) {
            url_local = "file:///android_asset/user_treaty_zh_tw.html";
            url_online = NormalConst.USER_TREATY_TW_URL;
        } else {
            url_local = "file:///android_asset/user_treaty_en.html";
            url_online = NormalConst.USER_TREATY_EN_URL;
        }
        AppLogger.debugMsg("langeuage :" + langeuage);
        AppLogger.debugMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);
        // Title and back icon are set on the host activity before the web fragment is pushed, so
        // the host must be a BaseActivity.
        WebFragment webFragment = WebFragment.newInstance(url_local,url_online);
        ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
        start(webFragment);
    }

    /**
     * Uses the same locale branching as openUserTreaty, but selects privacy-policy assets and URL
     * constants.
     */
    private void openPrivacyPolicy() {
        String langeuage = LocaleUtils.getLocaleTag();
        String url_local = null;
        String url_online = null;
        if (langeuage.equalsIgnoreCase("zh-CN")) {
            url_local = "file:///android_asset/privacy_policy_zh_cn.html";
            url_online = NormalConst.PRIVACY_POLICY_CN_URL;
        } else if (langeuage.equalsIgnoreCase("zh-TW")) {
            url_local = "file:///android_asset/privacy_policy_zh_tw.html";
            url_online = NormalConst.PRIVACY_POLICY_CN_URL;
        } else {
            url_local = "file:///android_asset/privacy_policy_en.html";
            url_online = NormalConst.PRIVACY_POLICY_EN_URL;
        }
        AppLogger.debugMsg("langeuage :" + langeuage);
        AppLogger.debugMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);
        WebFragment webFragment = WebFragment.newInstance(url_local,url_online);
        ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
        start(webFragment);
    }

    /**
     * fragment new instance
     */
    public static EmailRegisterFragment newInstance(String from) {
        // Stores from under the same key that initData reads; a null from is stored too, and
        // initData then logs "from == null".
        EmailRegisterFragment fragment = new EmailRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initEvent() {
        // Keeps agreeChecked in step with the checkbox, so the click handler reads the field
        // instead of the view.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
            }
        });
        // Checks run in order: email format first, then agreement, and only if both pass does the
        // server lookup start. An empty field never gets here, because updateNextButtonState makes
        // the button unclickable.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                if (!ValidationUtils.isValidEmail(email)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_email_2), 2000);
                    return;
                }
                if (!agreeChecked) {
                    ToastUtil.showToastText(getResources().getString(R.string.agreen_treaty_pllicy), 1);
                    return;
                }
                // Starts the chain that checks the address and, on success, shows the captcha
                // dialog.
                verifyUserCode(email);
            }
        });

        // Phone registration opens as a separate RegisterActivity rather than being pushed inside
        // this fragment's stack.
        goToPhoneRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPhoneRegister();
            }
        });

        goToEmailLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the email login screen and tags the launch with the login origin value.
                Intent intent = new Intent(mActivity, EmailLoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_LOGIN);
                startActivity(intent);
            }
        });
        // Only onTextChanged does work; the button state is refreshed on every edit.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the initial state, so the button starts gray and unclickable when the field is
        // empty.
        updateNextButtonState();
    }


    /**
     * Enables the button on any non-empty text, whatever its format; format is checked on click.
     * Example: "a" turns it green and clickable, and clearing the field turns it gray again.
     */
    private void updateNextButtonState() {
        if (emailInput.getText().length() > 0) {
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);
        }
    }

    /**
     * Fetches a fresh captcha using the stream number, partner code and locale. On success it
     * stores the new random id, decodes the Base64 image, and either puts the image into the open
     * dialog or opens a new one. If decoding yields null, no image is shown, but captchaKey has
     * already been replaced.
     */
    private void requestCaptcha(int type) {
        PicRandomCodeParam param = new PicRandomCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        AppLogger.debugMsg(param.toString());
        // Unlike verifyCaptcha, this request goes through LifecycleBinder with untilDestroy.
        CloudApi.getInstance().getPicRandomCode(param).compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer()).compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber<PicRandomCodeResponse>(mActivity) {
                    @Override
                    protected void _onNext(PicRandomCodeResponse result) {
                        AppLogger.debugMsg("onSuccess : " + result);
                        captchaKey = result.getData().getRandomId();
                        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(result.getData().getRandomBitmap());
                        if (bitmap != null) {
                            if (captchaDialog != null) {
                                // Re-enables the image view so the user can tap it for another
                                // refresh.
                                captchaImage.setImageBitmap(bitmap);
                                captchaImage.setEnabled(true);
                            } else {
                                // The dialog hands its input and image views back through
                                // bindInputView; tapping the image calls requestCaptcha again, and
                                // a completed code triggers verifyCaptcha with the current key.
                                captchaDialog = DialogUtils.showGraphicCodeDialog(mActivity,
                                        new DialogUtils.GraphicCodeCallback() {
                                            @Override
                                            public void bindInputView(EditText input, ImageView image) {
                                                captchaInput = input;
                                                captchaImage = image;
                                            }

                                            @Override
                                            public void onClick() {
                                                requestCaptcha(1);
                                            }

                                            @Override
                                            public void onCodeComplete(String code) {
                                                captchaCode = code;
                                                verifyCaptcha(captchaKey, captchaCode);
                                            }
                                        }, bitmap);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String errorMsg) {
                        // Either of these two codes gets a connectivity message: one text when the
                        // device reports no network, another when it does. Every other code goes
                        // to ServerErrorHandler.
                        if (errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                AppLogger.debugMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                AppLogger.debugMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_register2;
    }

    private void goToPhoneRegister() {
        // Tags the launch with the register origin so RegisterActivity can tell where it was
        // opened from.
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_RIGSTER);
        startActivity(intent);
    }

    @Override
    protected void initViews(View view) {
        // Only the form views live in the layout; the captcha input and image come from the dialog
        // callback instead.
        emailInput = view.findViewById(R.id.username_et);
        readPolicyText = view.findViewById(R.id.i_has_read_tv);
        nextButton = view.findViewById(R.id.next_btn);
        agreeCheckBox = view.findViewById(R.id.agree_cb);
        goToPhoneRegisterView = view.findViewById(R.id.go_to_phone_regist_tv);
        goToEmailLoginView = view.findViewById(R.id.go_to_email_login_re);
    }


    /**
     * Acts only when the dialog is showing. It then nulls the dialog and input, so the next
     * requestCaptcha builds a new dialog; captchaImage still points at the old view.
     */
    private void dismissCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
            captchaDialog = null;
            captchaInput = null;
        }
    }

    /**
     * Sends the captcha id and the typed code, plus locale, partner code and stream number, for
     * server verification. Both are final because the delayed Runnable uses them later.
     */
    private void verifyCaptcha(final String key, final String code) {
        VerifyPicRandomCodeParam param = new VerifyPicRandomCodeParam();
        param.setRandomId(key);
        param.setRandomCode(code);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        CloudApi.getInstance().verifyPicRandomCode(param).compose(RxTransformers.getInstance().ioToMainTransformer()).compose(RxTransformers.getInstance().checkResultTransformer()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<VerifyUserCodeFb>(mActivity) {
            @Override
            protected void _onNext(VerifyUserCodeFb result) {
                // The dialog closes on any emitted result, before the result code is checked.
                dismissCaptchaDialog();
                String resultCode = result.getResultCode();
                // Only this result code moves on; any other code leaves the dialog closed and
                // shows nothing.
                if (resultCode.equalsIgnoreCase("00000000")) {
                    // Handler() binds to the current thread's looper; _onNext runs on the main
                    // thread, so the push happens there 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the email field when the Runnable runs, not when verification
                            // started; the two middle arguments are empty, and the verified key
                            // and code are passed last.
                            start(SetPasswordFragment2.newInstance(registerType, emailInput.getText().toString(),"","",key,code));
                        }
                    }, 500);
                }
            }

            @Override
            protected void _onError(String errorCode, String errorMsg) {
                // Connectivity codes get the same two-way network message as in requestCaptcha,
                // and the dialog stays open.
                if (errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999")) {
                    if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                        AppLogger.debugMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                        ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                    } else {
                        AppLogger.debugMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                        ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                    }
                } else {
                    // A wrong captcha clears the input and fetches a new image
                    if (("01131040").equalsIgnoreCase(errorCode)) {
                        // A refresh needs the dialog's input; once dismissCaptchaDialog has
                        // cleared it, no new image is requested.
                        if (captchaInput != null) {
                            captchaInput.getText().clear();
                            requestCaptcha(1);
                        }
                    }
                    // Also runs for the wrong-captcha code, so the server message appears after
                    // the refresh starts.
                    ServerErrorHandler.handleErrorCode(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Sends the email as the user code with partner, enterprise and locale values and an empty
     * login customer id. When the server accepts it, flatMap chains a captcha request, so one
     * ProgressSubscriber covers both calls.
     */
    private void verifyUserCode(String email) {
        VerifyUserCodeParam verifyUserCodeParam = new VerifyUserCodeParam();
        verifyUserCodeParam.setStreamNo(SerialNumberUtil.getStreamNo());
        verifyUserCodeParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        verifyUserCodeParam.setLangType(LocaleUtils.getLocaleTag());
        verifyUserCodeParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        verifyUserCodeParam.setUserCode(email);
        verifyUserCodeParam.setLoginCustomerId("");
        AppLogger.debugMsg("VerifyUserCodeParam:" + verifyUserCodeParam.toString());
        // The result check runs once on the lookup response and again on the captcha response
        // after it comes back to the main thread.
        CloudApi.getInstance().verifyUserCode(verifyUserCodeParam).compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .observeOn(Schedulers.io())
                .flatMap(new Function<VerifyUserCodeFbData,
                        Publisher<PicRandomCodeResponse>>() {

                    @Override
                    public Publisher<PicRandomCodeResponse> apply(VerifyUserCodeFbData verifyEmailResponsefb) throws Exception {
                        AppLogger.debugMsg("SERRET_SUCCESS:");
                        if (verifyEmailResponsefb.getResultCode().equalsIgnoreCase("00000000")) {
                            AppLogger.debugMsg("SERRET_SUCCESS:");
                            // Clears the previous attempt's key and code before a new captcha is
                            // requested.
                            captchaKey = "";
                            captchaCode = "";
                            PicRandomCodeParam param = new PicRandomCodeParam();
                            param.setStreamNo(SerialNumberUtil.getStreamNo());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLangType(LocaleUtils.getLocaleTag());
                            AppLogger.debugMsg(param.toString());
                            // Returned as the inner Publisher, so the captcha request starts only
                            // after the lookup has succeeded.
                            return CloudApi.getInstance().getPicRandomCode(param);
                        }

                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .subscribe(new ProgressSubscriber<PicRandomCodeResponse>(mActivity) {

                    @Override
                    protected void _onNext(PicRandomCodeResponse result) {
                        AppLogger.debugMsg("PicRandomCodeFb_SERRET_SUCCESS:");
                        captchaKey = result.getData().getRandomId();
                        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(result.getData().getRandomBitmap());
                        if (bitmap != null) {
                            // This path always opens a new dialog and stores it in captchaDialog;
                            // later refreshes from the image tap go through requestCaptcha, which
                            // reuses it.
                            captchaDialog = DialogUtils.showGraphicCodeDialog(mActivity,
                                    new DialogUtils.GraphicCodeCallback() {
                                        @Override
                                        public void bindInputView(EditText input, ImageView image) {
                                            captchaInput = input;
                                            captchaImage = image;
                                        }

                                        @Override
                                        public void onClick() {
                                            requestCaptcha(1);
                                        }

                                        @Override
                                        public void onCodeComplete(String code) {
                                            // Stores the typed code so both it and the current
                                            // captchaKey are passed on to verifyCaptcha.
                                            captchaCode = code;
                                            verifyCaptcha(captchaKey, captchaCode);
                                        }
                                    }, bitmap);
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String errorMsg) {
                        // Errors from either request in the chain reach this one handler, which
                        // uses the same connectivity mapping as the other two requests.
                        AppLogger.debugMsg("_onError:" + errorCode + " | resultDesc" + errorMsg);
                        if (errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                AppLogger.debugMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                AppLogger.debugMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(errorCode, errorMsg);
                        }
                    }
                });
    }
}
