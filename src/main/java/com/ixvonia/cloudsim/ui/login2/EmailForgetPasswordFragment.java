/*
 * Collects an email address, lets the user continue only when the field has text, checks the
 * trimmed address with RegularUtil.isEmail, and then asks the server to send a reset-password
 * mail. On success it moves to EmailVerificationFragment with the same address; on failure it
 * shows a toast. initEvent uses the views that initView looks up. The entered address is kept in
 * mUserName so the request and the next screen both use it.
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
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.password.SendResetPasswordMailParam;
import com.ixvonia.cloudsim.ui.register2.EmailVerificationFragment;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

public class EmailForgetPasswordFragment extends BaseFragment {
    /*UI*/
    private View mNextBtn;
    private EditText mEditEmailName;

    private final static String EXTRA_USER_NAME_TYPE = "extra_user_name_type";

    /**
     * Set only in commit after validation, then read by the request and by the success navigation.
     */
    private String mUserName;

    /**
     * The value goes into the fragment arguments, so Android keeps it if the fragment is
     * recreated.
     */
    public static EmailForgetPasswordFragment newInstance(String loginType) {
        EmailForgetPasswordFragment fragment = new EmailForgetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_NAME_TYPE,loginType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        mEditEmailName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                                    int i2) {

            }

            // Runs on every edit, so the button's look and clickability follow the field's text.
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConfirmBackground();
            }

            @Override public void afterTextChanged(Editable editable) {

            }
        });
        // Android's setOnClickListener makes the view clickable, so this call has to come after
        // it. Otherwise an empty field would leave the button clickable.
        setConfirmBackground();
    }

    @Override protected void initView(View view) {
        mEditEmailName = (EditText) view.findViewById(R.id.username_et);
        mNextBtn= (View) view.findViewById(R.id.btn_next);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_email_find_password;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    public void commit() {
        mUserName  = mEditEmailName.getText().toString().trim();
        if(!RegularUtil.isEmail(mUserName)){
            ToastUtils.toastShow(getResources().getString(R.string.error_invalid_email_2),2000);
            return;
        }
       sendResetPasswordMail();
    }

    private void setConfirmBackground(){
        // This checks the untrimmed length, so a field holding only spaces still enables the
        // button. commit then checks the trimmed text.
        if(mEditEmailName.getText().length() > 0){
            mNextBtn.setBackgroundResource(R.drawable.btn_pay_green);
            mNextBtn.setClickable(true);
        }else {
            mNextBtn.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            mNextBtn.setClickable(false);
        }
    }

    private void sendResetPasswordMail(){
        SendResetPasswordMailParam param = new SendResetPasswordMailParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());

        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        // The account is identified by the email itself, sent as userCode with the register type
        // "EMAIL".
        param.setRegisterType("EMAIL");
        param.setUserCode(mUserName);
        JLog.d(param.toString());

        // The response passes through the shared common and result-handling transformers. It is
        // bound to this fragment's lifecycle, and ProgressSubscriber attached to mActivity
        // receives it.
        CloudApi.getInstance().sendResetPasswordMail(param)
                .compose(RxJavaHelper.getInstance().<BaseResponseData>getCommonFlowable())
                .compose(RxJavaHelper.getInstance().<BaseResponseData>flowableHandleResult())
                .compose(RxLifecycle.<BaseResponseData>bindBaseFragment(this).<BaseResponseData>withFlowable())
                .subscribe(new ProgressSubscriber<BaseResponseData>(mActivity) {


                    @Override protected void _onError(String resultCode, String resultDesc) {
                        // These two codes are handled here. If the device has no network, the
                        // message for 110999404 is shown; otherwise the one for 404999404 is
                        // shown. Any other code goes to ServerFbErrorHandler.
                        if(resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")){
                            if(!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())) {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"),Toast.LENGTH_SHORT);
                            }else {
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"), Toast.LENGTH_SHORT);
                            }
                        }else {
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }




                        @Override protected void _onNext(BaseResponseData baseResponseData) {
                            // Opens the verification screen with the find-password action and the
                            // validated address; the third argument is an empty string.
                            start(EmailVerificationFragment.newInstance("com.ixvonia.ui.login2.emailverificationfragment.action_find_password",mUserName,""));
                        }
                });
    }
}
