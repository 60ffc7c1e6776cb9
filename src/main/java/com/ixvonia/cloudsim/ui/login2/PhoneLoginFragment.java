/*
 * Checks a phone number with the server before going on. The user can pick a country through
 * CountryListActivity; the result updates the dial-prefix label, countryCode and saved
 * preferences. The typed number is validated against that prefix, and the prefix plus number is
 * sent to verifyUserCode. The response decides what follows. A result code of "00000000" shows the
 * rpc_user_not_exist1160001 toast. Error "01020040" opens SmsVerificationFragment, two other codes
 * pick a message by connectivity, and any other code goes to ServerErrorHandler. The next button
 * is clickable only while the number field holds text.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFbData;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhoneLoginFragment extends BaseFragment {
    private EditText phoneEt;
    private View nextButton;
    private View countryLayout;
    private TextView telepreTv;
    /**
     * Starts as the text shown in telepreTv and is replaced by the picker's result. It is used as
     * the prefix both when validating and when building the user code.
     */
    private String countryCode;
    private String countryName;
    private String countryIso2;
    /**
     * Kept as a field so the error callback can pass the last submitted number to
     * SmsVerificationFragment.
     */
    private String phoneNumber;

    public static PhoneLoginFragment newInstance(String nameType) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle args = new Bundle();
        args.putString("extra_user_name_type", nameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Whatever telepreTv shows in the layout is the country code until a country is picked, so
        // initViews must have run first.
        countryCode = telepreTv.getText().toString();

    }

    @Override
    protected void initEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is trimmed before use, and the user code is prefix plus number:
                // prefix "+1" and " 5550100 " give "+15550100".
                phoneNumber = phoneEt.getText().toString().trim();
                if (!ValidationUtils.isValidPhone(countryCode, phoneNumber)) {
                    ToastUtil.showToastText(getResources().getString(R.string.error_invalid_phome_no), 2000);

                    return;
                }
                verifyUserCode(countryCode + phoneNumber);
            }
        });

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CountryListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                // Request code 0 is the case onActivityResult handles.
                startActivityForResult(intent, 0);
            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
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
        // setOnClickListener makes the view clickable, so this call restores the disabled state
        // while the field is empty.
        updateNextButtonState();
    }

    /**
     * Builds the request from the stream number, partner and enterprise constants, the locale tag
     * and the combined user code. The login customer id is left empty.
     */
    private void verifyUserCode(String userCode) {
        VerifyUserCodeParam param = new VerifyUserCodeParam();

        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setUserCode(userCode);
        param.setLoginCustomerId("");
        AppLogger.traceMsg("VerifyUserCodeParam:" + param);


        // Runs the request off the main thread and applies the shared result-checking transformer.
        // The ProgressSubscriber takes the activity and receives the response on the main thread.
        CloudApi.getInstance().verifyUserCode(param)
                .compose(RxTransformers.<VerifyUserCodeFbData>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<VerifyUserCodeFbData>getInstance().checkResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<VerifyUserCodeFbData>(mActivity) {

                    @Override
                    protected void _onNext(VerifyUserCodeFbData data) {
                        onVerifyResult(data);
                    }

                    // Only result code "00000000" triggers a toast; any other code that reaches
                    // _onNext does nothing.
                    private void onVerifyResult(VerifyUserCodeFbData data) {
                        String errorCode = data.getResultCode();
                        if (errorCode.equalsIgnoreCase("00000000")) {
                            ToastUtil.showToastResWithDuration(R.string.rpc_user_not_exist1160001, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    protected void _onError(String errorCode, String error) {
                        // For these two codes the message depends on connectivity: with no network
                        // the text for "110999404" is shown, otherwise the text for "404999404";
                        // both toasts use duration 0.
                        if (errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                AppLogger.traceMsg("onFiled 11111   " + ErrorMessages.getErrorMessage("110999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                AppLogger.traceMsg("onFiled 22222   " + ErrorMessages.getErrorMessage("404999404"));
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        } else if ("01020040".equalsIgnoreCase(errorCode)) {
                            // Error "01020040" continues to SMS verification with type "EMAIL",
                            // the stored number and country code, two empty strings and the phone
                            // find-password action string.
                            start(SmsVerificationFragment.newInstance("EMAIL",
                                    phoneNumber, countryCode, "", "", "com.ixvonia.sms.phone.find.password"));

                        } else {
                            // Every other error code is handled by the shared server error
                            // handler.
                            ServerErrorHandler.handleErrorCode(errorCode, error);

                        }
                    }

                });
    }


    private void updateNextButtonState() {
        // Only the phone field is checked; the country code always comes from the label or the
        // picker.
        if (phoneEt.getText().length() > 0) {
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent leaves everything unchanged. A returned intent is applied whatever
        // resultCode says, and a missing extra sets the field to null.
        if (data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            countryIso2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            AppLogger.traceMsg(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + countryIso2 + ", resultCode:" + resultCode + ", requestCode:" + requestCode);
            switch (requestCode) {
                case 0:
                    // The label and the saved preferences are updated with the code and name;
                    // countryIso2 is kept only in the field.
                    telepreTv.setText(countryCode);
                    PreferenceHelper.saveStringToCurrentPref(mActivity, "KEY_COUNTRY_CODE", countryCode);
                    PreferenceHelper.saveStringToCurrentPref(mActivity, "KEY_COUNTRY_NAME", countryName);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View view) {
        phoneEt = view.findViewById(R.id.phone_et);
        nextButton = view.findViewById(R.id.btn_next);
        countryLayout = view.findViewById(R.id.country_ll);
        telepreTv = view.findViewById(R.id.telepre_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_password;
    }
}
