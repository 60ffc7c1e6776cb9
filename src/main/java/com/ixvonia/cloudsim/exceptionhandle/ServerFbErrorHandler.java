/*
 * Turns server result codes into user feedback. Most codes become a toast whose text comes from
 * ErrorDisplay, or from the server's description when ErrorDisplay returns an empty string. A
 * fixed group of codes instead starts a silent re-login if UserInfo says the user is logged in.
 * The two handleServerErrorCode overloads share the same code groups, but the string overload
 * shows long toasts and handles two extra codes. handleServerErrorCodeBeforLogin serves responses
 * from before a session exists. loginAuto sends encrypted credentials to the login API, stores the
 * returned session fields in UserInfo on success, and uses the static isLogin flag to keep a
 * second re-login from starting while one is pending.
 */
package com.ixvonia.cloudsim.exceptionhandle;

import android.util.Log;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.config.UserXMInfo;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.NoProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.LoginResult;
import com.ixvonia.cloudsim.utils.APPManager;
import com.ixvonia.cloudsim.utils.DeviceUtil;
import com.ixvonia.cloudsim.utils.ImeiUtil;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.PAYGUtil;
import com.ixvonia.cloudsim.utils.RSAUtil;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

public class ServerFbErrorHandler {

    /**
     * Set when a re-login starts and cleared in both callbacks; while it is set, further loginAuto
     * calls return without sending anything.
     */
    private static boolean isLogin=false;



