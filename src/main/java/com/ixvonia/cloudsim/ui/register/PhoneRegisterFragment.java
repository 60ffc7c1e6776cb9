/*
 * Handles phone sign-up: it collects a dialing prefix, a phone number, a password and an account
 * country, validates them in order and, after a confirmation dialog, starts VerifyCodeFragment
 * with those values and iso2Code. Country defaults come from the UserInfo singleton, with string
 * resources as fallbacks. Two country pickers return through onActivityResult and are told apart
 * by request code: one fills the prefix, the other the account country label. The origin stored by
 * newInstance decides whether the link to email sign-up is shown, and the agreement and privacy
 * links open a WebFragment with pages chosen by locale.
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

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.ClearEditText;

/**
 * 注册页面
 */
public class PhoneRegisterFragment extends BaseFragment {

    /**
     * Row that opens the country list for the dialing prefix; its working listener is the second
     * one registered in initEvent.
     */
    private LinearLayout countryLayout;
    private ClearEditText usernameEditText;
    private ClearEditText passwordEditText;
    private TextView telePrefixText;
    private CheckBox showPasswordBox;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView privacyText;
    private TextView emailRegisterText;
    private TextView accountCountryText;
    /**
     * Row that opens the country list for the account country.
     */
    private RelativeLayout chooseCountryLayout;
    private String countryName;
    /**
     * Dialing prefix shown in telePrefixText. It comes from UserInfo or the default resource, and
     * every country list result then replaces it.
     */
    private String countryCode;
    private String currencyType;
    /**
     * Passed to VerifyCodeFragment on confirm. Results from either picker overwrite it, so the
     * last country chosen in either list wins.
     */
    private String iso2Code;
    private String from;
    private Button nextButton;
    private String accountType = "PHONE"; // 表示用手机号注册
    /**
     * Follows the agreement checkbox. While it is false, the next button stops with a toast.
     */
    private boolean agreed = false;
    private Dialog dialog;
    /**
     * Request codes: 0 for the prefix picker and 1 for the account country picker.
     * onActivityResult switches on these same constants.
     */
    private final int firstValue = 0;
    private final int secondValue = 1;

    /**
     * Stores from in the arguments. initData reads them through getArguments() without a null
     * check, so the fragment has to be created here.
     */
    public static PhoneRegisterFragment newInstance(String from) {
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // zh-CN and zh-TW share the Chinese layout; any other tag gets the English one. Both
        // layouts must contain every id looked up in initViews.
        String language = LocaleUtils.getLocaleTag();
        if (language.equalsIgnoreCase("zh-CN")) {
            return R.layout.activity_register;

        } else if (language.equalsIgnoreCase("zh-TW")) {
            return R.layout.activity_register;
        }
        return R.layout.activity_register_english;
    }

