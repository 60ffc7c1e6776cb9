/*
 * Drives the phone-number step of registration: the user picks a country prefix, types a number,
 * accepts the terms and submits. Submitting asks the server to check the joined number and, if
 * that succeeds, fetches a picture challenge that is shown in a dialog. The code typed into the
 * dialog is verified, and a result code of 00000000 moves on to SMS verification with the number,
 * prefix, challenge id and code. The fields picCodeId, picCode, picCodeDialog and the dialog's
 * bound input views carry state between these network steps. Once created, the dialog is reused
 * for picture refreshes until a successful verification dismisses it. The terms and privacy links
 * open web pages in-app, and onHiddenChanged restores the host's right-side text that is hidden
 * before those navigations.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.login2.SmsVerificationFragment;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeResponse;
import com.ixvonia.cloudsim.ui.register.WebFragment;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFbData;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.BitmapUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class PhoneRegisterFragment extends BaseFragment {
    private View nextButton;
    private EditText phoneEditText;
    private CheckBox agreeCheckBox;
    private TextView treatyTextView;
    private TextView telePrefixView;
    private View countryLayout;

    private String userType = "PHONE";
    /**
     * Mirrors the agreement checkbox through its change listener, and the next button refuses to
     * proceed while it is false. initViews pushes this value back into the checkbox whenever the
     * view is rebuilt.
     */
    private boolean agreeChecked = false;

    /**
     * Passed as the first argument to SmsVerificationFragment once the picture code is verified.
     */
    private String registerType = "PHONE";
    /**
     * initData fills these from UserInfo, using resource defaults when a value is empty, and the
     * country picker result overwrites them; of the three, only countryCode reaches the screen, as
     * the prefix text.
     */
    private String countryName;
    private String countryCode;
    private String countryIso2;

    /**
     * Id of the current picture challenge, set from each picture response and sent with the typed
     * code to verifyPicCode. verifyUserCode clears it, together with picCode, before fetching a
     * new challenge.
     */
    private String picCodeId;
    private String picCode;
    /**
     * Non-null while a picture-code dialog exists, and in that case requestPicCode only swaps its
     * image. dismissPicCodeDialog resets it, so the next picture response from requestPicCode
     * builds a new dialog.
     */
    private Dialog picCodeDialog;
    /**
     * Both views are assigned by the dialog's bindInputView callback, and they stay null until a
     * dialog has been created.
     */
    private EditText picCodeEditText;
    private ImageView picCodeImageView;
    private String fromType;

    /**
     * Stores fromType in the arguments bundle. initData reads it back through getArguments, so the
     * fragment has to be created here for that read to find a bundle.
     */
    public static PhoneRegisterFragment newInstance(String fromType){
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        Bundle args = new Bundle();
        args.putString(NormalConst.EXTRA_FROM_KEY,fromType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The two states are paired with the colors by index, and a negative attribute matches
        // when the box is unchecked. The box is therefore tinted with the hint color when
        // unchecked and with the green color when checked.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked},
                new int[] {android.R.attr.state_checked}
        };
        int[] colors = new int[] { getResources().getColor(R.color.feedback_hint),
                getResources().getColor(R.color.press_green)};
        // Uses views looked up in initViews, so initViews must have run before this method.
        agreeCheckBox.setButtonTintList(new ColorStateList(states, colors));
        fromType = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        // Takes the saved country from UserInfo and replaces each empty value with a default
        // string resource. As a result, the prefix view normally shows a code even before the user
        // picks a country.
        countryCode = UserInfo.getInstance().getCountryCode();
        countryName = UserInfo.getInstance().getCountryName();
        countryIso2 = UserInfo.getInstance().getIso2();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(countryIso2)) {
            countryIso2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }
        if (null != countryCode &&
                countryCode.length() > 0 &&
                null != countryIso2 &&
                countryIso2.length() > 0) {
            telePrefixView.setText(countryCode);
        }
        userType = "PHONE";
        setupTreatyText();
    }

    /**
     * Request code 0 is the value that onActivityResult matches when it updates the prefix view.
     */
    private void startCountrySelect() {
        Intent intent = new Intent(mActivity, CountryListActivity.class);
        intent.putExtra("EXTRA_TYPE", 1);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void initEvent() {

        // Validates in order: first the phone format against the shown prefix, then the agreement;
        // each failure shows a long toast and stops. When both checks pass, the prefix is joined
        // to the number with no separator (prefix "44" and number "7700" give "447700") and sent
        // to verifyUserCode.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prefix = telePrefixView.getText().toString();
                String phoneNumber = phoneEditText.getText().toString();
                if(!ValidationUtils.isValidPhone(prefix,phoneNumber)){
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), Toast.LENGTH_LONG);
                    return;
                }
                if (!agreeChecked) {
                    ToastUtil.showToastText(getResources().getString(R.string.agreen_treaty_pllicy), Toast.LENGTH_LONG);
                    return;
                }
                verifyUserCode(prefix+phoneNumber);
            }
        });

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountrySelect();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
            }
        });

        // Re-evaluates the button on every edit, so it turns green and clickable as soon as one
        // character is present and gray again when the field is emptied.
        phoneEditText.addTextChangedListener(new TextWatcher() {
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

        // This call has to come after setOnClickListener, because Android makes a view clickable
        // when a click listener is set. It restores the gray, unclickable state when the field
        // starts empty.
        updateNextButtonState();

    }

    /**
     * Checks only that the field is non-empty; the format check waits for the click.
     */
    private void updateNextButtonState()
    {
        if(phoneEditText.getText().length()>0){
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);
        }else {
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data replaces all three country fields. The prefix view is refreshed
        // only for request code 0, the code that startCountrySelect uses.
        if (data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            countryIso2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            AppLogger.traceMsg(" mCountryName:"+countryName+", mCountryCode:"+countryCode+", mIos2:"+countryIso2+", resultCode:"+resultCode+", requestCode:"+requestCode);
            switch(requestCode)
            {
                case 0: {
                    telePrefixView.setText(countryCode);
                }
                break;
                default:break;
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Only finds views and syncs the checkbox with agreeChecked; initEvent attaches the
        // listeners afterwards.
        nextButton = view.findViewById(R.id.next_btn);
        treatyTextView = view.findViewById(R.id.i_has_read_tv);
        telePrefixView = view.findViewById(R.id.telepre_tv);

        phoneEditText = view.findViewById(R.id.username_et);
        countryLayout = view.findViewById(R.id.country_ll);
        agreeCheckBox = view.findViewById(R.id.agree_cb);
        agreeCheckBox.setChecked(agreeChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register2;
    }


    /**
     * Chooses a bundled asset page and an online address by an exact, case-insensitive match on
     * the locale tag. zh-CN and zh-TW each have their own page, and any other tag, such as zh-HK
     * or fr-FR, gets the English pair. Both addresses go to WebFragment, the host's title and back
     * icon are set, and start pushes the page. The casts require the host to be a BaseActivity.
     */
    private void openUserTreaty(){
        String url_local, url_online;
        String langeuage = LocaleUtils.getLocaleTag();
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
        AppLogger.traceMsg("langeuage :" + langeuage);
        AppLogger.traceMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);
        WebFragment fragment = WebFragment.newInstance(url_local, url_online);
        ((BaseActivity)mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity)mActivity).setLeftImg(R.mipmap.back);
        start(fragment);
    }

    /**
     * Uses the same locale choice and navigation as openUserTreaty, with the privacy policy assets
     * and addresses.
     */
    private void openPrivacyPolicy() {
        String url_local, url_online;
        String langeuage = LocaleUtils.getLocaleTag();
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
        AppLogger.traceMsg("langeuage :" + langeuage);
        AppLogger.traceMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);

        WebFragment fragment = WebFragment.newInstance(url_local, url_online);
        ((BaseActivity)mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity)mActivity).setLeftImg(R.mipmap.back);
        start(fragment);
    }

    /**
     * Builds one string from the lead-in, the treaty title, the joiner and the policy title. It
     * then marks the two titles as green, non-underlined links that can be tapped.
     */
    private void setupTreatyText(){
        final int linkColor = getResources().getColor(R.color.press_green);


        String read = getString(R.string.confirm_read_policy_treaty);
        String treaty = getString(R.string.user_treaty);
        String and = getString(R.string.and);
        String policy = getString(R.string.privacy_policy);
        String content = read + treaty + and + policy;

        SpannableString spannableString = new SpannableString(content);

        // indexOf returns the first occurrence, so this relies on the treaty title not appearing
        // inside the lead-in. For example, a 10-character lead-in and a 4-character title give the
        // range 10 to 14. The exclusive-exclusive flags keep text inserted at either edge outside
        // the span.
        int treatyStart = content.indexOf(treaty);
        int treatyEnd = treatyStart + treaty.length();
        ClickableSpan treatySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Hides the host's right-side text before navigating, and onHiddenChanged shows it
                // again when this fragment becomes visible.
                if (mActivity instanceof  BaseActivity) {
                    ((BaseActivity) mActivity).setRightTextShow(false);
                }
                openUserTreaty();
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
                // A transparent highlight stops a tap from painting a colored block behind the
                // link text.
                treatyTextView.setHighlightColor(mActivity.getResources()
                        .getColor(R.color.transparent));
            }
        };
        spannableString.setSpan(treatySpan, treatyStart, treatyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A plain color span over the same range keeps the title green together with the color
        // that the clickable span applies while drawing.
        ForegroundColorSpan treatyColor = new ForegroundColorSpan(linkColor);
        spannableString.setSpan(treatyColor, treatyStart, treatyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The same first-occurrence rule applies here: the policy title must not appear earlier in
        // the combined text.
        int policyStart =  content.indexOf(policy);
        int policyEnd = policyStart + policy.length();
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mActivity instanceof  BaseActivity) {
                    ((BaseActivity) mActivity).setRightTextShow(false);
                }
                openPrivacyPolicy();
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
                treatyTextView.setHighlightColor(mActivity.getResources()
                        .getColor(R.color.transparent));

            }
        };
        spannableString.setSpan(policySpan, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan policyColor = new ForegroundColorSpan(linkColor);
        spannableString.setSpan(policyColor, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        treatyTextView.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }




    /**
     * Fetches a new picture challenge, either when the user taps the dialog image to refresh it or
     * after a wrong code. The image view is disabled while the request runs, which blocks repeated
     * refresh taps, and it is enabled again on both success and error.
     */
    private void requestPicCode(final int level) {
        if (picCodeImageView != null) {
            picCodeImageView.setEnabled(false);
        }

        PicRandomCodeParam param = new PicRandomCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        AppLogger.traceMsg(param.toString());
        CloudApi.getInstance().getPicRandomCode(param)
                .compose(RxTransformers.<PicRandomCodeResponse>getInstance().<PicRandomCodeResponse>ioToMainTransformer())
                .compose(RxTransformers.<PicRandomCodeResponse>getInstance().<PicRandomCodeResponse>checkResultTransformer())
                .compose(LifecycleBinder.<PicRandomCodeResponse>bind(this).<PicRandomCodeResponse>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object data) {
                        onResponse((PicRandomCodeResponse) data);
                    }

                    protected void onResponse(PicRandomCodeResponse picRandomCodeResponse) {
                        AppLogger.traceMsg("onSuccess : " + picRandomCodeResponse);
                        // The new id replaces the old one, so the next verifyPicCode call pairs
                        // the typed code with the picture currently shown.
                        picCodeId = picRandomCodeResponse.getData().getRandomId();
                        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(picRandomCodeResponse.getData().getRandomBitmap());
                        // A bitmap that fails to decode leaves the dialog as it was. If a dialog
                        // already exists, only its image is swapped. Otherwise a dialog is created
                        // whose callbacks bind its input views, request a fresh picture when
                        // tapped, and verify the code once it has been typed in full.
                        if (bitmap != null) {
                            if (picCodeDialog != null) {
                                picCodeImageView.setImageBitmap(bitmap);
                                picCodeImageView.setEnabled(true);
                            }else {
                                picCodeDialog = DialogUtils.showGraphicCodeDialog(mActivity, new DialogUtils.GraphicCodeCallback() {
                                    @Override
                                    public void bindInputView(EditText editText, ImageView imageView) {
                                        picCodeEditText = editText;
                                        picCodeImageView = imageView;
                                    }

                                    @Override
                                    public void onClick() {
                                        requestPicCode(1);
                                    }

                                    @Override
                                    public void onCodeComplete(String picCode) {
                                        PhoneRegisterFragment.this.picCode = picCode;
                                        verifyPicCode(picCodeId, PhoneRegisterFragment.this.picCode);
                                    }
                                }, bitmap);
                            }
                        }
                        // Runs for every successful response, including one whose bitmap failed to
                        // decode, so the image view does not stay disabled after a success.
                        if (picCodeImageView != null) {
                            picCodeImageView.setEnabled(true);
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String resultDesc) {
                        if (picCodeImageView != null) {
                            picCodeImageView.setEnabled(true);
                        }
                        // Codes other than 110999404 and 110999999 go to the shared server
                        // handler. For those two codes, the toast shown depends on whether the
                        // device has a network at that moment.
                        if (!errorCode.equalsIgnoreCase("110999404") && !errorCode.equalsIgnoreCase("110999999")) {
                            ServerErrorHandler.handleErrorCode(errorCode, resultDesc);
                        } else if( !NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                            AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                        }else {
                            AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Does nothing unless the dialog is showing. Nulling picCodeDialog makes the next response to
     * requestPicCode build a fresh dialog rather than update this one.
     */
    private void dismissPicCodeDialog() {
        if (picCodeDialog != null && picCodeDialog.isShowing()) {
            picCodeDialog.dismiss();
            picCodeDialog = null;
            picCodeEditText = null;
        }
    }

    /**
     * Sends the challenge id and the typed code. Both are captured as final parameters, so the
     * success path forwards exactly the pair that was verified, even if picCodeId changes later.
     */
    private void verifyPicCode(final String randomId, final String randomCode) {
        VerifyPicRandomCodeParam param = new VerifyPicRandomCodeParam();
        param.setRandomId(randomId);
        param.setRandomCode(randomCode);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        CloudApi.getInstance().verifyPicRandomCode(param)
                .compose(RxTransformers.<VerifyUserCodeFb>getInstance().<VerifyUserCodeFb>ioToMainTransformer())
                .compose(RxTransformers.<VerifyUserCodeFb>getInstance().<VerifyUserCodeFb>checkResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(mActivity) {

                    @Override
                    protected void _onNext(Object data) {
                        onVerifySuccess((VerifyUserCodeFb) data);
                    }

                    // Any successful emission closes the dialog first. Only a result code of
                    // 00000000 then moves on to SMS verification, carrying the register type,
                    // number, prefix, and the verified id and code. The cast requires the host to
                    // be a RegisterActivity.
                    protected void onVerifySuccess(VerifyUserCodeFb verifyUserCodeFb) {
                        dismissPicCodeDialog();
                        if (verifyUserCodeFb.getResultCode().equalsIgnoreCase("00000000")) {
                            ((RegisterActivity)mActivity).setRightTextShow(false);
                            start(SmsVerificationFragment.newInstance(registerType, phoneEditText.getText().toString(),
                                    telePrefixView.getText().toString(), randomId, randomCode,"com.ixvonia.sms.phone.regist"));
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String resultDesc) {
                        if (!(errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999"))) {
                            // wrong picture code: clear the input and load a new picture
                            if ("01131040".equalsIgnoreCase(errorCode) && picCodeEditText != null) {
                                picCodeEditText.getText().clear();
                                // The dialog is still open because only the success path dismisses
                                // it. requestPicCode therefore finds picCodeDialog set and just
                                // swaps in the new picture.
                                requestPicCode(1);
                            }
                            // The shared handler still runs in the wrong-code case, after the
                            // refresh has been requested.
                            ServerErrorHandler.handleErrorCode(errorCode, resultDesc);
                        } else if( !NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                            AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                            ToastUtil.showToastText(
                                    ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                        }else{
                            AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Restores the host's right-side text whenever this fragment becomes visible again. This
     * undoes the hide done before opening a web page or the SMS step.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && mActivity instanceof  BaseActivity) {
            ((BaseActivity) mActivity).setRightTextShow(true);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * The first network step checks the joined number and, if that succeeds, fetches the picture
     * challenge in the same chain, so one progress subscriber covers both requests. The login
     * customer id is sent as an empty string.
     */
    private void verifyUserCode(final String userCode) {
        VerifyUserCodeParam param = new VerifyUserCodeParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setUserCode(userCode);
        param.setLoginCustomerId("");

        AppLogger.traceMsg("VerifyUserCodeParam:" + param);

        // The first response is checked on the main thread. flatMap then switches to the io
        // scheduler to issue the picture request, and the result returns to the main thread to be
        // checked and displayed.
        CloudApi.getInstance().verifyUserCode(param)
                .compose(RxTransformers.<VerifyUserCodeFbData>getInstance().<VerifyUserCodeFbData>ioToMainTransformer())
                .compose(RxTransformers.<VerifyUserCodeFbData>getInstance().<VerifyUserCodeFbData>checkResultTransformer())
                .observeOn(Schedulers.io())
                .flatMap(new Function() {
                    public Publisher<PicRandomCodeResponse> fetchPicRandomCode(VerifyUserCodeFbData data) throws Exception {
                        Flowable<PicRandomCodeResponse> Flowable = null;
                        AppLogger.traceMsg("SERRET_SUCCESS:");
                        // Clears any earlier challenge id and code, so an old pair is not verified
                        // against the new picture.
                        if (data.getResultCode().equalsIgnoreCase("00000000")) {
                            AppLogger.traceMsg("SERRET_SUCCESS:");
                            picCodeId = "";
                            picCode = "";
                            PicRandomCodeParam param = new PicRandomCodeParam();
                            param.setStreamNo(SerialNumberUtil.getStreamNo());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLangType(LocaleUtils.getLocaleTag());
                            AppLogger.traceMsg(param.toString());
                            Flowable = CloudApi.getInstance().getPicRandomCode(param);
                        }
                        return Flowable;
                    }

                    @Override
                    public Object apply(Object o) throws Exception {
                        return fetchPicRandomCode((VerifyUserCodeFbData) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<PicRandomCodeResponse>getInstance().<PicRandomCodeResponse>checkResultTransformer())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object data) {
                        onResponse((PicRandomCodeResponse) data);
                    }

                    protected void onResponse(PicRandomCodeResponse picRandomCodeResponse) {
                        AppLogger.traceMsg("PicRandomCodeFb_SERRET_SUCCESS:");
                        picCodeId = picRandomCodeResponse.getData().getRandomId();
                        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(picRandomCodeResponse.getData().getRandomBitmap());
                        // Unlike requestPicCode, this path always creates a new dialog and does
                        // not look at picCodeDialog first. Later refreshes and verification go
                        // through the same callbacks as in requestPicCode.
                        if (bitmap != null) {
                            picCodeDialog = DialogUtils.showGraphicCodeDialog(mActivity, new DialogUtils.GraphicCodeCallback() {
                                @Override
                                public void bindInputView(EditText editText, ImageView imageView) {
                                    picCodeEditText = editText;
                                    picCodeImageView = imageView;
                                }

                                @Override
                                public void onClick() {
                                    requestPicCode(1);
                                }

                                @Override
                                public void onCodeComplete(String picCode) {
                                    PhoneRegisterFragment.this.picCode = picCode;
                                    verifyPicCode(picCodeId, PhoneRegisterFragment.this.picCode);
                                }
                            }, bitmap);
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String resultDesc) {
                        AppLogger.traceMsg("_onError:" + errorCode + " | resultDesc" + resultDesc);
                        // Errors from either request in the chain arrive here and are split into
                        // the same three paths as in requestPicCode.
                        if (!(errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999"))) {
                            ServerErrorHandler.handleErrorCode(errorCode, resultDesc);
                        } else if( !NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                            AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                        }else{
                            AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
