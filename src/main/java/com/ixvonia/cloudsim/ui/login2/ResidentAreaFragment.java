/*
 * This is the final step of registration: the user picks a resident area, confirms it in a dialog,
 * and the fragment submits a registration built from its arguments and the chosen area.
 * newInstance packs the account data collected earlier. The area button opens the country picker
 * with request code 1, and onActivityResult stores the chosen name and ISO2. The next button
 * requires an ISO2 before it shows the confirmation. A successful phone registration shows a
 * success dialog whose dismissal returns to login, an email registration continues to
 * EmailVerifyFragment, and the registration activity is finished in both cases.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.constant.NormalConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.register.RegisterParam;
import com.ixvonia.cloudsim.ui.register.RegisterResponse;
import com.ixvonia.cloudsim.ui.register2.EmailVerifyFragment;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.utils.AppLogger;

/**
 * 选择常用区域界面
 */
public class ResidentAreaFragment extends BaseFragment {

    private View nextButton, residentAreaButton;
    private TextView residentAreaNameView;
    /**
     * Both stay null until a picker result arrives, and the next button refuses to continue while
     * countryIso2 is null or empty.
     */
    private String countryIso2, countryName;
    /**
     * Overwritten from the register_type argument in register(), and handleRegisterResponse
     * branches on that value.
     */
    private String registerType = "PHONE";

    /**
     * The type is written under both PHONE and register_type, and register() reads it from
     * register_type. The password is stored as entered and is encoded only when the request is
     * built.
     */
    public static ResidentAreaFragment newInstance(String registerType, String userName, String countryCode, String smsCode,
                                              String password,String randomId,String picRandomCode){
        ResidentAreaFragment fragment = new ResidentAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PHONE", registerType);
        bundle.putString("user_name", userName);
        bundle.putString("user_telpre", countryCode);
        bundle.putString("user_sms_code", smsCode);
        bundle.putString("user_password", password);
        bundle.putString("user_randomId", randomId);
        bundle.putString("user_pic_random_code", picRandomCode);
        bundle.putString("register_type", registerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    /**
     * EXTRA_TYPE 6 is passed to the picker, and request code 1 must match the case in
     * onActivityResult.
     */
    private void openCountryPicker() {
        Intent intent = new Intent(mActivity, CountryListActivity.class);
        intent.putExtra("EXTRA_TYPE", 6);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void initEvent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countryIso2 is set only by onActivityResult, so this blocks continuing before an
                // area has been chosen.
                if (countryIso2 == null || "".equals(countryIso2)) {
                    ToastUtil.showToastText( getString(R.string.title_select_resident_area), 2000);
                    return;
                }

                // The chosen area name fills the confirmation text.
                String message = String.format(getString(R.string.register_select_country_region_tips), countryName);

                SwitchDialogBuilder builder = new SwitchDialogBuilder()
                        .setTitle(getString(R.string.kindly_reminder))
                        .setMsg(message)
                        .setPositiveText(getString(R.string.confirm))
                        .setNegativeText(getString(R.string.home_quit_out))
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // do register network
                                register(getArguments().getString("user_sms_code"), getArguments().getString("user_pic_random_code"));
                            }
                        });

