/*
 * Turns server result codes into user feedback or a silent re-login. handleServerError takes a
 * response object and handleErrorCode takes a bare code and description. Both compare the code
 * case-insensitively against fixed lists. They then either show a toast with the ErrorMessages
 * text or the server's own description, or call autoLogin for a set of session codes. autoLogin
 * sends an encrypted login request through CloudApi and, on success, stores the decoded
 * credentials in UserInfo. The static autoLoginInProgress flag lets only one such request run at a
 * time.
 */
package com.ixvonia.cloudsim.error;

import android.util.Log;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ErrorMappingSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.LoginResult;
import com.ixvonia.cloudsim.utils.ActivityStack;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtil;

/**
 * 判断登录态和显示服务端返回的错误信息
 */

public class ServerErrorHandler {
    /**
     * Set when autoLogin sends a request. Cleared by _onError, by the decode-failure return or at
     * the end of handleLoginFb. While it is true, autoLogin does nothing, so a burst of failing
     * calls produces a single login request.
     */
    private static boolean autoLoginInProgress = false;

    /**
     * baseResult and its result code must be non-null, since equalsIgnoreCase is called on the
     * code. Unlike handleErrorCode, mapped messages appear as short toasts, and the session codes
     * re-login only when UserInfo says the user is logged in.
     */
    public static void handleServerError(BaseResponseData baseResult) {

        AppLogger.infoMsg("ServerFbErrorHandler handleServerErrorCode:" + baseResult.toString());

        // These four codes always show the ErrorMessages text and never fall back to the server
        // description.
        if (baseResult.getResultCode().equalsIgnoreCase("110999404")
                || baseResult.getResultCode().equalsIgnoreCase("110999999")
                || baseResult.getResultCode().equalsIgnoreCase("110999030")
                || baseResult.getResultCode().equalsIgnoreCase("110999911")) {
            ToastUtil.showToastText(ErrorMessages.getErrorMessage(baseResult.getResultCode()), Toast.LENGTH_SHORT);
        } else if (baseResult.getResultCode().equalsIgnoreCase("00000006")
                || baseResult.getResultCode().equalsIgnoreCase("00000007")
                || baseResult.getResultCode().equalsIgnoreCase("00000008")
                || baseResult.getResultCode().equalsIgnoreCase("01020146")
                || baseResult.getResultCode().equalsIgnoreCase("01020152")
                || baseResult.getResultCode().equalsIgnoreCase("01131025")

                || baseResult.getResultCode().equalsIgnoreCase("00000004")
                || baseResult.getResultCode().equalsIgnoreCase("01030061")
                || baseResult.getResultCode().equalsIgnoreCase("01131027")
                || baseResult.getResultCode().equalsIgnoreCase("01020204")
                || baseResult.getResultCode().equalsIgnoreCase("01020205")

                || baseResult.getResultCode().equalsIgnoreCase("01020231")

        ) {
            // A logged-in user gets a background re-login and no message; otherwise the error is
            // shown as a toast.
            if (UserInfo.getInstance().isLoggedIn()) {
                autoLogin();
            } else {
                AppLogger.infoMsg("handleServerErrorCode is not login state");
                // An empty mapped message means ErrorMessages has no text for this code, so the
                // server's resultDesc is shown instead.
                if(ErrorMessages.getErrorMessage(baseResult.getResultCode()).isEmpty())
                {
                    if (baseResult.getResultCode().equalsIgnoreCase("00000022")) {
                        ToastUtil.showLongToast("当前账号信息异常，请重新从全球上网入口打开");
                    }else{
                        ToastUtil.showToastText(baseResult.getResultDesc(), Toast.LENGTH_SHORT);
                    }
                }else {
                    if (baseResult.getResultCode().equalsIgnoreCase("00000022")) {
                        ToastUtil.showLongToast("当前账号信息异常，请重新从全球上网入口打开");
                    }else{
                        ToastUtil.showToastText(ErrorMessages.getErrorMessage(baseResult.getResultCode()), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if (baseResult.getResultCode().equalsIgnoreCase("01040078")) {
            // This code shows a fixed string resource rather than any mapped or server text.
            ToastUtil.showLongToastRes(R.string.the_same_order_error_tips);
        } else {
            // For every remaining code, 00000022 gets the fixed long toast; otherwise the mapped
            // text is shown if present, else resultDesc.
            if (ErrorMessages.getErrorMessage(baseResult.getResultCode()).isEmpty()) {
                if (baseResult.getResultCode().equalsIgnoreCase("00000022")) {
                    ToastUtil.showLongToast("当前账号信息异常，请重新从全球上网入口打开");
                }else{
                    ToastUtil.showToastText(baseResult.getResultDesc(), Toast.LENGTH_SHORT);
                }
            } else {
                if (baseResult.getResultCode().equalsIgnoreCase("00000022")) {
                    ToastUtil.showLongToast("当前账号信息异常，请重新从全球上网入口打开");
                }else{
                    ToastUtil.showToastText(ErrorMessages.getErrorMessage(baseResult.getResultCode()), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Same dispatch as handleServerError for a bare code and description, both of which must be
     * non-null. Every message here is a long toast, and a few extra codes get their own branches.
     */
    public static void handleErrorCode(String resultCode, String resultDesc) {

        AppLogger.infoMsg("ServerFbErrorHandler handleServerErrorCode: resultCode " + resultCode + " resultDesc: " + resultDesc);

        if (resultCode.equalsIgnoreCase("110999404")
                || resultCode.equalsIgnoreCase("110999999")
                || resultCode.equalsIgnoreCase("110999030")
                || resultCode.equalsIgnoreCase("110999911")) {
            ToastUtil.showLongToast(ErrorMessages.getErrorMessage(resultCode));
        } else if (resultCode.equalsIgnoreCase("00000006")
                || resultCode.equalsIgnoreCase("00000007")
                || resultCode.equalsIgnoreCase("00000008")
                || resultCode.equalsIgnoreCase("01020146")
                || resultCode.equalsIgnoreCase("01020152")
                || resultCode.equalsIgnoreCase("01131025")

                || resultCode.equalsIgnoreCase("00000004")
                || resultCode.equalsIgnoreCase("01030061")
                || resultCode.equalsIgnoreCase("01131027")
                || resultCode.equalsIgnoreCase("01020204")
                || resultCode.equalsIgnoreCase("01020205")

                || resultCode.equalsIgnoreCase("01020231")

        ) {
            // 00000006 starts a re-login even when the user is not marked logged in; the other
            // codes in this list do so only for a logged-in user.
            if (UserInfo.getInstance().isLoggedIn() || resultCode.equalsIgnoreCase("00000006")) {
                autoLogin();
            } else {
                AppLogger.traceMsg("handleServerErrorCode is not login state");
                if (ErrorMessages.getErrorMessage(resultCode).isEmpty()) {
                    ToastUtil.showLongToast(resultDesc);
                } else {
                    ToastUtil.showLongToast(ErrorMessages.getErrorMessage(resultCode));
                }
            }
        } else if (resultCode.equalsIgnoreCase("01040078")) {
            ToastUtil.showLongToastRes(R.string.the_same_order_error_tips);
        } else if (resultCode.equalsIgnoreCase("01070012")) {
            ToastUtil.showLongToastRes(R.string.shopping_amount_out);
        } else if (resultCode.equalsIgnoreCase("01070066")) {
            ToastUtil.showLongToastRes(R.string.shopping_insufficient_conditions);
        } else if (resultCode.equalsIgnoreCase("99999999")
                &&resultDesc.equalsIgnoreCase("mvnoCode参数不能为空")) {
            // Only this exact code and description pair calls PaygManager.queryUserInfo and shows
            // nothing. The same code with any other description falls through to the final branch.
            PaygManager.queryUserInfo();
        } else if (resultCode.equalsIgnoreCase("00000022")) {
            ToastUtil.showLongToast("当前账号信息异常，请重新从全球上网入口打开");
        } else {
            if (ErrorMessages.getErrorMessage(resultCode).isEmpty()) {
                ToastUtil.showLongToast(resultDesc);
            } else {
                ToastUtil.showLongToast(ErrorMessages.getErrorMessage(resultCode));
            }
        }
    }


    /**
     * Builds a LoginParam from the stream number, the configured enterprise and partner codes, and
     * an encrypted reqStr. It then sends the request with CloudApi.login; the subscriber below
     * handles the result asynchronously.
     */
    private static void autoLogin() {

        // Returns at once if a login request is already in flight, so a re-login triggered from
        // inside handleLoginFb cannot start a second one.
        if (!autoLoginInProgress) {
            autoLoginInProgress = true;

            AppLogger.infoMsg("ServerFbErrorHandler loginAuto in low chance");
            LoginParam loginParam = new LoginParam();

            loginParam.setStreamNo(SerialNumberUtil.getStreamNo());
            loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
            loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());

            // Joins four fields with '|' in this order: openId, userCode, IMEI and
            // autoRegisterFlag.
            String strLoginBaseInfo = LoginConfig.getInstance().getOpenId() + "|" + LoginConfig.getInstance().getUserCode() + "|" + DeviceInfo.getImei() + "|" + LoginConfig.getInstance().getAutoRegisterFlag();

            AppLogger.traceMsg("login: " + strLoginBaseInfo.toString());
            String reqStr = null;
            // 用公钥加密登录信息后转为 Base64
            try {
                // The joined string's bytes are encrypted with the key parsed by parsePublicKey,
                // then Base64-encoded and trimmed. Any exception is printed and leaves reqStr
                // null.
                reqStr = CryptoUtils.toBase64String(CryptoUtils.rsaCipher(CryptoUtils.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                        strLoginBaseInfo.getBytes())).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // reqStr is null here if encryption threw; the request is sent either way.
            loginParam.setReqStr(reqStr);
            AppLogger.infoMsg("loginAuto login: " + loginParam.getStreamNo());
            AppLogger.traceMsg(loginParam.toString());

            CloudApi.getInstance().login(loginParam).compose(RxTransformers.getInstance().ioToMainTransformer())
                    .subscribe(new ErrorMappingSubscriber() {
                        @Override
                        protected void _onNext(Object object) {
                            // _onNext receives an untyped object, and the login call is expected
                            // to emit LoginFb, so it is cast here.
                            LoginFb loginFb = (LoginFb) object;
                            handleLoginFb(loginFb);
                        }

                        protected void handleLoginFb(LoginFb loginFb){
                            if (loginFb!= null) {
                                AppLogger.infoMsg("loginAuto login:loginFb  " + loginFb.getStreamNo() + " code " + loginFb.getResultCode());
                                AppLogger.traceMsg("ServerFbErrorHandler loginFb " + loginFb.toString());
                                // Only 00000000 counts as success and leads to decoding data and
                                // storing credentials.
                                if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                     // 解析 loginmsg
                                    try {
                                        // data is passed through rsaCipher with the same key and
                                        // then Base64-decoded. The resulting '|'-separated message
                                        // replaces data on loginFb.
                                        String strBase64 = loginFb.getData();
                                        String strLoginMsg = CryptoUtils.rsaCipher(CryptoUtils.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"),
                                                strBase64);
                                        strLoginMsg = new String(CryptoUtils.fromBase64(strLoginMsg));
                                        loginFb.setData(strLoginMsg);
                                        Log.i("ServerFbErrorHandler", "LoginFb: data decoded");
                                    } catch (Exception e) {
                                        // The flag is cleared here because this return skips the
                                        // reset at the end of handleLoginFb; nothing is stored.
                                        e.printStackTrace();
                                        autoLoginInProgress = false;
                                        return;
                                    }

                                    // Fields are read by position: customer id, access token,
                                    // password. For example, "id|tok|pw" stores id, tok and pw.
                                    // "id|tok|" splits into two fields because trailing empty
                                    // strings are dropped, so nothing is stored, though the flag
                                    // is still cleared.
                                    String data[] = loginFb.getData().split("\\|");
                                    if (data.length >= 3) {
                                        LoginResult.DataBean loginResultData = new LoginResult.DataBean();
                                        loginResultData.setLoginCustmerid(data[0]);
                                        loginResultData.setAccessToken(data[1]);
                                        loginResultData.setPassword(data[2]);

                                        AppLogger.traceMsg("loginFb DataBean " + loginResultData.toString());

                                        // The preference name comes from the customer id. The
                                        // token, user id and password go into UserInfo before the
                                        // logged-in flag is set.
                                        PreferenceHelper.setUserConfigName(loginResultData.getLoginCustmerid());

                                        UserInfo.getInstance().setAccessToken(loginResultData.getAccessToken());
                                        UserInfo.getInstance().setUserId(loginResultData.getLoginCustmerid());
                                        UserInfo.getInstance().setUserPassword(loginResultData.getPassword());
                                        // On this path the region is always set to the fixed value
                                        // "CN", whatever it was before.
                                        UserInfo.getInstance().setIso2Belong("CN");

                                        UserInfo.getInstance().setLoggedIn(true);
                                    }
                                } else {
                                    // These codes are a subset of the re-login list. They clear
                                    // the login state and send the user to the login screen
                                    // instead of retrying.
                                    if (loginFb.getResultCode().equalsIgnoreCase("01020146")
                                            || loginFb.getResultCode().equalsIgnoreCase("01020152")
                                            || loginFb.getResultCode().equalsIgnoreCase("01131025")
                                            || loginFb.getResultCode().equalsIgnoreCase("00000004")
                                            || loginFb.getResultCode().equalsIgnoreCase("01030061")
                                            || loginFb.getResultCode().equalsIgnoreCase("01131027")
                                            || loginFb.getResultCode().equalsIgnoreCase("01020204")
                                            || loginFb.getResultCode().equalsIgnoreCase("01020205")
                                            || loginFb.getResultCode().equalsIgnoreCase("01020231")) {
                                            ActivityStack.getInstance().clearLoginStateAndGoLogin();
                                        } else {
                                            // For 00000006, 00000007 or 00000008 with a logged-in
                                            // user, this calls autoLogin again. That call is a
                                            // no-op because the flag is only cleared below, so no
                                            // retry loop starts. Other codes get a toast.
                                            handleServerError(loginFb);
                                        }
                                }
                            } else {
                                // A null response ends the session in the same way as the codes
                                // above.
                                ActivityStack.getInstance().clearLoginStateAndGoLogin();
                            }
                            // Cleared only after all handling above, including any nested
                            // handleServerError call.
                            autoLoginInProgress = false;
                        }


                        @Override
                        protected void _onError(String code, String message) {
                            // A request error only clears the flag and logs, with no toast or
                            // logout, so the next qualifying error can try again.
                            autoLoginInProgress = false;
                            AppLogger.infoMsg("loginAuto login:_onError  " + message + " code " + code);
                        }
                    })
            ;
        }
    }
}