    /**
     * Reads the result code several times with equalsIgnoreCase, so a null code throws. Example:
     * code 01020146 with getLoginState true starts loginAuto and shows nothing; when logged out it
     * toasts the ErrorDisplay text, or resultDesc if that text is empty.
     */
    public static void handleServerErrorCode(BaseResponseData baseResponseData){
        JLog.i("ServerFbErrorHandler handleServerErrorCode:"+baseResponseData.toString());
        if(baseResponseData.getResultCode().equalsIgnoreCase("110999404")
                ||baseResponseData.getResultCode().equalsIgnoreCase("110999999")
                ||baseResponseData.getResultCode().equalsIgnoreCase("110999030")
                ||baseResponseData.getResultCode().equalsIgnoreCase("110999911")){
            // Codes in this group take their text from ErrorDisplay with no fallback to the server
            // description.
            ToastUtils.toastShow(ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()),Toast.LENGTH_SHORT);
        }else  if(baseResponseData.getResultCode().equalsIgnoreCase("00000006")
                ||baseResponseData.getResultCode().equalsIgnoreCase("00000007")
                ||baseResponseData.getResultCode().equalsIgnoreCase("00000008")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01020146")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01020152")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01131025")
                ||baseResponseData.getResultCode().equalsIgnoreCase("00000004")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01030061")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01131027")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01020204")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01020205")
                ||baseResponseData.getResultCode().equalsIgnoreCase("01020231")
                ){
            // A logged-in user gets a silent re-login instead of a toast.
            if (UserInfo.getIstance().getLoginState()){
                loginAuto();
            }else {
                JLog.i("handleServerErrorCode is not login state");
                if (ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()).isEmpty()) {
                    ToastUtils.toastShow(baseResponseData.getResultDesc(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.toastShow(ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()), Toast.LENGTH_SHORT);
                }
            }

        }else if(baseResponseData.getResultCode().equalsIgnoreCase("01040078")){
            // This code shows a string resource in a long toast, unlike the short toasts elsewhere
            // in this overload.
            ToastUtils.showLongToast(R.string.the_same_order_error_tips);
        } else {
            // Any other code shows the ErrorDisplay text, or the server description when
            // ErrorDisplay returns an empty string.
            if (ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()).isEmpty()){
                ToastUtils.toastShow(baseResponseData.getResultDesc(),Toast.LENGTH_SHORT);
            }else {
                ToastUtils.toastShow(ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()),Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Uses the same code groups as the response overload, but every message goes through
     * showLongToast, and two more codes get their own branches below.
     */
    public static void handleServerErrorCode(String resultCode,String resultDesc){
        JLog.i("ServerFbErrorHandler handleServerErrorCode: resultCode "+resultCode+" resultDesc: "+resultDesc);
        if(resultCode.equalsIgnoreCase("110999404")
                ||resultCode.equalsIgnoreCase("110999999")
                ||resultCode.equalsIgnoreCase("110999030")
                ||resultCode.equalsIgnoreCase("110999911")){
            ToastUtils.showLongToast(ErrorDisplay.getErrorMsg(resultCode));
        }else  if(resultCode.equalsIgnoreCase("00000006")
                ||resultCode.equalsIgnoreCase("00000007")
                ||resultCode.equalsIgnoreCase("00000008")
                ||resultCode.equalsIgnoreCase("01020146")
                ||resultCode.equalsIgnoreCase("01020152")
                ||resultCode.equalsIgnoreCase("01131025")
                ||resultCode.equalsIgnoreCase("00000004")
                ||resultCode.equalsIgnoreCase("01030061")
                ||resultCode.equalsIgnoreCase("01131027")
                ||resultCode.equalsIgnoreCase("01020204")
                ||resultCode.equalsIgnoreCase("01020205")
                ||resultCode.equalsIgnoreCase("01020231")
                ){
            if (UserInfo.getIstance().getLoginState()){
                loginAuto();
            }else {
                JLog.d("handleServerErrorCode is not login state");
                if (ErrorDisplay.getErrorMsg(resultCode).isEmpty()) {
                    ToastUtils.showLongToast(resultDesc);
                } else {
                    ToastUtils.showLongToast(ErrorDisplay.getErrorMsg(resultCode));
                }
            }

        }else if(resultCode.equalsIgnoreCase("01040078")){
            ToastUtils.showLongToast(R.string.the_same_order_error_tips);
        }
        /** 订单已提交数量已超出限购数量 */
        else if(resultCode.equalsIgnoreCase("01070012")){
            ToastUtils.showLongToast(R.string.shopping_amount_out);
        }
        /** 该参数不能为空 */
        else if(resultCode.equalsIgnoreCase("99999999") && resultDesc.equalsIgnoreCase("mvnoCode参数不能为空")) {
            // Here the error leads to a user-info query instead of a toast. resultDesc is read
            // only when the code matches, since && stops first, and a 99999999 with any other
            // description falls through to the default branch.
            PAYGUtil.queryDSDSUserInfo();
        } else {
            if (ErrorDisplay.getErrorMsg(resultCode).isEmpty()){
                ToastUtils.showLongToast(resultDesc);
            }else {
                ToastUtils.showLongToast(ErrorDisplay.getErrorMsg(resultCode));
            }
        }
    }

    /**
     * Used before a session exists: there is no re-login group, and only the two codes below get
     * special handling.
     */
    public static void handleServerErrorCodeBeforLogin(BaseResponseData baseResponseData){
        if(baseResponseData.getResultCode().equalsIgnoreCase("110999404")
                ||baseResponseData.getResultCode().equalsIgnoreCase("110999999")){
            // 网络未连接与服务端不可达分别提示
            if (!DeviceUtil.isNetworkConnected(CloudsimApp.getAppContext()))
                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("110999404"),Toast.LENGTH_SHORT);
            else
                ToastUtils.toastShow(ErrorDisplay.getErrorMsg("404999404"),Toast.LENGTH_SHORT);

        }else {
            if (ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()).isEmpty()){
                ToastUtils.toastShow(baseResponseData.getResultDesc(),Toast.LENGTH_SHORT);
            }else {
                ToastUtils.toastShow(ErrorDisplay.getErrorMsg(baseResponseData.getResultCode()),Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Runs one re-login attempt at a time. It builds a LoginParam with a fresh stream number and
     * the configured enterprise and partner codes, encrypts the credentials into reqStr, and sends
     * it; results arrive in the subscriber callbacks.
     */
    private static void loginAuto(){
        if (!isLogin) {
            isLogin = true;
            JLog.i("ServerFbErrorHandler loginAuto in low chance");
            LoginParam loginParam = new LoginParam();
            String streamNo = StreamNoUtil.getStreamNo();
            loginParam.setStreamNo(streamNo);
            loginParam.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
            loginParam.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());
            // Credential string of four pipe-separated fields, in this order: openId, user code,
            // IMEI and auto-register flag.
            String s1 = UserXMInfo.getIstance().getOpenId()+ "|" + UserXMInfo.getIstance().getUserCode()+ "|" + ImeiUtil.getImei()+"|"+UserXMInfo.getIstance().getAutoRegisterFlag();
            JLog.d("login: "+s1.toString());
            String requestData = null;
            try {
                // RSA-encrypted with the public key given inline, then Base64-encoded and trimmed.
                // If this throws, requestData stays null and the request is still sent with a null
                // reqStr.
                requestData = RSAUtil.encryptBASE64(RSAUtil.RSAEncode(RSAUtil.getPubKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), s1.getBytes())).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginParam.setReqStr(requestData);
            JLog.i("loginAuto login: "+loginParam.getStreamNo());
            JLog.d(loginParam.toString());
            // The request goes out asynchronously, so loginAuto returns before any result; isLogin
            // stays set until a callback clears it.
            CloudApi.getInstance().login(loginParam)
                    .compose(RxJavaHelper.getInstance().<LoginFb>getCommonFlowable())
                    .subscribe(new NoProgressSubscriber<LoginFb>() {
                        @Override
                        protected void _onNext(LoginFb loginFb) {
                            // A null response clears the login state through APPManager.
                            if (loginFb != null) {
                                JLog.i("loginAuto login:loginFb  " + loginFb.getStreamNo() + " code " + loginFb.getResultCode());
                                JLog.d("ServerFbErrorHandler loginFb "+loginFb.toString());
                                if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                                    boolean decoded = false;
                                    try {
                                        String decodeData = loginFb.getData();
                                        // Decoding reverses the request: RSA decryption with the
                                        // same public key gives a Base64 string, which is decoded
                                        // to bytes and turned into text with the platform default
                                        // charset.
                                        String resultData64 = RSAUtil.decrypt(RSAUtil.getPubKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), decodeData);
                                        String resultData = new String(RSAUtil.decryptBASE64(resultData64));
                                        loginFb.setData(resultData);
                                        decoded = true;
                                        Log.i("ServerFbErrorHandler", "LoginFb: data decoded");
                                    }catch (Exception e){e.printStackTrace();}
                                    // If decoding failed, decoded is false and the list is empty,
                                    // so nothing is stored even though the code was success. The
                                    // pipe is escaped because split takes a regex.
                                    String[] dataList = decoded && loginFb.getData() != null ? loginFb.getData().split("\\|") : new String[0];
                                    // At least three fields are needed and extras are ignored.
                                    // Example: "C1|T1|P1" gives customer id C1, token T1 and
                                    // password P1.
                                    if (dataList.length>=3){
                                        LoginResult.DataBean data = new LoginResult.DataBean();
                                        data.setLoginCustmerid(dataList[0]);
                                        data.setAccessToken(dataList[1]);
                                        data.setPassword(dataList[2]);
                                        JLog.d("loginFb DataBean "+data.toString());
                                        // The preferences config is switched to the customer id
                                        // before UserInfo receives the token, id, password, region
                                        // CN and logged-in flag.
                                        SharedPreferencesUtil.setUserConfigName(data.getLoginCustmerid());
                                        UserInfo.getIstance().setAccessToken(data.getAccessToken());
                                        UserInfo.getIstance().setUserId(data.getLoginCustmerid());
                                        UserInfo.getIstance().setPasswd(data.getPassword());
                                        UserInfo.getIstance().setIOS2Belong("CN");
                                        UserInfo.getIstance().setLoginState(true);
                                    }
                                } else if (loginFb.getResultCode().equalsIgnoreCase("01020146")
                                        || loginFb.getResultCode().equalsIgnoreCase("01020152")
                                        || loginFb.getResultCode().equalsIgnoreCase("01131025")
                                        || loginFb.getResultCode().equalsIgnoreCase("00000004")
                                        || loginFb.getResultCode().equalsIgnoreCase("01030061")
                                        || loginFb.getResultCode().equalsIgnoreCase("01131027")
                                        || loginFb.getResultCode().equalsIgnoreCase("01020204")
                                        || loginFb.getResultCode().equalsIgnoreCase("01020205")
                                        || loginFb.getResultCode().equalsIgnoreCase("01020231")) {
                                    APPManager.getInstance().clearLoginStateGoLogin();
                                } else {
                                    // Other failures go back to the general handler, which
                                    // requires LoginFb to be a BaseResponseData. If the code is
                                    // 00000006, 00000007 or 00000008 with the user logged in, the
                                    // nested loginAuto call returns at once because isLogin is
                                    // still set here.
                                    ServerFbErrorHandler.handleServerErrorCode(loginFb);
                                }
                            } else {
                                APPManager.getInstance().clearLoginStateGoLogin();
                            }
                            // Cleared after every branch above, so a later error can start a new
                            // re-login.
                            isLogin = false;

                        }

                        @Override
                        protected void _onError(String resultCode, String resultDesc) {
                            // On error the flag is cleared and the result is only logged; no toast
                            // is shown and the login state is left as it was.
                            isLogin = false;
                            JLog.i("loginAuto login:_onError  " + resultDesc + " code " + resultCode);
                        }
                    });
        }
    }

}
