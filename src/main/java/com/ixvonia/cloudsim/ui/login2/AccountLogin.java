/*
 * Runs the account-and-password login for the two login fragments and acts on its answer. login
 * builds an encrypted request, disables the button and sends it. On success the decrypted reply
 * fills UserInfo and the app goes on to setup or home. A new-device answer opens
 * SwitchDeviceActivity with the entered details, and other errors go to a toast or
 * ServerErrorHandler. LoginConfig keeps the encoded credential and the account.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.SwitchDeviceActivity;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.NetworkUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.SkipUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;

/**
 * Account + password login shared by PhoneLoginFragment2 and EmailLoginFragment.
 */
final class AccountLogin {

    /** Login result code of an account that last logged in on another device: SMS check first. */
    static final String RESULT_NEW_DEVICE = "01020150";

    /**
     * Only the static login method is used; no instances are made.
     */
    private AccountLogin() {
    }

    /**
     * Logs in, stores the user and goes home (finishing finishClasses and the host activity); an account
     * last used on another device goes to SwitchDeviceActivity.
     */
    static void login(BaseFragment fragment, final Activity activity, LoginParam loginParam, final View loginButton, final String loginType,
                      final String user, final String passwd, final String countryCode,
                      final String countryName, final String countryIso2, final Class<?>... finishClasses) {
        // Request envelope: a fresh stream number plus the enterprise and partner codes from the
        // app config.
        loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
        loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
        // Same payload as the openId login (credential|account|IMEI|flag): the encoded password
        // takes the credential field, the account is the user code as RegisterDSDSUser got it,
        // and flag 0 means no auto-register. LoginConfig keeps it for the silent re-login and
        // SwitchDeviceActivity.
        LoginConfig.getInstance().setOpenId(PasswordEncoder.encode(passwd));
        LoginConfig.getInstance().setUserCode(user);
        LoginConfig.getInstance().setAutoRegisterFlag(0);
        // For account user1, IMEI 123 and encoded password P this gives "P|user1|123|0". It is
        // then encrypted with the public key and Base64-encoded into reqStr.
        String code = LoginConfig.getInstance().getOpenId() + "|" + user + "|" + DeviceInfo.getImei() + "|" + 0;
        // If encryption throws, only the stack trace is printed, reqStr keeps whatever value
        // loginParam had, and the request is still sent.
        try {
            loginParam.setReqStr(CryptoUtils.base64Encode(CryptoUtils.encryptByPublicKey(CryptoUtils.getPublicKey(SwitchDeviceActivity.PUBLIC_KEY),
                    code.getBytes())).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.traceMsg(loginParam.toString());
        // Disabled while the request runs, against a second tap; both callbacks enable it again
        // first.
        loginButton.setEnabled(false);
        // The answer is switched to the main thread before checkResultTransformer routes it to
        // _onNext or _onError, and LifecycleBinder ties the stream to the fragment.
        CloudApi.getInstance().login(loginParam)
                .compose(RxTransformers.<LoginFb>getInstance().ioToMainTransformer())
                .compose(RxTransformers.<LoginFb>getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(fragment).<LoginFb>untilDestroy())
                .subscribe(new ProgressSubscriber(activity) {
                    @Override
                    protected void _onNext(Object obj) {
                        loginButton.setEnabled(true);
                        LoginFb loginFb = (LoginFb) obj;
                        try {
                            // The reply is decrypted with the same public key, then
                            // Base64-decoded. If either step throws, data keeps the reply as
                            // received.
                            String decrypt = CryptoUtils.decryptByPublicKey(CryptoUtils.getPublicKey(SwitchDeviceActivity.PUBLIC_KEY), loginFb.getData());
                            loginFb.setData(new String(CryptoUtils.base64Decode(decrypt)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Expected as customerId|accessToken|password; the pipe is escaped because
                        // split takes a regex. Java drops trailing empty fields, so "id|token|"
                        // splits into two parts and this check skips the whole success path,
                        // leaving the user on the login screen.
                        String[] spLoginFb = loginFb.getData().split("\\|");
                        if (spLoginFb.length >= 3) {
                            // The customer id serves as both the preference name and the user id.
                            // The third field is not read here; the typed password is stored
                            // instead.
                            PreferenceHelper.setUserConfigName(spLoginFb[0]);
                            UserInfo.getInstance().setAccessToken(spLoginFb[1]);
                            UserInfo.getInstance().setUserId(spLoginFb[0]);
                            UserInfo.getInstance().setUserName(user);
                            UserInfo.getInstance().setUserPassword(passwd);
                            UserInfo.getInstance().setCountryCode(countryCode);
                            UserInfo.getInstance().setCountryName(countryName);
                            UserInfo.getInstance().setIso2(countryIso2);
                            UserInfo.getInstance().setLoggedIn(true);
                            UserInfo.getInstance().setLoginType(loginType);
                            PaygManager.queryUserInfo();
                            // A non-zero ROM language goes to the setup-finish screen, and that
                            // branch finishes no activity; zero goes to HomeActivity.
                            if (SystemConfig.getInstance().getRomLanguage() != 0) {
                                SkipUtil.skipToSetupFinish(activity);
                            } else {
                                // The launch extras FirstActivity handed to the login screen go on to HomeActivity.
                                activity.startActivity(new Intent(activity, HomeActivity.class).putExtras(activity.getIntent()));
                                // Closes each screen class the caller named through ActivityStack,
                                // then this activity.
                                for (Class<?> cls : finishClasses) {
                                    ActivityStack.getInstance().finishActivityByClass(cls);
                                }
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {
                        loginButton.setEnabled(true);
                        AppLogger.traceMsg("onFailed resultCode: " + resultCode + " resultDesc: " + resultDesc);
                        // Comparing from the constant means a null resultCode cannot throw in this
                        // first test. The extra keys, including "ios2", must match what
                        // SwitchDeviceActivity reads.
                        if (RESULT_NEW_DEVICE.equalsIgnoreCase(resultCode)) {
                            Intent intent = new Intent(activity, SwitchDeviceActivity.class);
                            intent.putExtra("loginType", loginType);
                            intent.putExtra("userName", user);
                            intent.putExtra("passwd", passwd);
                            intent.putExtra("country_code", countryCode);
                            intent.putExtra("country_name", countryName);
                            intent.putExtra("ios2", countryIso2);
                            activity.startActivity(intent);
                        } else if (resultCode.equalsIgnoreCase("110999404") && !NetworkUtils.isNetworkAvailable(CloudsimApp.getAppContext())) {
                            ToastUtil.showToastText(ErrorMessages.getErrorMessage("110999404"), 0);
                        } else {
                            ServerErrorHandler.handleErrorCode(resultCode, resultDesc);
                        }
                    }
                });
    }
}