    @Override
    protected void initViews(View view) {
        countryLayout = (LinearLayout) view.findViewById(R.id.country_ll);
        usernameEditText = (ClearEditText) view.findViewById(R.id.username_et);
        passwordEditText = (ClearEditText) view.findViewById(R.id.passwd_et);
        showPasswordBox = (CheckBox) view.findViewById(R.id.eye_tb);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.agree_cb);
        agreementText = (TextView) view.findViewById(R.id.agreement_tv);
        privacyText = (TextView) view.findViewById(R.id.privacy_tv);
        emailRegisterText = (TextView) view.findViewById(R.id.email_register_tv);
        accountCountryText = view.findViewById(R.id.tv_account_belong_country);
        chooseCountryLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_choose_country);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        telePrefixText = (TextView) view.findViewById(R.id.telepre_tv);
        telePrefixText = (TextView) view.findViewById(R.id.telepre_tv);
    }

    @Override
    protected void initData() {

        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        // Each empty value from UserInfo, whether null or "", is replaced by its own default
        // string resource, so the three fields are filled independently. For example, a stored
        // code with no stored name keeps the code and takes default_country_name.
        countryCode = UserInfo.getInstance().getCountryCode();
        countryName = UserInfo.getInstance().getCountryName();
        iso2Code = UserInfo.getInstance().getIso2();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_code);
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = CloudsimApp.getAppContext().getResources().getString(R.string.default_country_name);
        }
        if (TextUtils.isEmpty(iso2Code)) {
            iso2Code = CloudsimApp.getAppContext().getResources().getString(R.string.default_ios2);
        }
        // The prefix is shown only when both the dialing code and iso2Code are non-empty;
        // otherwise telePrefixText keeps the text set by the layout.
        if (countryCode != null && countryCode.length() > 0 && iso2Code != null && iso2Code.length() > 0) {
            telePrefixText.setText(countryCode);
        }
        accountType = "PHONE";
        if (from == null) {
            AppLogger.traceMsg("from == null");
        } else {
            AppLogger.traceMsg("from == " + from);
        }

        // Only FROM_LOGIN shows the email sign-up link. A null origin hides it, like any other
        // value.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            emailRegisterText.setVisibility(View.VISIBLE);
        } else {
            emailRegisterText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between plain and masked text, then moves the cursor back to the end so
                // typing continues after the last character.
                if (isChecked) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                } else {

                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                }
            }
        });
        // Replaces the empty listener registered above, since a view keeps a single click
        // listener. It opens the country list with EXTRA_TYPE 1 and request code firstValue to
        // choose the dialing prefix.
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                startActivityForResult(intent, firstValue);
            }
        });

        // Opens the country list with EXTRA_TYPE 6 and request code secondValue to choose the
        // account country.
        chooseCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 6);
                startActivityForResult(intent, secondValue);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All values are read at click time. The checks run in order and stop at the first
                // failure: prefix with number, password strength, account country, agreement. For
                // example, a valid number with a password rated 2 shows error_invalid_passed_2,
                // and the later checks are skipped.
                String telePrefix = telePrefixText.getText().toString();
                String username = usernameEditText.getText().toString();
                String accountCountry = accountCountryText.getText().toString();
                // The prefix shown in telePrefixText goes into the phone check together with the
                // typed number.
                if (!ValidationUtils.isValidPhone(telePrefix, username)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), 1);

                } else {
                    String password = passwordEditText.getText().toString();
                    // The phone number, not an email, goes into the strength check alongside the
                    // password. Results 2 and 3 are rejected; any other value passes.
                    int pwdFormat = ValidationUtils.checkPasswordStrength(password, username);
                    AppLogger.traceMsg("pwdFormat " + pwdFormat);
                    if (pwdFormat == 2) {
                        ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 1);
                    } else if (pwdFormat == 3) {
                        ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 1);
                    } else {
                        // A label that still shows the please_select placeholder is treated like
                        // an empty one.
                        if (TextUtils.isEmpty(accountCountry) || accountCountry.equals(getString(R.string.please_select))) {
                            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_country_no), 1);
                        } else {
                            if (!agreed) {
                                ToastUtil.showToastText(getResources().getString(R.string.agreen_treaty_pllicy), 1);
                            } else {
                                // The confirmation message names the chosen country. telePrefix,
                                // username and password are captured at the click, while iso2Code
                                // is read from the field only when confirm is pressed.
                                dialog = DialogUtils.showTextContentDialog(mActivity, getString(R.string.register_select_country_region_tips, accountCountry), R.string.cancel, R.string.confirm, new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Sets the enterprise remark in UserInfo to
                                        // "ENTERPRISE_REGISTER" before the verify code step
                                        // starts.
                                        UserInfo.getInstance().setEnterpriseRemark("ENTERPRISE_REGISTER");
                                        UserInfo.getInstance().setEnterpriseRemark("ENTERPRISE_REGISTER");
                                        // VerifyCodeFragment receives the prefix, the number, the
                                        // password and iso2Code, in that order.
                                        start(VerifyCodeFragment.newInstance(telePrefix, username, password, iso2Code));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }

                }

            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a local asset page and an online address by locale. zh-TW has its own page
                // but shares the online address with zh-CN; every other tag gets the English pair.
                String url_local;
                String url_online;
                String language = LocaleUtils.getLocaleTag();
                if (language.equalsIgnoreCase("zh-CN")) {
                    url_local = "file:///android_asset/user_treaty_zh_cn.html";
                    url_online = NormalConst.USER_TREATY_CN_URL;
                } else if (language.equalsIgnoreCase("zh-TW")) {
                    url_local = "file:///android_asset/user_treaty_zh_tw.html";
                    url_online = NormalConst.USER_TREATY_CN_URL;
                } else {
                    url_local = "file:///android_asset/user_treaty_en.html";
                    url_online = NormalConst.USER_TREATY_EN_URL;
                }
                AppLogger.traceMsg("langeuage :" + language);
                AppLogger.traceMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);

                // Unlike the email screen, this sets the title after the web fragment is started
                // and leaves the back icon unchanged.
                WebFragment webFragment = WebFragment.newInstance(url_local, url_online);
                start(webFragment);
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);

            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same locale choice as the agreement link, for the privacy policy pages.
                String url_local;
                String url_online;
                String language = LocaleUtils.getLocaleTag();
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
                AppLogger.traceMsg("langeuage :" + language);
                AppLogger.traceMsg("privacyPolicy url_local " + url_local + ",url_online " + url_online);

                WebFragment webFragment = WebFragment.newInstance(url_local, url_online);
                start(webFragment);
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);

            }
        });

        emailRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEmailRegister();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-null result overwrites all four country fields, whatever the request code; the
        // switch only decides which label is updated. For example, choosing from the prefix list
        // (request 0) updates telePrefixText and also iso2Code, so a later confirm sends that
        // country's iso2 even if the account country label shows another country.
        if (intent != null) {
            countryName = intent.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = intent.getStringExtra("EXTRA_COUNTRY_CODE");
            iso2Code = intent.getStringExtra("EXTRA_COUNTRY_ISO2");
            currencyType = intent.getStringExtra("EXTRA_COUNTRY_CURRENCY_TYPE");
            AppLogger.traceMsg(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + iso2Code + ", resultCode:" + resultCode + ", requestCode:" + requestCode);
            switch (requestCode) {
                case firstValue: {
                    telePrefixText.setText(countryCode); // 选择意向国家
                    break;
                }
                case secondValue: {
                    accountCountryText.setText(countryName); // 选择账号归属国/地区
                    break;
                }
            }
        }
    }

    /**
     * Opens email sign-up with the origin marked FROM_OTHER rather than FROM_LOGIN.
     */
    private void openEmailRegister() {
        Intent intent = new Intent(mActivity, EmailRegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
        startActivity(intent);
    }
}
