/*
 * Shows the account-activation screen that follows registration and sends an activation mail as
 * soon as its data is loaded. The mail is sent again each time the resend button is pressed.
 * userName and customerId come from the starting intent and feed both the hint text and every mail
 * request. The "already activated" button either jumps to setup finish when the ROM language
 * setting is nonzero, or closes the login screens and opens a fresh email login screen.
 */
package com.ixvonia.cloudsim.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.NetworkUtils;

public class ActivateAccountActivity extends BaseActivity {
    private Button entryEmailButton, resendButton, haveActivatedButton;
    private TextView activateHintView;

    /**
     * Read from the "userName" intent extra. It is used in the hint text, as the mail's user code
     * and when opening the email page.
     */
    private String userName;
    /**
     * Read from the "customerId" intent extra, which EmailVerifyCodeActivity fills from the
     * register response. It is sent as the login customer id.
     */
    private String customerId;

    @Override
    public void setActionBar() {
        setActivityTitle(R.string.activate_account);
        // The skip action is added only when getRomLanguage() returns a nonzero value; with 0 the
        // toolbar has no right-hand action.
        if (SystemConfig.getInstance().getRomLanguage() != 0) {
            setRightTextShow(true);
            setRight(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipUtil.skipToSetupFinish(ActivateAccountActivity.this);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activate_account;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        customerId = intent.getStringExtra("customerId");

        // activateHintView must already be bound by initView when this runs, or this line fails.
        // The mail is then sent once per initData call.
        activateHintView.setText(String.format(getString(R.string.activate_account_hint), userName));
        sendActivationEmail();
    }

    /**
     * Builds a new request on each call, with a fresh stream number from SerialNumberUtil. Both
     * the initial send and every resend go through here.
     */
    private void sendActivationEmail() {
        SendActivationMailParam sendActivationMailParam = new SendActivationMailParam();
        sendActivationMailParam.setStreamNo(SerialNumberUtil.getStreamNo());
        sendActivationMailParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        sendActivationMailParam.setLangType(LocaleUtils.getLocaleTag());
        sendActivationMailParam.setLoginCustomerId(customerId);
        sendActivationMailParam.setUserCode(userName);
        sendActivationMailParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);

        // The request is bound to this activity's destroy through LifecycleBinder.
        // ProgressSubscriber receives mBaseActivity, and only failures produce user-visible
        // feedback here.
        CloudApi.getInstance().sendActivationMail(sendActivationMailParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mBaseActivity) {
                    @Override
                    protected void _onNext(BaseResponseData response) {
                        handleResponse(response);
                    }

                    protected void handleResponse(BaseResponseData response) {
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // Both codes are treated as a connectivity failure. With no network, the
                        // message for 110999404 is shown; with a network, the one for 404999404.
                        // Any other code goes to ServerErrorHandler.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        activateHintView = (TextView) findViewById(R.id.activate_account_hint_tv);
        entryEmailButton = (Button) findViewById(R.id.entry_email_btn);
        resendButton = (Button) findViewById(R.id.resend_btn);
        haveActivatedButton = (Button) findViewById(R.id.had_activate_btn);
    }

    @Override
    protected void initEvent() {
        entryEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivateAccountActivity.this, EmailActivateWebActivity.class);
                // Passes the name under the key "EXTRA_USR_NAME", not the "userName" key this
                // screen reads.
                intent.putExtra("EXTRA_USR_NAME", userName);
                startActivity(intent);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendActivationEmail();
            }
        });

        haveActivatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same nonzero ROM-language check as the toolbar skip, and returns before
                // any screen is closed.
                if (SystemConfig.getInstance().getRomLanguage() != 0) {
                    SkipUtil.skipToSetupFinish(ActivateAccountActivity.this);
                    return;
                }
                // Closes any existing LoginActivity and EmailLoginActivity first, so the
                // EmailLoginActivity started below is the only one left.
                ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
                // The user config name and the login type "EMAIL" are set before the login screen
                // is started.
                PreferenceHelper.setUserConfigName("default_user_config");
                UserInfo.getInstance().setLoginType("EMAIL");

                Intent intent = new Intent(ActivateAccountActivity.this, EmailLoginActivity.class);
                intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
                startActivity(intent);
                // This screen finishes itself first, then closes the register container.
                // EmailRegisterActivity added itself to ActivityStack in its initData, which is
                // what lets finishActivityByClass find it.
                finish();

                ActivityStack.getInstance().finishActivityByClass(EmailRegisterActivity.class);
            }
        });
    }
}
