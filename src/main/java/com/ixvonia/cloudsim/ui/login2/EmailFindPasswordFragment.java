/*
 * Lets a user request a password-reset mail by e-mail address, then moves on to the e-mail
 * verification screen. initViews binds the address field and the next button, and initEvent wires
 * them so the button is enabled only while the field holds text. A tap runs commit, which trims
 * and validates the address, stores it in the email field and hands over to requestFindPassword.
 * That method and its success callback both read the stored address, so commit must run first.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.register2.EmailVerifyFragment;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.ValidationUtils;

public class EmailFindPasswordFragment extends BaseFragment {
    private EditText emailInput;
    private View nextButton;
    /**
     * Builds the fragment with the given user-name type stored in its arguments under
     * "extra_user_name_type".
     */
    public static EmailFindPasswordFragment newInstance(String usernametype) {
        EmailFindPasswordFragment fragment = new EmailFindPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_name_type", usernametype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        emailInput = view.findViewById(R.id.username_et);
        nextButton = view.findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_find_password;
    }

    @Override
    protected void initEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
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
        // Runs once at setup so the button starts gray and unclickable while the field is still
        // empty.
        updateNextButtonState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void commit() {
        // The trimmed address is kept in a field because the request and the success callback read
        // it later. Input of only spaces passes the enable check but trims to empty, so the
        // validation below rejects it.
        email = emailInput.getText().toString().trim();
        if (!ValidationUtils.isValidEmail(email)) {
            ToastUtil.showToastText(getResources().getString(R.string.error_invalid_email_2), 2000);
            return;
        }
        requestFindPassword();
    }


    /**
     * Only the raw length matters here. Zero characters gives the gray, unclickable style, and any
     * character, even a space, gives the green, clickable one.
     */
    private void updateNextButtonState() {
        if (emailInput.getText().length() <= 0) {
            nextButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            nextButton.setClickable(false);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_pay_green);
            nextButton.setClickable(true);
        }
    }
    private String email ;

    /**
     * The request names the account by the stored address with register type "EMAIL", plus the
     * stream number, partner code, locale tag and enterprise code. The whole parameter is logged
     * before sending.
     */
    private void requestFindPassword() {
        SendResetPasswordMailParam param = new SendResetPasswordMailParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setRegisterType("EMAIL");
        param.setUserCode(email);
        AppLogger.traceMsg(param.toString());
        // The transformers apply in order: the I/O-to-main thread switch, the shared result check,
        // then binding to this fragment until destroy. ProgressSubscriber receives the host
        // activity.
        CloudApi.getInstance().sendResetPasswordMail(param
        ).compose(RxTransformers.getInstance().ioToMainTransformer()).compose(RxTransformers.getInstance().checkResultTransformer()
        ).compose(LifecycleBinder.bind(this).untilDestroy()
        ).subscribe(new ProgressSubscriber<BaseResponseData>(mActivity){
            @Override
            protected void _onNext(BaseResponseData data) {
                onSuccess(data);
            }

            protected void onSuccess(BaseResponseData data) {
                // Pushes the verification screen with the find-password action, the address just
                // used and an empty third argument.
                start(EmailVerifyFragment.newInstance("com.ixvonia.ui.login2.emailverificationfragment.action_find_password", email,""));

            }

            @Override
            protected void _onError(String errorCode, String message) {
                // For these two codes the shown message depends on connectivity when the error
                // arrives. With no network it shows the message for "110999404", otherwise the one
                // for "404999404".
                if (errorCode.equalsIgnoreCase("110999404") || errorCode.equalsIgnoreCase("110999999")) {
                    if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                        ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                    }
                } else {
                    // Every other code goes to the shared server error handler along with its
                    // message.
                    ServerErrorHandler.handleErrorCode(errorCode, message);
                }            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
