/*
 * Drives a phone-number sign-up screen. initView binds widgets from one of two language-specific
 * layouts, initData fills the dial prefix and country fields from UserInfo with resource defaults,
 * and initEvent wires the listeners. The Next button checks the phone number, password, account
 * country and agreement in turn, then builds a confirmation dialog whose confirm step opens
 * VerifyCodeFragment. Country choices come back from CountryListActivity through onActivityResult,
 * keyed by two request codes, and overwrite the shared country fields. initView must run before
 * initData and initEvent, since both touch the bound views.
 */
package com.ixvonia.cloudsim.ui.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.utils.DialogUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;
import com.ixvonia.cloudsim.view.ClearEditText;

/**
 * you can send verifyCode by  phone or  email
 */
public class RegisterFragment extends BaseFragment {
    /**
     * The eye box toggles password visibility, and the agree box feeds the agreement flag that
     * Next checks.
     */
    private CheckBox mEyeTb, mAgreeTb;

    private Button mNextBtn;

    private ClearEditText mEditUsername, mEditPasswd;
    private TextView mTextAgreement, mTextPrivacy, mTextTelepre, mTextEmailRegister;

    /**
     * Holds the current country selection, seeded in initData and replaced on every non-null
     * activity result. countryCode is shown as the dial prefix, and ios2 is passed on to
     * VerifyCodeFragment.
     */
    private String countryCode, countryName;
    private String ios2;
    private String registerType = "PHONE";
    private String mCurrencyType;

    private LinearLayout mCountryLl;


    /**
     * Mirrors the agree checkbox, and Next refuses to proceed while it is false. It starts false,
     * so a box left unticked blocks sign-up.
     */
    private boolean agreement = false;
    private String from;
    /**
     * Request codes for CountryListActivity. As final ints set to constants they are constant
     * expressions, so they can serve as case labels in onActivityResult: 0 updates the dial prefix
     * and 1 updates the account country.
     */
    private final int mRequestCode = 0;
    private final int mChooseCountryCode = 1;
    private TextView mAccountBelongCountry;
    private Dialog mRegisterSelectDialog;
    private RelativeLayout mReChooseCountry;


