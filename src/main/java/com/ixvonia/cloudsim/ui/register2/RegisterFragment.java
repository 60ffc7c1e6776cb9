/*
 * Runs the phone-number registration screen: the user picks a country dial code, types a number
 * and ticks the agreement box, and Next checks both before asking the server to verify the user
 * code. If that check succeeds, a picture code is fetched and shown in a dialog. The code typed
 * there is verified, and on success the flow moves to SMSVerificationFragment with the number,
 * dial code, picture id and typed code. mRandomId, mRandomCode, mVerifyPicRandomDialog,
 * mGraphicCode and mImagePicCode are shared by the request callbacks and the dialog callbacks.
 * initView must run before initData and initEvent, because both read the views it looks up.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.login2.SMSVerificationFragment;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeFb;
import com.ixvonia.cloudsim.ui.register.PicRandomCodeParam;
import com.ixvonia.cloudsim.ui.register.WebFragment;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyPicRandomCodeParam;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.utils.BitmapConvert;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.DialogUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Keeps the picture-code dialog and its inputs as fields, so a refresh or a failed verification
 * can update the dialog that is already open.
 */
public class RegisterFragment extends BaseFragment {

    private String mFrom;
    private String mCountryName;
    private String mCountryCode;
    /**
     * Two-letter country code from UserInfo or the country picker. Here it only decides whether
     * initData writes the dial code into mTextTelepre.
     */
    private String mIos2;
    /**
     * Mirrors the agreement checkbox. Next refuses to continue while it is false, and initView
     * restores the box from it.
     */
    private boolean mAgreement = false;
    private TextView mTextTelepre;
    private EditText mEditUsername;
    private TextView mHasAgree;
    private View mNext;
    private String registerType = "PHONE";
    /**
     * Passed unchanged as the first argument to SMSVerificationFragment.newInstance once the
     * picture code is verified.
     */
    private String loginType = "PHONE";
    private CheckBox mAgreeCheckBox;
    private static final int GRAPHIC_CODE_LENGTH = 5;
    /**
     * Input field inside the picture-code dialog, supplied by the dialog's onPrePare callback.
     * closeVerifyPicRandomCodeDialog resets it to null, and the retry branch in
     * verifyPicRandomCode checks for that null.
     */
    private EditText mGraphicCode;
    /**
     * Server id of the picture currently shown. Each fetch replaces it, so verification always
     * sends the id of the latest picture, not the first one.
     */
    private String mRandomId;
    private String mRandomCode;
    /**
     * A non-null value means a dialog was created. getPicRandomCode then only swaps the image
     * instead of building a second dialog.
     */
    private Dialog mVerifyPicRandomDialog;
    /**
     * Image view inside the dialog. It is disabled while a fetch is in flight so repeated taps do
     * not stack requests. closeVerifyPicRandomCodeDialog does not clear it.
     */
    private ImageView mImagePicCode;
    private View mSelectCounty;
    private static final int REQUESTCODE_SELECT_COUNTRY_TYPE_PHONE = 0x00;

    /**
     * Stores `from` in the arguments Bundle, where it survives fragment re-creation; initData
     * reads it back into mFrom.
     */
    public static RegisterFragment newInstance(String from){
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY,from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // The negated attribute matches the unchecked state. Each row pairs by index with
        // thumbColors: unchecked gets feedback_hint, checked gets press_green.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] thumbColors = new int[]{
                getResources().getColor(R.color.feedback_hint),
                getResources().getColor(R.color.press_green)
        };

        mAgreeCheckBox.setButtonTintList(new ColorStateList(states, thumbColors));

        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null here.
        mFrom = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        mCountryCode = UserInfo.getIstance().getCountryCode();
        mCountryName = UserInfo.getIstance().getCountryName();
        mIos2 = UserInfo.getIstance().getIOS2();
        // Each of the three values falls back to its string resource separately, so an empty
        // UserInfo field never leaves the label blank.
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if (TextUtils.isEmpty(mCountryName)) {
            mCountryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(mIos2)) {
            mIos2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }

        // Writes the dial code only when both code and ISO2 are non-empty after the fallbacks.
        // Otherwise the label keeps its layout text.
        if (mCountryCode != null && mCountryCode.length() > 0 && mIos2 != null && mIos2.length() > 0) {
            mTextTelepre.setText(mCountryCode);
        }
        registerType = "PHONE";

