/*
 * Shows a screen telling the user a mail was sent to their address, with a button that opens the
 * verification web page and an inline link that sends the mail again. newInstance packs the
 * action, user name and customer id into the arguments bundle. initData reads them back and fills
 * the tip text, so the views bound in initView must already exist by then. The resend link picks a
 * request by action: register and active both send the activation mail, find-password sends the
 * reset-password mail, and any other value is only logged. Both requests run through the shared
 * RxJava transformers, are tied to this fragment's lifecycle, show a toast on success and map
 * error codes to messages.
 */
package com.ixvonia.cloudsim.ui.register2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.register.EmailActivateWebActivity;
import com.ixvonia.cloudsim.ui.register.SendActivationMailParam;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

public class EmailVerificationFragment extends BaseFragment {

    /**
     * Bundle keys for the arguments written in newInstance and read in initData; the customer id
     * key is public, while these two stay private.
     */
    private static final String USER_NAME = "user_name";
    private static final String EXTRA_ACTION_TYPE = "extra_action_type";
    public static final String EXTRA_CUSTOMERID = "customerId";
    /**
     * Action values passed to newInstance and compared case-insensitively in both click handlers;
     * a value that matches none of them makes the resend link only write a log line.
     */
    public static final String EXTRA_ACTION_TYPE_REGISTER = "com.ixvonia.ui.login2.emailverificationfragment.action_register";
    public static final String EXTRA_ACTION_TYPE_FIND_PASSWORD = "com.ixvonia.ui.login2.emailverificationfragment.action_find_password";
    public static final String EXTRA_ACTION_TYPE_ACTIVE = "com.ixvonia.ui.login2.emailverificationfragment.action_active";
    private String mUserName;
    private String mCustomerId;

    private View mGoToVerify;
    private TextView mVerificationInfo;
    private TextView mResend;

    /**
     * Read from the arguments in initData; both click handlers call equalsIgnoreCase on it, so it
     * has to be non-null by the time the user taps.
     */
    private String mAction;

