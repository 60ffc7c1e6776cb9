/*
 * Shows which address a verification mail went to, opens the activation web screen from its
 * button, and offers a clickable resend phrase that asks the server to send the mail again.
 * newInstance packs the action type, user name and customer id into the arguments, and initData
 * reads them back. initData writes into views found by initViews, so initViews must run first. The
 * action type decides what the button does after it opens the web screen, and which mail the
 * resend phrase requests. Both requests use the same Rx chain, success toast and error-code
 * mapping.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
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
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.register.EmailActivateWebActivity;
import com.ixvonia.cloudsim.ui.register.SendActivationMailParam;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.AppLogger;

public class EmailVerifyFragment extends BaseFragment {

    private String userName;
    private TextView sendEmailTips;
    private String customerId;
    private View verifyButton;
    private TextView noReceiveTips;
    private String actionType;
    /**
     * Argument keys here must match the ones initData reads. customerId is only sent with
     * activation mails, never with reset-password mails.
     */
    public static EmailVerifyFragment newInstance(String actionType, String userName,String customerId) {
        EmailVerifyFragment fragment = new EmailVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("extra_action_type", actionType);
        bundle.putString("customerId",customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        userName = getArguments().getString("user_name");
        customerId  =getArguments().getString("customerId");

        // The user name fills the first format placeholder of the resource string, so the tip
        // names the address the mail went to.
        String text = String.format(getString(R.string.email_verification_info),userName);
        sendEmailTips.setText(text);
        // Must be non-null, because both click handlers call equalsIgnoreCase on it.
        actionType = getArguments().getString("extra_action_type");
        setupResendLink();
    }

    @Override
    protected void initEvent() {
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web screen gets only the user name, under the extra key EXTRA_USR_NAME.
                Intent intent = new Intent(mActivity, EmailActivateWebActivity.class);
                intent.putExtra("EXTRA_USR_NAME", userName);
                startActivity(intent);
                // For the "active" action only the login host is popped back, and nothing closes
                // if the host is another activity. For every other action the whole host activity
                // finishes.
                if(actionType.equalsIgnoreCase("com.ixvonia.ui.login2.emailverificationfragment.action_active")){
                    if(mActivity instanceof EmailLoginActivity){
                        ((EmailLoginActivity) mActivity).pop();
                    }
                }else{
                    mActivity.finish();
                }

            }
        });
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
        verifyButton = view.findViewById(R.id.btn_verify);
        sendEmailTips = view.findViewById(R.id.send_email_tips);
        noReceiveTips = view.findViewById(R.id.no_receive_tips);
    }


    /**
     * Builds "resend append" joined by one space and makes only the appended phrase clickable and
     * green. For example, a 14-char resend text and a 6-char append text give a 21-char string
     * with the span at 15..21.
     */
    private void setupResendLink() {
        String resendText = getString(R.string.email_verification_resend);
        String appendText = getString(R.string.email_verification_resend_append);
        String allText = resendText + " " + appendText;

        SpannableString spannedText = new SpannableString(allText);
        // indexOf returns the first match, so if the append text also occurs inside the resend
        // text, the span lands on that earlier copy.
        int start =  allText.indexOf(appendText);
        int end =  start + appendText.length();

        spannedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Register and "active" both resend the activation mail, and find_password sends
                // the reset mail; matching ignores case.
                if(actionType.equalsIgnoreCase("com.ixvonia.ui.login2.emailverificationfragment.action_register")){
                    sendActivationEmail(userName, customerId);
                }else if(actionType.equalsIgnoreCase("com.ixvonia.ui.login2.emailverificationfragment.action_find_password")){
                    sendFindPasswordEmail();
                }else if (actionType.equalsIgnoreCase("com.ixvonia.ui.login2.emailverificationfragment.action_active")){
                    sendActivationEmail(userName, customerId);
                }else{
                    // Any other action is only logged, and no mail is sent.
                    AppLogger.traceMsg("mAction:"+ actionType);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and paints the span green; clearing the
                // TextView highlight color stops a colored block from flashing on tap.
                ds.setUnderlineText(false);
                ds.setColor(0xFF68BE3D);
                noReceiveTips.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same range with the same ARGB value, so the phrase stays green even where the
        // clickable span's draw state is not applied.
        ForegroundColorSpan primaryTextColor = new ForegroundColorSpan(0xFF68BE3D);
        spannedText.setSpan(primaryTextColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noReceiveTips.setText(spannedText);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        noReceiveTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_verify;
    }


    /**
     * Fills the reset request with a new stream number, the fixed partner and enterprise codes,
     * the current locale tag, register type "EMAIL" and the user name as user code, then logs it.
     */
    private void sendFindPasswordEmail() {
        SendResetPasswordMailParam resetParam = new SendResetPasswordMailParam();
        resetParam.setStreamNo(SerialNumberUtil.getStreamNo());
        resetParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        resetParam.setLangType(LocaleUtils.getLocaleTag());
        resetParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        resetParam.setRegisterType("EMAIL");
        resetParam.setUserCode(userName);
        AppLogger.traceMsg(resetParam.toString());

        // Runs the call off the main thread and delivers on it, passes it through the result
        // check, and drops it once the fragment is destroyed so callbacks never touch a dead view.
        CloudApi.getInstance().sendResetPasswordMail(resetParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        showSendSuccess((BaseResponseData) o);
                    }

                    @Override
                    protected void _onError(String code, String message) {
                        // Both codes are handled alike. With no network the toast shows the text
                        // looked up for 110999404, otherwise the text for 404999404; any other
                        // code goes to ServerErrorHandler with the server message.
                        if (code.equalsIgnoreCase("110999404") || code.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(code, message);
                        }
                    }

                    // The response body is ignored; success only shows a fixed toast.
                    private void showSendSuccess(BaseResponseData result) {
                        ToastUtil.showToastRes(R.string.email_send_toast);
                    }
                });
    }

    /**
     * Mirrors the reset request but sets the login customer id and no register type; callers pass
     * userName as email.
     */
    private  void sendActivationEmail(final String email, String customerId) {
        SendActivationMailParam tempParam = new SendActivationMailParam();
        tempParam.setStreamNo(SerialNumberUtil.getStreamNo());
        tempParam.setPartnerCode(AccessParamConst.PARTNERCODE);
        tempParam.setLangType(LocaleUtils.getLocaleTag());
        tempParam.setLoginCustomerId(customerId);
        tempParam.setUserCode(email);
        tempParam.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        // Uses the same chain as the reset request, so threading, result checking and destroy-time
        // disposal behave the same.
        CloudApi.getInstance().sendActivationMail(tempParam)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<BaseResponseData>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        showSendSuccess((BaseResponseData) o);
                    }

                    @Override
                    protected void _onError(String code, String message) {
                        // Same code mapping as the reset path, so a change to one should be made
                        // to the other.
                        if (code.equalsIgnoreCase("110999404") || code.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToastText(ErrorMessages.getErrorMessage("404999404"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(code, message);
                        }
                    }

                    // As with the reset mail, only a fixed toast is shown, whatever the response
                    // holds.
                    private void showSendSuccess(BaseResponseData result) {
                        ToastUtil.showToastRes(R.string.email_send_toast);
                    }
                });
    }
}
