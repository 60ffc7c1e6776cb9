/*
 * Lets the user enter a phone number and asks the server to check it as a user code before
 * password recovery. The Next button is enabled only while the phone field is non-empty. On click,
 * the trimmed input is validated against the current country code, then prefix and number are
 * joined and sent through CloudApi. The country code starts as the prefix label's text and is
 * replaced when CountryListActivity returns a selection, which is also saved to SharedPreferences.
 * The server's error result picks one of three outcomes: a connectivity toast, a move to
 * SMSVerificationFragment, or the shared server error handler.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.exceptionhandle.ErrorDisplay;
import com.ixvonia.cloudsim.exceptionhandle.ServerFbErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeFb;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.Prefs;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForgetPasswordFragment extends BaseFragment {
    private static final String EXTRA_USER_NAME_TYPE = "extra_user_name_type";
    private static final int REQUEST_CODE = 0;
    private EditText mEditUserName;
    private View mNextBtn;
    private String mLoginType;
    private String mUserName;
    private View mCountryArea;
    private TextView mTextPhonpPre;
    /**
     * Shared by validation, the request and the SMS navigation. initData sets it from the prefix
     * label, and onActivityResult overwrites it with the picked country.
     */
    private String countryCode;
    private String countryName;
    private String ios2;

    /**
     * Builds the fragment with the login type stored in its arguments under EXTRA_USER_NAME_TYPE.
     */
    public static ForgetPasswordFragment newInstance(String loginType) {
        ForgetPasswordFragment fg = new ForgetPasswordFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_USER_NAME_TYPE, loginType);
        fg.setArguments(b);
        return fg;
    }

    @Override
    protected void initData() {
        // Reads the prefix label, so mTextPhonpPre must already be bound by initView. Until a
        // country is picked, this text is the code used for validation and for the request.
        countryCode=mTextPhonpPre.getText().toString();
    }

    @Override
    protected void initEvent() {
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field rather than a local because the error callback reads it later,
                // as it stands when the response arrives, to start SMS verification.
                mUserName = mEditUserName.getText().toString().trim();

                // The check uses the number alone, without the prefix. A mismatch shows a toast
                // and sends no request.
                if(!RegularUtil.isPhoneByCountryCode(countryCode, mUserName)){
                    ToastUtils.toastShow(getResources().getString(R.string.error_invalid_phome_no),2000);
                    return ;
                }
                // Prefix and number are joined with no separator: "12" and "345" become "12345".
                verifyUserCodeAndGetPicRandomCode(countryCode+mUserName);

            }
        });
        mCountryArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, CountryListActivity.class);
                i.putExtra("EXTRA_TYPE", 1);
                // The picked country comes back through onActivityResult with REQUEST_CODE.
                startActivityForResult(i, REQUEST_CODE);
            }
        });

        //edit text change listener
        mEditUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setConfirmBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after setOnClickListener, because registering a click listener makes a view
        // clickable. This call re-applies the disabled state when the field starts empty.
        setConfirmBackground();
    }

    private void verifyUserCodeAndGetPicRandomCode(String userName) {
        VerifyUserCodeParam param = new VerifyUserCodeParam();
        param.setStreamNo(StreamNoUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(Prefs.getLocaleLang());
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);

        param.setUserCode(userName);
        param.setLoginCustomerId("");
        JLog.d( "VerifyUserCodeParam:" + param);
        // The common transformer runs first, then result handling. Callbacks are moved to the main
        // thread, so the toasts and fragment navigation below run on the UI thread.
        // ProgressSubscriber is given mActivity.
        CloudApi.getInstance().verifyUserCode(param)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxJavaHelper.getInstance().flowableHandleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<VerifyUserCodeFb>(mActivity) {

                    @Override
                    protected void _onNext(VerifyUserCodeFb verifyUserCodeFb) {
                        // Reached only for responses that pass the result-handling transformer.
                        // When the result code equals this string, the not-exist message is shown
                        // and nothing navigates. Other codes reaching here do nothing.
                        if(verifyUserCodeFb.getResultCode().equalsIgnoreCase("00000000")){
                            ToastUtils.toastShow(R.string.rpc_user_not_exist1160001, 0);
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // These two codes are handled the same way. The message shown depends on
                        // the current network state, not on which of the two codes arrived.
                        if(resultCode.equalsIgnoreCase("110999404") ||resultCode.equalsIgnoreCase("110999999")){
                            if(!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext())){
                                JLog.d("onFiled 11111   " + ErrorDisplay.getErrorMsg("110999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"),0);
                            }else {
                                JLog.d("onFiled 22222   " + ErrorDisplay.getErrorMsg("404999404"));
                                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"),0);
                            }
                        }else if("01020040".equalsIgnoreCase(resultCode)){
                            // Only this code continues the recovery flow. The user name is passed
                            // without its prefix, and the country code is passed separately.
                            start(SMSVerificationFragment.newInstance("EMAIL",mUserName, countryCode,"","","com.ixvonia.sms.phone.find.password"));
                        }
                        else {
                            // Every other code is delegated, with its description, to the shared
                            // handler.
                            ServerFbErrorHandler.handleServerErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }


    private void setConfirmBackground() {
        // Checks length only; the phone format is validated on click.
        if (mEditUserName.getText().length() > 0 ) {
            mNextBtn.setBackgroundResource(R.drawable.btn_pay_green);
            mNextBtn.setClickable(true);
        } else {
            mNextBtn.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            mNextBtn.setClickable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves everything unchanged. When data is present, the three fields are
        // overwritten whatever the request code, but only REQUEST_CODE updates the label and the
        // stored values.
        if(data != null){
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            ios2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            JLog.d(" countryName:"+countryName+", countryCode:"+countryCode+", ios2:"+ios2+", resultCode:"+resultCode+", requestCode:"+requestCode);
            switch(requestCode){
                case REQUEST_CODE:
                    mTextPhonpPre.setText(countryCode);
                    // Stored under KEY_COUNTRY_CODE and KEY_COUNTRY_NAME.
                    SharedPreferencesUtil.putString(mActivity, "KEY_COUNTRY_CODE", countryCode);
                    SharedPreferencesUtil.putString(mActivity, "KEY_COUNTRY_NAME", countryName);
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

    /**
     * init view
     * @param view
     */
    @Override
    protected void initView(View view) {
        // These views must be bound before initData and initEvent use them.
        mEditUserName = (EditText) view.findViewById(R.id.phone_et);
        mNextBtn = view.findViewById(R.id.btn_next);
        mCountryArea = view.findViewById(R.id.country_ll);
        mTextPhonpPre = (TextView) view.findViewById(R.id.telepre_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_password;
    }
}
