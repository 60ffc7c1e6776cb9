/*
 * Handles email sign-up: it collects an email address, a password and an account country, checks
 * them in a fixed order when the next button is pressed and, after a confirmation dialog, opens
 * EmailVerifyCodeActivity with the entered values. The origin passed to newInstance stays in the
 * fragment arguments, and initData uses it to decide whether the link to phone sign-up is shown.
 * The country chosen in CountryListActivity comes back through onActivityResult, which fills the
 * country label and iso2Code; the next button later reads that label and sends iso2Code on. The
 * agreement and privacy links open a WebFragment with a local asset page and an online address,
 * both chosen by locale.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;
import com.ixvonia.cloudsim.view.ClearEditText;

public class EmailRegisterFragment extends BaseFragment {
    private ClearEditText emailEditText;
    private ClearEditText passwordEditText;
    private RelativeLayout chooseCountryLayout;
    private CheckBox showPasswordBox;
    private CheckBox agreeCheckBox;
    private TextView phoneRegisterText;
    private TextView agreementText;
    private TextView privacyText;
    private TextView accountCountryText;
    /**
     * Origin of the screen, read from the arguments in initData. Only NormalConst.FROM_LOGIN makes
     * the phone sign-up link visible.
     */
    private String from;
    private Button nextButton;
    /**
     * Follows the agreement checkbox through its listener. While it is false, the next button
     * stops with a toast and shows no dialog.
     */
    private boolean agreed = false;
    /**
     * Kept in a field so that the cancel callback of the confirmation dialog can dismiss the
     * dialog it belongs to.
     */
    private Dialog dialog;
    private final int firstValue = 0;
    /**
     * Request code 1 for the account country picker. onActivityResult switches on this same
     * constant, so the two places stay matched.
     */
    private final int secondValue = 1;
    private String countryName;
    /**
     * Stays null until a country result arrives in onActivityResult. On confirm it is sent as the
     * "ios2" extra.
     */
    private String iso2Code;

    /**
     * Stores from in the argument bundle. initData reads it through getArguments() with no null
     * check, so the fragment has to be created through this factory.
     */
    public static EmailRegisterFragment newInstance(String from) {
        EmailRegisterFragment fragment = new EmailRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NormalConst.EXTRA_FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Both Chinese tags, zh-CN and zh-TW, get the same layout; any other tag, such as en-US,
        // falls through to the English layout. Every id looked up in initViews must exist in both
        // layouts.
        String language = LocaleUtils.getLocaleTag();
        if (language.equalsIgnoreCase("zh-CN")) {
            return R.layout.fragment_email_register;

        } else if (language.equalsIgnoreCase("zh-TW")) {
            return R.layout.fragment_email_register;
        }

        return R.layout.fragment_email_register_english;
    }

    @Override
    protected void initViews(View view) {
        emailEditText = (ClearEditText) view.findViewById(R.id.email_et);
        passwordEditText = (ClearEditText) view.findViewById(R.id.passwd_et);
        chooseCountryLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_choose_country);
        agreementText = (TextView) view.findViewById(R.id.agreement_tv);
        privacyText = (TextView) view.findViewById(R.id.privacy_tv);
        nextButton = (Button) view.findViewById(R.id.next_btn);
        showPasswordBox = (CheckBox) view.findViewById(R.id.eye_tb);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.agree_cb);
        phoneRegisterText = (TextView) view.findViewById(R.id.phone_register_tv);
        accountCountryText = view.findViewById(R.id.tv_account_belong_country);

    }

    @Override
    protected void initData() {
        // Needs initViews to have run first, because it sets the visibility of phoneRegisterText,
        // which is found there.
        from = getArguments().getString(NormalConst.EXTRA_FROM_KEY);
        if (from == null) {
            AppLogger.traceMsg("from == null");
        } else {
            AppLogger.traceMsg("from == " + from);
        }

        // A null origin is treated like any other non-login origin and hides the link.
        if (from != null && from.equalsIgnoreCase(NormalConst.FROM_LOGIN)) {
            phoneRegisterText.setVisibility(View.VISIBLE);
        } else {
            phoneRegisterText.setVisibility(View.GONE);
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

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between plain and masked text. After each switch the cursor is put back
                // at the end of the text, so typing continues after the last character.
                if (isChecked) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                }
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a local asset page and an online address for the user agreement by locale
                // tag. zh-TW has its own asset page but shares the online address with zh-CN, and
                // every other tag gets the English pair.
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

                // The title and back icon of the host activity are set before the web fragment is
                // started. The cast assumes the host is a BaseActivity.
                WebFragment webFragment = WebFragment.newInstance(url_local, url_online);
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
                ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
                start(webFragment);

            }
        });
        chooseCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the country list with EXTRA_TYPE 6 and request code secondValue. The
                // chosen country comes back through onActivityResult.
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 6);
                startActivityForResult(intent, secondValue);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same locale choice as the agreement link, with the privacy policy pages in place
                // of the agreement pages.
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
                ((BaseActivity) mActivity).setActivityTitle(R.string.app_name);
                ((BaseActivity) mActivity).setLeftImg(R.mipmap.back);
                start(webFragment);

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure with a toast: email
                // format, password strength, account country, agreement. For example, a valid
                // email with a password that checkPasswordStrength rates 3 shows
                // error_invalid_passed_3, and the country is never looked at.
                String accountCountry = accountCountryText.getText().toString();
                String email = emailEditText.getText().toString();
                if (!ValidationUtils.isValidEmail(email)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_email_2), 2000);

                } else {
                    String password = passwordEditText.getText().toString();
                    // The email goes into the strength check together with the password. Only
                    // results 2 and 3 are rejected; any other value lets the flow continue.
                    int pwdFormat = ValidationUtils.checkPasswordStrength(password, email);
                    AppLogger.traceMsg("pwdFormat " + pwdFormat);
                    if (pwdFormat == 2) {
                        ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_2), 1);
                    } else if (pwdFormat == 3) {
                        ToastUtil.showToastText(getResources().getString(R.string.error_invalid_passed_3), 1);
                    } else {
                        // A label that still shows the please_select text means no country has
                        // been chosen yet, so it is treated like an empty label.
                        if (TextUtils.isEmpty(accountCountry) || accountCountry.equals(getString(R.string.please_select))) {
                            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_country_no), 1);
                        } else {
                            if (!agreed) {
                                ToastUtil.showToastText(getResources().getString(R.string.agreen_treaty_pllicy), 1);
                            } else {
                                // The confirmation message names the chosen country. email and
                                // password are the values captured at the click, so edits made
                                // while the dialog is open are not sent.
                                dialog = DialogUtils.showTextContentDialog(mActivity, getString(R.string.register_select_country_region_tips, accountCountry), R.string.cancel, R.string.confirm, new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(mActivity, EmailVerifyCodeActivity.class);
                                        // "userName", "passwd" and "ios2" are the extra keys the
                                        // receiving activity has to use to read these values.
                                        intent.putExtra("userName", email);
                                        intent.putExtra("passwd", password);
                                        intent.putExtra("ios2", iso2Code);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        phoneRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhoneRegister();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-null result overwrites countryName and iso2Code, whatever the request or result
        // code. Only request code secondValue also updates the label. A null intent changes
        // nothing.
        if (intent != null) {
            countryName = intent.getStringExtra("EXTRA_COUNTRY_NAME");
            iso2Code = intent.getStringExtra("EXTRA_COUNTRY_ISO2");
            switch (requestCode) {
                case secondValue: {
                    accountCountryText.setText(countryName); // 选择账号归属国/地区
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the origin as FROM_OTHER rather than FROM_LOGIN. The initData check shows the switch
     * link only for FROM_LOGIN.
     */
    private void openPhoneRegister() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
        startActivity(intent);
    }
}