    /**
     * Stores the three values in the arguments bundle, which Android keeps when it re-creates the
     * fragment; the fields are filled from it in initData, not here.
     */
    public static EmailVerificationFragment newInstance(String action, String userName, String CustomerId) {
        EmailVerificationFragment fragment = new EmailVerificationFragment();
        Bundle args = new Bundle();
        args.putString(USER_NAME, userName);
        args.putString(EXTRA_ACTION_TYPE, action);
        args.putString(EXTRA_CUSTOMERID, CustomerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Requires the fragment to have been made by newInstance, since that is where the
        // arguments bundle read here is set.
        mUserName = getArguments().getString(USER_NAME);
        mCustomerId = getArguments().getString(EXTRA_CUSTOMERID);
        String verificationInfo = getString(R.string.email_verification_info);
        // The string resource holds a format placeholder, and the user name is inserted where that
        // placeholder sits.
        verificationInfo = String.format(verificationInfo, mUserName);
        mVerificationInfo.setText(verificationInfo);

        //获取邮件类型
        mAction = getArguments().getString(EXTRA_ACTION_TYPE);

        // Builds the resend link; its click handler reads mAction only when the link is tapped.
        initNoReceive();
    }

    @Override
    protected void initEvent() {
        // Opens the verification web page with the user name, then leaves this screen. For the
        // active action it pops back to the login screen when hosted by EmailLoginActivity; for
        // every other action it finishes the host activity.
        mGoToVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, EmailActivateWebActivity.class);
                intent.putExtra("EXTRA_USR_NAME", mUserName);
                startActivity(intent);
                // With the active action and a host that is not EmailLoginActivity, nothing is
                // closed, and this screen stays under the web page.
                if (mAction.equalsIgnoreCase(EXTRA_ACTION_TYPE_ACTIVE)) {
                    //点开激活邮件时跳回登录页
                    if (mActivity instanceof EmailLoginActivity)
                        ((EmailLoginActivity)mActivity).pop();
                } else {
                    //点开激活邮件时关闭界面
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
    protected void initView(View view) {
        // Binds the three views that initData, initEvent and initNoReceive use later.
        mGoToVerify = view.findViewById(R.id.btn_verify);
        mVerificationInfo = (TextView) view.findViewById(R.id.send_email_tips);
        mResend = (TextView) view.findViewById(R.id.no_receive_tips);
    }

    private void initNoReceive() {
        String eMailVerifyResend = getString(R.string.email_verification_resend);
        String eMailVerifyResendAppend = getString(R.string.email_verification_resend_append);
        // The link covers only the appended phrase. With texts 'No mail?' and 'Resend', the
        // content is 'No mail? Resend', indexOf gives 9 and the end is 15. indexOf returns the
        // first match, so the span starts earlier if the appended phrase also occurs inside the
        // first text.
        String eMailVerifyResendContent = eMailVerifyResend + " " + eMailVerifyResendAppend;
        SpannableString spanableInfo = new SpannableString(eMailVerifyResendContent);
        int startIndex = eMailVerifyResendContent.indexOf(eMailVerifyResendAppend);
        int endIndex = startIndex + eMailVerifyResendAppend.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Register and active share the activation mail; find-password uses the reset
                // mail, which sends no customer id.
                if (mAction.equalsIgnoreCase(EXTRA_ACTION_TYPE_REGISTER)) {
                    sendActivationMail(mUserName, mCustomerId);
                } else if (mAction.equalsIgnoreCase(EXTRA_ACTION_TYPE_FIND_PASSWORD)) {
                    sendResetPasswordMail();
                } else if (mAction.equalsIgnoreCase(EXTRA_ACTION_TYPE_ACTIVE)) {
                    sendActivationMail(mUserName, mCustomerId);
                } else {
                    JLog.d("mAction:" + mAction);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去掉下划线
                ds.setColor(0xFF68BE3D); //设置颜色
                mResend.setHighlightColor(mActivity.getResources().getColor(R.color.transparent));
            }
        };
        spanableInfo.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(0xFF68BE3D), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResend.setText(spanableInfo);

        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        mResend.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_verify;
    }

    /**
     * Requests the reset-password mail for mUserName with register type EMAIL. Each call gets a
     * fresh stream number, and success only shows a toast.
     */
    private void sendResetPasswordMail() {
        final SendResetPasswordMailParam param = new SendResetPasswordMailParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setRegisterType("EMAIL");
        param.setUserCode(mUserName);

        JLog.d(param.toString());
        // Bound to the fragment lifecycle, so the subscription ends with the fragment.
        // sendActivationMail is bound the same way.
        CloudApi
                .getInstance().sendResetPasswordMail(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseFragment(this).withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        ToastUtils.showShortToast(R.string.email_send_toast);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // The two codes get a message chosen by connectivity: with no network the
                        // message for 110999404 is shown, otherwise the one for 404999404. Every
                        // other code goes to ServerFbErrorHandler with its description.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext()))
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                            else
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }

    /**
     * Takes user name and customer id as arguments, though both callers pass the fields. Unlike
     * the reset request, it sends the login customer id and no register type.
     */
    private void sendActivationMail(String userName, String customerId) {
        final SendActivationMailParam param = new SendActivationMailParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setLoginCustomerId(customerId);
        param.setUserCode(userName);
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);

        CloudApi
                .getInstance().sendActivationMail(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .compose(RxLifecycle.bindBaseFragment(this).withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {
                    @Override
                    protected void _onNext(BaseResponseData baseResponseData) {
                        ToastUtils.showShortToast(R.string.email_send_toast);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // Same error mapping as in sendResetPasswordMail.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext()))
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"), Toast.LENGTH_SHORT);
                            else
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                        } else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }
}