                DialogUtils.showLinkTextQaDialog(mActivity, builder);
            }
        });

        residentAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });


    }


    /**
     * Switches to the default user config and sets the login type to PHONE, which
     * PhoneLoginFragment2 checks before prefilling saved credentials. It then opens LoginActivity
     * tagged FROM_OTHER.
     */
    private void navigateToLogin() {
        PreferenceHelper.setUserConfigName("default_user_config");
        UserInfo.getInstance().setLoginType("PHONE");
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra(NormalConst.EXTRA_FROM_KEY, NormalConst.FROM_OTHER);
        startActivity(intent);
    }


    /**
     * 进行注册请求
     */
    private void register(String smsCode, String picRandomCode) {
        // Re-reading the type here also updates the field that handleRegisterResponse branches on.
        registerType = getArguments().getString("register_type");
        RegisterParam param = new RegisterParam();

        // Only the password passes through PasswordEncoder, and countryIso2 from the picker
        // becomes the register country.
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLangType(LocaleUtils.getLocaleTag());
        param.setMvnoCode(UserInfo.getInstance().getMvnoCode());
        param.setRegisterType(registerType);
        param.setUserCode(getArguments().getString("user_name"));
        param.setChannelType("DSDS");
        param.setCountryCode(getArguments().getString("user_telpre"));
        param.setPassword(PasswordEncoder.encode(getArguments().getString("user_password")));
        param.setRandomId(getArguments().getString("user_randomId"));
        param.setRandomCode(picRandomCode);
        param.setEnterpriseCode(AccessParamConst.ENTERPRISE_CODE);
        param.setRegisterCountry(countryIso2);
        AppLogger.debugMsg("register param:"+param.toString());

        // The SMS code is attached only for PHONE registrations; other types leave msgCode unset.
        if(registerType.equals("PHONE")){
            param.setMsgCode(smsCode);
        }


        AppLogger.debugMsg(param.toString());

        // The request runs through the shared IO-to-main and result-check transformers and is
        // bound to this fragment's destroy through LifecycleBinder. ProgressSubscriber then
        // receives either the response or a result code and description.
        CloudApi.getInstance().submitRegister(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).<RegisterResponse>untilDestroy())
                .subscribe(new ProgressSubscriber(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        RegisterResponse response = (RegisterResponse) o;
                        handleRegisterResponse(response);
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        // Codes 110999404 and 110999999 share one path. With no network available
                        // the toast uses the message for 110999404, otherwise the one for
                        // 404999404. Every other code goes to ServerErrorHandler with the server
                        // description after the register-failed prefix.
                        if (resultCode.equalsIgnoreCase("110999404") || resultCode.equalsIgnoreCase("110999999")) {
                            if (!NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                                ToastUtil.showToastText( getString(R.string.register_fail) + ":" + ErrorMessages.getErrorMessage("110999404"), 0);
                            } else {
                                ToastUtil.showToastText( getString(R.string.register_fail) + ":" + ErrorMessages.getErrorMessage("404999404"), 0);
                            }
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, getString(R.string.register_fail) + ":" + resultDesc);
                        }

                        AppLogger.debugMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                    }

                    protected void handleRegisterResponse(RegisterResponse response){
                        //注册成功的提示弹框
                        if (registerType.equals("PHONE")) {
                            DialogUtils.showBottomDialog(mActivity, null, R.mipmap.ic_activation_success, getString(R.string.register_successful), null)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                                            ActivityStack.getInstance().finishActivityByClass(EmailLoginActivity.class);
                                            navigateToLogin();
                                        }
                                    });

                        } else {
                            // Other types continue to email verification with the user name and
                            // the customer id from the response data.
                            start(EmailVerifyFragment.newInstance("com.ixvonia.ui.login2.emailverificationfragment.action_register", getArguments().getString("user_name"),response.getData().getCustomerId()));
                    }
                        // finish register ui
                        ActivityStack.getInstance().finishActivityByClass(RegisterActivity.class);

                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            countryName = data.getStringExtra("EXTRA_COUNTRY_NAME");
            String countryCode = data.getStringExtra("EXTRA_COUNTRY_CODE");
            countryIso2 = data.getStringExtra("EXTRA_COUNTRY_ISO2");
            AppLogger.debugMsg(" countryName:" + countryName + ", countryCode:" + countryCode + ", ios2:" + countryIso2 + ", resultCode:" + resultCode + ", requestCode:" + requestCode);

            switch (requestCode) {
                case 1:
                    residentAreaNameView.setText(countryName);
                    break;
                default:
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
        nextButton = view.findViewById(R.id.btn_next);
        residentAreaButton = view.findViewById(R.id.resident_area);
        residentAreaNameView = view.findViewById(R.id.resident_area_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resident_area;
    }

}