        // Must run after initView, because the spans are attached to mHasAgree.
        initAgreementAndPrivacyEvent();
    }

    /**
     * Result comes back through onActivityResult with REQUESTCODE_SELECT_COUNTRY_TYPE_PHONE, which
     * is what makes the dial-code label update.
     */
    private void selectCountry() {
        Intent intent = new Intent(mActivity, CountryListActivity.class);
        intent.putExtra("EXTRA_TYPE", 1);
        startActivityForResult(intent, REQUESTCODE_SELECT_COUNTRY_TYPE_PHONE);
    }

    @Override
    protected void initEvent() {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial-code label and the typed number are checked as a pair and then joined
                // into one user code. For example, label "44" and number "7700900123" give
                // "447700900123".
                String phone = mTextTelepre.getText().toString();
                String number = mEditUsername.getText().toString();

                // The number is checked before the agreement, so a user with both problems only
                // sees the invalid-number toast.
                if(!RegularUtil.isPhoneByCountryCode(phone, number)) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no), Toast.LENGTH_LONG);
                } else if (!mAgreement) {
                    ToastUtils.toastShow(getResources().getString(R.string.agreen_treaty_pllicy), Toast.LENGTH_LONG);
                } else {
                    verifyUserCodeAndGetPicRandomCode(phone + number);
                }
            }
        });
        //Select Country
        mSelectCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCountry();
            }
        });
        // Keeps mAgreement in step with every tap on the box; the box is the only thing that
        // changes it.
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mAgreement = b;
            }
        });
        // Only onTextChanged does work: each keystroke or deletion re-evaluates the Next button.
        mEditUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConfirmBackground();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Must come after setOnClickListener above, because setting a listener makes a View
        // clickable. This call switches Next off again while the field starts empty.
        setConfirmBackground();
    }

    /**
     * With a non-empty field, Next turns green and clickable; with an empty field, it turns gray
     * and unclickable. Only the length counts here; the number's format is checked on click.
     */
    private void setConfirmBackground(){
       if(mEditUsername.getText().length()>0){
           mNext.setBackgroundResource(R.drawable.btn_pay_green);
           mNext.setClickable(true);
       }else{
           mNext.setBackgroundResource(R.drawable.btn_solid_gray_normal);
           mNext.setClickable(false);
       }
    }

    /**
     * Any non-null result Intent overwrites all three country fields, whatever resultCode says. If
     * an extra is absent, that field becomes null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            mCountryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            mCountryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            mIos2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            JLog.d(" mCountryName:" + mCountryName + ", mCountryCode:" + mCountryCode + ", mIos2:" + mIos2 + ", resultCode:" + resultCode + ", requestCode:" + requestCode);
            // Only the phone request code updates the visible dial code. Other codes still change
            // the fields above but leave the label alone.
            switch (requestCode) {
                case REQUESTCODE_SELECT_COUNTRY_TYPE_PHONE:
                    mTextTelepre.setText(mCountryCode);
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Looks up every view the other methods rely on. The checkbox is set from mAgreement, which is
     * false the first time; if the view is rebuilt, the previous choice carries over.
     */
    @Override
    protected void initView(View view) {
        mNext = view.findViewById(R.id.next_btn);
        mHasAgree = (TextView) view.findViewById(R.id.i_has_read_tv);
        mTextTelepre = (TextView) view.findViewById(R.id.telepre_tv);
        mEditUsername = (EditText) view.findViewById(R.id.username_et);
        mSelectCounty = view.findViewById(R.id.country_ll);
        mAgreeCheckBox = view.findViewById(R.id.agree_cb);
        mAgreeCheckBox.setChecked(mAgreement);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register2;
    }

    /**
     * Picks a bundled asset page and an online URL from the locale string. Exact case-insensitive
     * matches of zh-CN and zh-TW get their own pages; every other value falls to English. Sets the
     * host activity's title and back icon before pushing WebFragment with both URLs.
     */
    private void showAgreement() {
        String url_local = "";
        String url_online = "";
        String language = Prefs.getLocaleLang();

        if (language.equalsIgnoreCase("zh-CN")) {
            url_local = "file:///android_asset/user_treaty_zh_cn.html";
            url_online = NormalConst.USER_TREATY_CN_URL;
        } else if (language.equalsIgnoreCase("zh-TW")) {
            url_local = "file:///android_asset/user_treaty_zh_tw.html";
            url_online = NormalConst.USER_TREATY_TW_URL;
        } else {
            url_local = "file:///android_asset/user_treaty_en.html";
            url_online = NormalConst.USER_TREATY_EN_URL;
        }
        JLog.d("langeuage :" + language);
        JLog.d("privacyPolicy url_local " + url_local + ",url_online " + url_online);

        WebFragment fragment = WebFragment.newInstance(url_local, url_online);
        ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
        start(fragment);
    }

    /**
     * Same locale selection as showAgreement, but for the privacy pages. The activity title and
     * back icon are again set before WebFragment is pushed.
     */
    private void showPrivacy() {
        String url_local = "";
        String url_online = "";
        String language = Prefs.getLocaleLang();

        if (language.equalsIgnoreCase("zh-CN")) {
            url_local = "file:///android_asset/privacy_policy_zh_cn.html";
            url_online = NormalConst.PRIVACY_POLICY_CN_URL;
        } else if (language.equalsIgnoreCase("zh-TW")) {
            url_local = "file:///android_asset/privacy_policy_zh_tw.html";
            url_online = NormalConst.PRIVACY_POLICY_CN_URL;
        } else {
            url_local = "file:///android_asset/privacy_policy_en.html";
            url_online = NormalConst.PRIVACY_POLICY_EN_URL;
        }
        JLog.d("langeuage :" + language);
        JLog.d("privacyPolicy url_local " + url_local + ",url_online " + url_online);

        WebFragment fragment = WebFragment.newInstance(url_local, url_online);
        ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
        ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
        start(fragment);
    }

    /**
     * Builds one line as head + treaty + "and" + privacy and turns the treaty and privacy words
     * into tappable green links. Each range comes from indexOf, which returns the first match. For
     * example, a 10-character head and a 4-character treaty name give the span 10..14. The ranges
     * are only right if neither word also appears earlier in the joined text.
     */
    private void initAgreementAndPrivacyEvent() {
        final int color1 = getResources().getColor(R.color.press_green);
        // 确定已阅读并同意
        String agreementHead = getString(R.string.confirm_read_policy_treaty);
        String agreementTail=getString(R.string.user_treaty);
        // 和
        String and = getString(R.string.and);
        String protocolStart=getString(R.string.privacy_policy);
        final String agreementContent=agreementHead+agreementTail+and+protocolStart;
        SpannableString spanableInfo = new SpannableString(agreementContent);
        int agreementStartIndex= agreementContent.indexOf(agreementTail);
        int agreementEndIndex=agreementStartIndex+agreementTail.length();
        // Tapping the treaty words hides the activity's right-side text when the host is a
        // BaseActivity, then opens the agreement page.
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if(mActivity instanceof BaseActivity){
                    ((BaseActivity) mActivity).setRightTextShow(false);
                }
                showAgreement();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline, keeps the green colour, and makes the tap
                // highlight transparent so the tapped text does not flash a background.
                ds.setUnderlineText(false);
                ds.setColor(color1);
                mHasAgree.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        }, agreementStartIndex, agreementEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds the same colour as a plain span, so the words stay green even when the clickable
        // span is not the one being drawn.
        spanableInfo.setSpan(new ForegroundColorSpan(color1),
                agreementStartIndex, agreementEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same range calculation as for the treaty words, using the privacy text.
        int privacyStartIndex= agreementContent.indexOf(protocolStart);
        int privacyEndIndex=privacyStartIndex+protocolStart.length();
        // Tapping the privacy words hides the activity's right-side text when the host is a
        // BaseActivity, then opens the privacy page.
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if(mActivity instanceof BaseActivity){
                    ((BaseActivity) mActivity).setRightTextShow(false);
                }
                showPrivacy();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color1);
                mHasAgree.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        }, privacyStartIndex, privacyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(color1),
                privacyStartIndex, privacyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mHasAgree.setText(spanableInfo);
        // Without LinkMovementMethod, the TextView never sends touches to the ClickableSpans, so
        // neither link would respond.
        mHasAgree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //获取图形验证码
    private void getPicRandomCode(final int type) {
        // The first call comes from the dialog, so mImagePicCode is already set; the null check
        // guards any call made before a dialog exists. The image is re-enabled in both _onNext and
        // _onError.
        if(mImagePicCode!=null){
            mImagePicCode.setEnabled(false);
        }
        PicRandomCodeParam param = new PicRandomCodeParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        JLog.d(param.toString());
        CloudApi.getInstance().getPicRandomCode(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<PicRandomCodeFb>getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseFragment(this).<PicRandomCodeFb>withFlowable())
                .subscribe(new ProgressSubscriber<PicRandomCodeFb>(mActivity) {
                    @Override
                    protected void _onNext(PicRandomCodeFb feeback) {
                        JLog.d("onSuccess : " + feeback);
                        // Replaces the id before the bitmap is checked, so the next verification
                        // uses this id even if decoding fails.
                        mRandomId = feeback.getData().getRandomId();
                        Bitmap picBitmap = BitmapConvert.decodeString2Bitmap(feeback.getData().getRandomBitmap());
                        // If the bitmap cannot be decoded, the dialog is neither created nor
                        // updated, but the refresh image is still re-enabled below.
                        if (picBitmap != null) {
                            // Reuse the open dialog if there is one, otherwise create it
                            if (mVerifyPicRandomDialog != null) {
                                mImagePicCode.setImageBitmap(picBitmap);
                                mImagePicCode.setEnabled(true);
                            } else {
                                // The callbacks tie the dialog to this fragment. onPrePare hands
                                // over the input and image views, onClick asks for a fresh
                                // picture, and onNext stores the typed code and sends it for
                                // verification.
                                mVerifyPicRandomDialog = DialogUtil.createGraphicDialog(mActivity, new DialogUtil.PicRandomCodeCallback() {
                                    @Override
                                    public void onPrePare(EditText e, ImageView i) {
                                        mGraphicCode = e;
                                        mImagePicCode = i;
                                    }

                                    @Override
                                    public void onClick() {
                                        getPicRandomCode(1);
                                    }

                                    @Override
                                    public void onNext(String code) {
                                        mRandomCode = code;
                                        //验证图形验证码
                                        verifyPicRandomCode(mRandomId, mRandomCode);
                                    }
                                }, picBitmap);
                            }

                        }
                        // Re-enables the image in every success path, including a failed decode,
                        // so the user can tap it to try again.
                        if(mImagePicCode!=null){
                            mImagePicCode.setEnabled(true);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (mImagePicCode != null) {
                            mImagePicCode.setEnabled(true);
                        }
                        // These two result codes both produce a toast chosen by connectivity: one
                        // message when the device is offline, another when it is online. Every
                        // other code goes to ServerFbErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404")
                                || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                JLog.d("onFiled 11111   " + ErrorDisplay.getErrorMsg("110999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                JLog.d("onFiled 22222   " + ErrorDisplay.getErrorMsg("404999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    //关闭图形验证码弹窗
    private void closeVerifyPicRandomCodeDialog() {
        // Acts only when the dialog is showing. Clearing the dialog and its input means the next
        // fetch builds a new dialog; mImagePicCode keeps pointing at the old view.
        if (mVerifyPicRandomDialog != null && mVerifyPicRandomDialog.isShowing()) {
            mVerifyPicRandomDialog.dismiss();
            mVerifyPicRandomDialog = null;
            mGraphicCode = null;
        }
    }

    //验证图形验证码
    private void verifyPicRandomCode(final String randomId, final String randomCode) {
        // Sends the picture id and typed code with the same partner, language and stream-number
        // fields as the other requests, and handles the result on the main thread.
        VerifyPicRandomCodeParam requestParam = new VerifyPicRandomCodeParam();
        requestParam.setRandomId(randomId);
        requestParam.setRandomCode(randomCode);
        requestParam.setLangType(Prefs.getLocaleLang());
        requestParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        requestParam.setStreamNo(StreamNoUtil.getStreamNo());

        CloudApi.getInstance().verifyPicRandomCode(requestParam)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<VerifyPicRandomCodeFb>getInstance().flowableHandleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<VerifyPicRandomCodeFb>(mActivity) {
                    @Override
                    protected void _onNext(VerifyPicRandomCodeFb verifyPicRandomCodeFb) {
                        // The dialog closes on any emitted response, before the result code is
                        // read. A response with a different code therefore closes the dialog
                        // without moving on.
                        closeVerifyPicRandomCodeDialog();
                        // Only the matching code hides the right-side text and pushes
                        // SMSVerificationFragment with the typed number, the dial-code label, the
                        // verified id and code, and a fixed tag string. The cast assumes the host
                        // is a RegisterActivity.
                        if (verifyPicRandomCodeFb.getResultCode().equalsIgnoreCase("00000000")) {
                            ((RegisterActivity)mActivity).setRightTextShow(false);
                            RegisterFragment.this.start(SMSVerificationFragment.
                                    newInstance(loginType,
                                            mEditUsername.getText().toString(),
                                            mTextTelepre.getText().toString(),
                                            randomId,
                                            randomCode,
                                            "com.ixvonia.sms.phone.regist"));
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        if (resultCode.equalsIgnoreCase("110999404")
                                || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                JLog.d("onFiled 11111   " + ErrorDisplay.getErrorMsg("110999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                JLog.d("onFiled 22222   " + ErrorDisplay.getErrorMsg("404999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            // Errors do not close the dialog. For this one code, while the
                            // dialog's input still exists, the entry is cleared and a new picture
                            // is requested. The code then also goes to the general handler.
                            if ("01131040".equalsIgnoreCase(resultCode)) {
                                if (mGraphicCode != null) {
                                    mGraphicCode.getText().clear();
                                    getPicRandomCode(1);
                                }
                            }
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    /**
     * When the fragment becomes visible again, this turns back on the right-side text that the
     * link taps and a successful verification turned off.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if(mActivity instanceof BaseActivity){
                ((BaseActivity) mActivity).setRightTextShow(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    //验证用户编码并且获取图型验证码
    private void verifyUserCodeAndGetPicRandomCode(String name) {
        // Chains two requests. First the user code (dial code plus number) is verified. If that
        // succeeds, the mapping step clears the old picture id and code and requests a new
        // picture. The result is shown in a freshly created dialog on the main thread.
        VerifyUserCodeParam requestParam = new VerifyUserCodeParam();
        requestParam.setStreamNo(StreamNoUtil.getStreamNo());
        requestParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        requestParam.setLangType(Prefs.getLocaleLang());
        requestParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        requestParam.setUserCode(name);
        requestParam.setLoginCustomerId("");
        JLog.d("VerifyUserCodeParam:"+requestParam);
       CloudApi.getInstance().verifyUserCode(requestParam)
               .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.<VerifyUserCodeFb>getInstance().flowableHandleResult())
                .observeOn(Schedulers.io())
                .flatMap(new Function<VerifyUserCodeFb, Publisher<PicRandomCodeFb>>() {
                    @Override
                    public Publisher<PicRandomCodeFb> apply(VerifyUserCodeFb feedBack) throws Exception {
                        JLog.d("SERRET_SUCCESS:");
                        Flowable<PicRandomCodeFb> rc = null;
                        if (feedBack.getResultCode().equalsIgnoreCase("00000000")) {
                            JLog.d("SERRET_SUCCESS:");
                            // Clears the id and code from any earlier round before the new picture
                            // arrives, so neither value leaks into this verification.
                            mRandomId = "";
                            mRandomCode = "";

                            PicRandomCodeParam param = new PicRandomCodeParam();
                            param.setStreamNo(StreamNoUtil.getStreamNo());
                            param.setPartnerCode(AccessParamConst.PARTNERCODE);
                            param.setLangType(Prefs.getLocaleLang());
                            JLog.d(param.toString());

                            rc = CloudApi.getInstance().getPicRandomCode(param);
                        }
                        return rc;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxJavaHelper.<PicRandomCodeFb>getInstance().flowableHandleResult())
                .subscribe(new ProgressSubscriber<PicRandomCodeFb>(mActivity) {
                @Override
                protected void _onNext(PicRandomCodeFb feeback) {
                    JLog.d("PicRandomCodeFb_SERRET_SUCCESS:");
                    mRandomId = feeback.getData().getRandomId();
                    Bitmap picBitmap = BitmapConvert.decodeString2Bitmap(feeback.getData().getRandomBitmap());
                    if (picBitmap != null) {
                        // Unlike getPicRandomCode, this path does not check for an existing
                        // dialog; it always creates one and stores it in mVerifyPicRandomDialog.
                        mVerifyPicRandomDialog = DialogUtil.createGraphicDialog(mActivity, new DialogUtil.PicRandomCodeCallback() {

                            @Override
                            public void onPrePare(EditText e, ImageView i) {
                                mGraphicCode = e;
                                mImagePicCode = i;
                            }

                            @Override
                            public void onClick() {
                                getPicRandomCode(1);
                            }

                            @Override
                            public void onNext(String code) {
                                mRandomCode = code;
                                //验证图形验证码
                                verifyPicRandomCode(mRandomId, mRandomCode);
                            }
                        }, picBitmap);
                    }
                }
                @Override
                protected void _onError(String resultCode, String resultDesc) {
                    // Failures from either chained request end up here and follow the same split:
                    // connectivity toasts for the two listed codes, ServerFbErrorHandler for all
                    // others.
                    JLog.d("_onError:"+resultCode+" | resultDesc"+resultDesc);
                    if (resultCode.equalsIgnoreCase("110999404")
                            || resultCode.equalsIgnoreCase("110999999")) {
                        if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                            JLog.d("onFiled 11111   " + ErrorDisplay.getErrorMsg("110999404"));
                            ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                        } else {
                            JLog.d("onFiled 22222   " + ErrorDisplay.getErrorMsg("404999404"));
                            ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                        }
                    }else{
                        ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                    }
                }
            });
    }

}
