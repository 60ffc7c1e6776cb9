/*
 * Builds a login request from a stream number, the enterprise and partner codes, and an
 * RSA-encrypted credential string, then sends it through CloudApi and reports the response to the
 * view. getMessage is the only entry point. Each response that reaches the view triggers send, but
 * only a successful one is first passed to setMessage.
 */
package com.ixvonia.cloudsim.ui.mvpdemo;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.base.BaseMVPActivity;
import com.ixvonia.cloudsim.base.RxPresenter;
import com.ixvonia.cloudsim.config.UserXMInfo;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxJavaHelper;
import com.ixvonia.cloudsim.rxlifecycle.RxLifecycle;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.utils.ImeiUtil;
import com.ixvonia.cloudsim.utils.RSAUtil;
import com.ixvonia.cloudsim.utils.StreamNoUtil;

public class TestPresenter extends RxPresenter<TestContract.View> implements TestContract.Presenter {

    /**
     * Serves both as the lifecycle owner the request is bound to and as the host for the progress
     * subscriber.
     */
    BaseMVPActivity mBaseActivity;

    @Override
    public void getMessage() {
        LoginParam mFormData = new LoginParam();

        mFormData.setStreamNo(StreamNoUtil.getStreamNo());
        mFormData.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        mFormData.setPartnerCode(CloudsimApp.getInstance().getConfig().getPartnerCode());

        // The plaintext is four fields joined by "|", in the order openId, userCode, IMEI,
        // autoRegisterFlag, for example "o|u|i|f".
        String req = UserXMInfo.getIstance().getOpenId() + "|" + UserXMInfo
                .getIstance().getUserCode() + "|" + ImeiUtil.getImei() + "|"
                + UserXMInfo.getIstance().getAutoRegisterFlag();  // 登录明文参数
        //用 rsa 公钥处理登录明文参数
        String reqStr = null;
        // If the RSA step throws, the stack trace is printed and the request is not sent.
        try {
            // The bytes are encrypted with the embedded public key and then Base64-encoded, and
            // trim strips any surrounding whitespace; getBytes uses the platform default charset.
            reqStr = RSAUtil.encryptBASE64(RSAUtil.RSAEncode(RSAUtil.getPubKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB"), req.getBytes())).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mFormData.setReqStr(reqStr);

        // The shared RxJava transformer is applied first, then the activity lifecycle binding, so
        // the subscription follows the activity's lifecycle.
        CloudApi.getInstance().login(mFormData)
                .compose(RxJavaHelper.getInstance().getCommonFlowable())
                .compose(RxLifecycle.bindBaseMVPActivity(mBaseActivity).withFlowable())
                .subscribe(new ProgressSubscriber<LoginFb>(mBaseActivity) {
                    @Override
                    protected void _onNext(LoginFb loginFb) {
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            mView.setMessage(loginFb);
                        }
                        // This runs whether or not the result code matched.
                        mView.send();
                    }

                    @Override
                    protected void _onError(String resultCode, String resultDesc) {

                    }
                });
    }

}
