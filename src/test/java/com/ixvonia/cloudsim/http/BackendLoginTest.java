/*
 * Drives the app's CloudApi against a test server that is started once for the class. The UcConfig
 * handed to CloudsimApp points ServerApiConst at that server. A fresh phone number is then
 * checked, sent an SMS code, registered and logged in. The encrypted login answer is decoded into
 * the customer id and token, and the token is tried on a token-checked call. A second login with a
 * wrong password runs through the app's result check and error subscriber. The steps share
 * UserInfo's access token and must run in this order, because each one needs the account the step
 * before it made.
 */
package com.ixvonia.cloudsim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.ServerApiConst;
import com.ixvonia.cloudsim.error.ErrorMessages;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.password.SmsVerificationCodeParam;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationFb;
import com.ixvonia.cloudsim.ui.personal.balance.DenominationParam;
import com.ixvonia.cloudsim.ui.register.RegisterParam;
import com.ixvonia.cloudsim.ui.register.RegisterResponse;
import com.ixvonia.cloudsim.ui.verify.VerifyUserCodeParam;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own CloudApi reaches the stand-in backend through the server setting of UcConfig: a
 * phone number registers with the SMS code the server generated, logs in, and a wrong password
 * comes back as the refusal code the app's error handling reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendLoginTest {

    /**
     * Set once by startServer and compared with the app's configured base URL, so that every call
     * below goes to the test server.
     */
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = PackageTestSupport.startServer();
    }

    @Test
    public void registerBySmsCodeThenLoginAndWrongPasswordIsRefused() throws Exception {
        UcConfig config = new UcConfig();
        config.setEnterpriseCode("TEST");
        config.setPartnerCode("XiaoMi");
        config.setMvnoCode("XiaoMi");
        CloudsimApp.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // Guards the routing: if init did not pick up the test server's address, the calls below
        // would be sent somewhere else.
        assertEquals(baseUrl, ServerApiConst.getBaseUrl());
        CloudApi api = CloudApi.getInstance();

        // (int) (Math.random() * 9000) is 0 to 8999, so the suffix is 1000 to 9999 and the number
        // always has eleven digits, e.g. 13800134521. A new number each run makes it unlikely that
        // registration meets an account that already exists.
        String phone = "1380013" + (1000 + (int) (Math.random() * 9000));
        String password = PasswordEncoder.encode("secret-1");

        VerifyUserCodeParam verify = new VerifyUserCodeParam();
        verify.setStreamNo("t1");
        verify.setUserCode(phone);
        assertEquals("00000000", api.verifyUserCode(verify).blockingFirst().getResultCode());

        SmsVerificationCodeParam sms = new SmsVerificationCodeParam();
        sms.setStreamNo("t2");
        sms.setPhone(phone);
        sms.setNationNum("86");
        sms.setBusinessType("1");
        assertEquals("00000000", api.sendSmsVerificationCode(sms).blockingFirst().getResultCode());
        // The server records the code it generated, so the test reads it directly instead of
        // receiving an SMS.
        String smsCode = BackendServer.current().lastSmsCode(phone);
        assertNotNull(smsCode);

        RegisterParam register = new RegisterParam();
        register.setStreamNo("t3");
        register.setRegisterType("PHONE");
        register.setUserCode(phone);
        register.setPassword(password);
        register.setCountryCode("86");
        register.setRegisterCountry("CN");
        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000. That makes the refusal certain.
        register.setMsgCode(smsCode.equals("000000") ? "111111" : "000000");
        assertEquals("01020146", api.submitRegister(register).blockingFirst().getResultCode());
        register.setMsgCode(smsCode);
        RegisterResponse registered = api.submitRegister(register).blockingFirst();
        assertEquals("00000000", registered.getResultCode());
        // Kept to compare with the first field of the decoded login answer.
        String customerId = registered.getData().getCustomerId();

        LoginFb login = api.login(loginParam(password, phone)).blockingFirst();
        assertEquals("00000000", login.getResultCode());
        // The setting gives CryptoUtils the stand-in's key, so the answer decodes as the app expects.
        String plain = new String(CryptoUtils.base64Decode(
                CryptoUtils.decryptByPublicKey(CryptoUtils.getPublicKey(""), login.getData())));
        // The decoded answer is pipe-separated. Field 0 must be the registered customer id, and
        // field 1 is the access token used below.
        String[] fields = plain.split("\\|");
        assertEquals(customerId, fields[0]);

        // The token of the answer opens the token-checked calls; a wrong one is refused.
        DenominationParam denomination = new DenominationParam();
        denomination.setStreamNo("t5");
        UserInfo.getInstance().setAccessToken(fields[1]);
        DenominationFb offers = api.queryDenomination(denomination).blockingFirst();
        assertEquals("00000000", offers.getResultCode());
        // A non-empty list shows that the token was really accepted, not only that the result code
        // matched.
        assertFalse(offers.getData().isEmpty());
        UserInfo.getInstance().setAccessToken("not-a-token");
        assertEquals("00000007", api.queryDenomination(denomination).blockingFirst().getResultCode());

        // A wrong password: the result check turns it into an error that ErrorMappingSubscriber
        // maps back to the server's code and text, as the login screens read it.
        final String[] refused = new String[2];
        api.login(loginParam(PasswordEncoder.encode("wrong"), phone))
                .compose(RxTransformers.getInstance().<LoginFb>checkResultTransformer())
                .subscribe(new ErrorMappingSubscriber<LoginFb>() {
                    @Override
                    protected void _onNext(LoginFb loginFb) {
                        refused[0] = "accepted";
                    }

                    @Override
                    protected void _onError(String resultCode, String msg) {
                        refused[0] = resultCode;
                        refused[1] = msg;
                    }
                });
        assertEquals("01131025", refused[0]);
        // No local text for this code, so the handlers show the server's own description.
        assertEquals("", ErrorMessages.getErrorMessage(refused[0]));
        assertFalse(refused[1].isEmpty());
    }

    /**
     * Builds the login request the way the server decodes it: the credential, the phone and two
     * fixed fields are joined by pipes, encrypted with the public key CryptoUtils returns, and
     * Base64-encoded. Both logins use it and change only the credential.
     */
    private static LoginParam loginParam(String credential, String phone) throws Exception {
        LoginParam param = new LoginParam();
        param.setStreamNo("t4");
        String text = credential + "|" + phone + "|860000000000000|0";
        // trim drops any leading or trailing whitespace the encoding left around the text.
        param.setReqStr(CryptoUtils.base64Encode(CryptoUtils.encryptByPublicKey(CryptoUtils.getPublicKey(""), text.getBytes())).trim());
        return param;
    }

}