    /**
     * This is the supported way to build the fragment. initData calls getArguments() without a
     * null check, so an instance made with the bare constructor would fail there.
     */
    public static RegisterFragment newInstance(String from) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        from = (getArguments().getString(NormalConst.EXTRA_FROM_KEY));
        countryCode = UserInfo.getIstance().getCountryCode();
        countryName = UserInfo.getIstance().getCountryName();
        ios2 = UserInfo.getIstance().getIOS2();
        // Each field falls back to its resource default on its own, so an empty country code from
        // UserInfo is replaced even when name and ios2 are present.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(ios2)) {
            ios2 = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }
        // The prefix is written only when both code and ios2 are non-empty after fallback;
        // otherwise the view keeps its layout text.
        if (countryCode != null
                && countryCode.length() > 0
                && ios2 != null
                && ios2.length() > 0) {
            mTextTelepre.setText(countryCode);
        }

        registerType = "PHONE";

        if (from == null) {
            JLog.d("from == null");
        } else {
            JLog.d("from == " + from);
        }

        // The email sign-up link is offered only when the screen was opened from login, compared
        // ignoring case; a null or other origin hides it.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            mTextEmailRegister.setVisibility(View.VISIBLE);
        } else {
            mTextEmailRegister.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        mAgreeTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreement = isChecked;
            }
        });

        mCountryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mEyeTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Register Click event to EditText to able the text show or hide
                if (isChecked) {
                    // display password text, for example 123456
                    mEditPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the current text.
                    mEditPasswd.setSelection(mEditPasswd.getText().length());
                } else {
                    // hide password String
                    mEditPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditPasswd.setSelection(mEditPasswd.getText().length());
                }
            }
        });
        // Setting a listener again replaces the earlier no-op one on the same layout, so a tap
        // opens the country list for the dial prefix.
        mCountryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                startActivityForResult(intent, mRequestCode);
            }
        });
        // A separate picker for the account's country; request code 1 routes its answer to
        // mAccountBelongCountry.
        mReChooseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 6);
                startActivityForResult(intent, mChooseCountryCode);
            }
        });



        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time. telPre is the prefix shown on screen, not the
                // countryCode field, and the two can differ after an account-country pick.
                final String username = mEditUsername.getText().toString();
                final String passwd = mEditPasswd.getText().toString();
                String telPre = mTextTelepre.getText().toString();
                String accountCountryStr = mAccountBelongCountry.getText().toString();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone for the prefix, password format, account country, then agreement.
                if (!RegularUtil.isPhoneByCountryCode(telPre,username)) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no), Toast.LENGTH_LONG);
                    return;
                }

                // isPasswd returns a code. Codes 2 and 3 are rejected with distinct messages, and
                // any other value lets the flow continue.
                int pwdFormat = RegularUtil.isPasswd(passwd, username);
                JLog.d("pwdFormat " + pwdFormat);
                if (pwdFormat == 2) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_2), Toast.LENGTH_LONG);
                    return;
                }
                if (pwdFormat == 3) {
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_3), Toast.LENGTH_LONG);
                    return;
                }
                // An account country label that is blank or still shows the please_select
                // placeholder counts as not chosen.
                if (TextUtils.isEmpty(accountCountryStr) || accountCountryStr.equals(getString(R.string.please_select))){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_country_no), Toast.LENGTH_LONG);
                    return;
                }
                if (!agreement){
                    ToastUtils.toastShow(getResources().getString(R.string.agreen_treaty_pllicy), Toast.LENGTH_LONG);
                    return;
                }
                // The chosen country name is formatted into the prompt. Cancelling does nothing
                // and leaves the form as it is.
                mRegisterSelectDialog = DialogUtil.createContentlDialog(mActivity,
                        getString(R.string.register_select_country_region_tips, accountCountryStr), R.string.cancel, R.string.confirm, new DialogUtil.OnClikNormalListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                UserInfo.getIstance().setEnterpriseRemark("ENTERPRISE_REGISTER");
                                UserInfo.getIstance().setEnterpriseRemark("ENTERPRISE_REGISTER");
                                // Passes ios2 as it stands at confirm time, which the last country
                                // pick of either kind may have changed.
                                start(VerifyCodeFragment.newInstance(telPre, username, passwd, ios2));
                            }
                        });

            }
        });

        mTextAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlLocal;
                String urlOnline;
                // zh-CN and zh-TW each get their own bundled page but share the CN online URL; any
                // other language falls back to English.
                String langeuage = Prefs.getLocaleLang();
                if (langeuage.equalsIgnoreCase("zh-CN")) {
                    urlLocal = "file:///android_asset/user_treaty_zh_cn.html";
                    urlOnline = NormalConst.USER_TREATY_CN_URL;
                } else if (langeuage.equalsIgnoreCase("zh-TW")) {
                    urlLocal = "file:///android_asset/user_treaty_zh_tw.html";
                    urlOnline = NormalConst.USER_TREATY_CN_URL;
                }else {
                    urlLocal = "file:///android_asset/user_treaty_en.html";
                    urlOnline = NormalConst.USER_TREATY_EN_URL;
                }

                JLog.d("langeuage :" + langeuage);
                JLog.d("privacyPolicy url_local " + urlLocal + ",url_online " + urlOnline);


                WebFragment webFragment = WebFragment.newInstance(urlLocal, urlOnline);
                // After the page opens, the title is reset to the app name. The host must be a
                // BaseActivity, or the cast throws ClassCastException.
                start(webFragment);
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);

            }
        });

        mTextPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlLocal;
                String urlOnline;
                // Uses the same language routing as the agreement link, but for the privacy policy
                // pages.
                String langeuage = Prefs.getLocaleLang();
                if (langeuage.equalsIgnoreCase("zh-CN")) {
                    urlLocal = "file:///android_asset/privacy_policy_zh_cn.html";
                    urlOnline = NormalConst.PRIVACY_POLICY_CN_URL;
                } else if (langeuage.equalsIgnoreCase("zh-TW")) {
                    urlLocal = "file:///android_asset/privacy_policy_zh_tw.html";
                    urlOnline = NormalConst.PRIVACY_POLICY_CN_URL;
                }else {
                    urlLocal = "file:///android_asset/privacy_policy_en.html";
                    urlOnline = NormalConst.PRIVACY_POLICY_EN_URL;
                }

                JLog.d("langeuage :" + langeuage);
                JLog.d("privacyPolicy url_local " + urlLocal + ",url_online " + urlOnline);


                WebFragment webFragment = WebFragment.newInstance(urlLocal, urlOnline);
                start(webFragment);
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
            }
        });


        mTextEmailRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEmailRegister();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent counts. Missing extras make
        // getStringExtra return null, so these fields can become null.
        if (data != null) {
            // All four fields are overwritten whatever the request code. For example, picking an
            // account country with code 1 also changes countryCode and ios2, while the prefix view
            // keeps its old text.
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            ios2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            mCurrencyType = data.getStringExtra("EXTRA_COUNTRY_CURRENCY_TYPE");
            JLog.d(" countryName:" + countryName
                    + ", countryCode:" + countryCode
                    + ", ios2:" + ios2
                    + ", resultCode:" + resultCode
                    + ", requestCode:" + requestCode
            );
            // Only the view tied to the request is refreshed; unknown codes leave both views
            // untouched.
            switch (requestCode) {
                case mRequestCode:
                    mTextTelepre.setText(countryCode);
                    break;
                case mChooseCountryCode:
                    mAccountBelongCountry.setText(countryName);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Both Chinese locales share one layout and every other locale uses the English one. Both
        // layouts must define every id that initView looks up.
        String languege = Prefs.getLocaleLang();
        if (languege.equalsIgnoreCase("zh-CN")) {
            return R.layout.activity_register;
        } else if (languege.equalsIgnoreCase("zh-TW")) {
            return R.layout.activity_register;
        } else {
            return R.layout.activity_register_english;
        }

    }

    @Override
    protected void initView(View view) {
        // The casts assume these widget types in both layouts; a mismatch throws
        // ClassCastException here.
        mCountryLl = (LinearLayout) view.findViewById(R.id.country_ll);
        mEditUsername = (ClearEditText) view.findViewById(R.id.username_et);
        mEditPasswd = (ClearEditText) view.findViewById(R.id.passwd_et);
        mEyeTb = (CheckBox) view.findViewById(R.id.eye_tb);
        mAgreeTb = (CheckBox) view.findViewById(R.id.agree_cb);
        mTextAgreement = (TextView) view.findViewById(R.id.agreement_tv);
        mTextPrivacy = (TextView) view.findViewById(R.id.privacy_tv);
        mTextEmailRegister = (TextView) view.findViewById(R.id.email_register_tv);
        mAccountBelongCountry = (TextView) view.findViewById(R.id.tv_account_belong_country);
        mReChooseCountry = (RelativeLayout) view.findViewById(R.id.relativeLayout_choose_country);
        mNextBtn = (Button) view.findViewById(R.id.next_btn);
        mTextTelepre = (TextView) view.findViewById(R.id.telepre_tv);
        mTextTelepre = (TextView) view.findViewById(R.id.telepre_tv);
    }

    private void goToEmailRegister() {
        // Opens email sign-up as a separate activity tagged FROM_OTHER rather than FROM_LOGIN.
        Intent intent = new Intent(mActivity, EmailRegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
        startActivity(intent);
    }


}
