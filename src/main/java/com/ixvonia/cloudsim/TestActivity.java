/*
 * A test screen that lists a fixed set of open ids, prefixed with their index, and lets the user
 * pick one to log in with or to open the home screen with. login builds a LoginParam, records the
 * ids in LoginConfig, encrypts an "openId|account|IMEI|flag" string with a bundled public key and
 * sends it through CloudApi, with the request on the IO thread and callbacks on the main thread.
 * On the success code it decrypts the reply, splits it into customer id, token and password,
 * stores them in UserInfo and preferences, picks a cloud SIM slot and pushes config flags to
 * SimManager. One result code triggers up to two retries. selectedId and retryCount are shared
 * between the click handlers and the login callbacks.
 */
package com.ixvonia.cloudsim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.SystemConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.service.simservice.SimEnvHelper;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.login.LoginFb;
import com.ixvonia.cloudsim.ui.login.LoginParam;
import com.ixvonia.cloudsim.ui.login.LoginResult;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

import java.security.PublicKey;

public class TestActivity extends Activity {
    private ListView openIdListView;
    private Button loginButton;
    private Button mainButton;
    private TextView userInfoText;
    private TextView checkText;
    /**
     * The list rows are built from this array in the same order, so a clicked row position indexes
     * straight back into it.
     */
    private String[] openIds;
    private ArrayAdapter adapter;
    /**
     * Stays null until a row is tapped, and both buttons do nothing while it is null.
     */
    private String selectedId = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1);
        Log.i("HomeActivity", "TestActivity: onCreate");
        openIdListView = findViewById(R.id.lv_openid);
        mainButton = findViewById(R.id.bt_main);
        loginButton = findViewById(R.id.bt_login);
        userInfoText = findViewById(R.id.tv_userinfo);
        checkText = findViewById(R.id.tv_check);

        openIds = new String[]{"201a4239da2e26086fb727ce5fb32912",
                "209550ba4ddd2a0c609b5df1b1c3d0f1",
                "20e22425198ca78c55a8f6fee2e3810b",
                "20e2d480752621bae70c36e601d1a2b3",
                "20ef22a5d0f5c7cd49e162df45f42c3e",
                "215367c60d6bd23ba2f8a0d36e83359e",
                "21eae533522699a9867b684fb2415f54",
                "223fc5cf9c656c7a2833ff9a7a8dc722",
                "22744547bd45c28f90146962d32e9c7c",
                "228e0add259f8d3e5e51b5b4e3cc528d",
                "0abc89c63817c0b889d1536a1d3d7395",
                "d0b86afbd2e899dd5090ae3637ae44fc",
                "af0b3fbd92b54ebef6551e1be9d1bb1f",
                "0abc89c63817c0b889d1536a1d3d7395",
                "d03a96c462008236f9d6ee31023f8788",
                "0abc89c63817c0b889d1536a1d3d1234",
                "d0b86afbd2e899dd5090ae3637ae1234",
                "af0b3fbd92b54ebef6551e1be9d11234",
                "307b665e995be44370ec563a213bd709",
                "31860d6775a723806f148694a57fec1d",
                "31958850b4dcbebc937fcc12ff77530b",
                "31edd6ca5f7dbbcff4cbf91eceeff6ad",
                "31fffdfda90f54f1fc78a00dad9d0952",
                "320eefaa8d5847f1f913936b78743a60",
                "3226df19dad5fa578a60191b35e5dc61",
                "322f36d669b56caae8f5f8a006060a1e",
                "327f5ef2c9577bd5e24951d7ac4be514",
                "32a1ebd113d23c4cae018f1abd58416b"};
        // For example, {"a","b"} becomes {"0-a","1-b"}. Only the display text gets the prefix,
        // while selectedId keeps the bare id.
        String[] items = addIndexPrefix(openIds);

        adapter = new ArrayAdapter<String>(TestActivity.this, android.R.layout.simple_list_item_1, items);
        openIdListView.setAdapter(adapter);

        initEvent();

    }

    private String[] addIndexPrefix(String[] openIds) {
        String[] result = new String[openIds.length];
        for(int i=0;i<openIds.length;i++){
            result[i] = i+"-"+openIds[i];
        }
        return result;
    }

    private void initEvent() {
        openIdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is valid here because items and openIds have the same length and
                // order.
                selectedId = openIds[i];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkText.setText(selectedId);
                    }
                });
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedId!=null) {
                    // The login account is the selected id plus the config's account suffix, and
                    // auto-register is set to 1.
                    login(selectedId, selectedId + CloudsimApp.getInstance().getConfig().getAccountSuffix(), 1);
                }
            }
        });

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedId!=null) {
                    // Also stored in the singleton, where login's retry branch reads it back.
                    CloudsimApp.getInstance().setAccountId(selectedId);
                    Intent intent = new Intent(CloudsimApp.ACTION_GO_HOME);
                    intent.putExtra(CloudsimApp.KEY_ACCOUNTID, selectedId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends one login request and handles its reply asynchronously, and it may call itself again
     * from the retry branch.
     */
    private void login(String openId, String loginAccount, int autoRegisterFlag) {
        LoginParam param = new LoginParam();

        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setEnterpriseCode(CloudsimApp.getInstance().getConfig().getEnterpriseCode());
        param.setPartnerCode("xiaomi");
        param.setLangType(LocaleUtils.getLocaleTag());

        // LoginConfig holds these values before the request is sent, whatever the outcome.
        LoginConfig.getInstance().setOpenId(openId);
        LoginConfig.getInstance().setUserCode(loginAccount);
        LoginConfig.getInstance().setAutoRegisterFlag(autoRegisterFlag);


        // For example, openId "a", account "aS", IMEI "9" and flag 1 give "a|aS|9|1".
        String str = openId + "|" + loginAccount + "|" + DeviceInfo.getImei() + "|" + autoRegisterFlag;
        Log.i("HomeActivity", "str: " + str);
        String reqStr = null;
        try {
            // If loading the key, encrypting or encoding throws, the method returns before any
            // request is sent and shows nothing to the user.
            PublicKey publicKey = CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB");
            // The string's bytes use the platform default charset, and the encrypted bytes are
            // Base64-encoded and then trimmed.
            reqStr = CryptoUtils.base64Encode(CryptoUtils.encrypt(publicKey, str.getBytes()));
            reqStr = reqStr.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.i("HomeActivity", "login: " + reqStr.trim());
        param.setReqStr(reqStr);
        Log.i("HomeActivity", "LoginParam: " + param.toString());

        // ProgressSubscriber gets this activity as its context, and the transformer delivers
        // _onNext and _onError on the main thread.
        CloudApi.getInstance().login(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .subscribe(new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        handleLoginFb((LoginFb) o);
                    }

                    protected void handleLoginFb(LoginFb loginFb) {
                        Log.i("HomeActivity", "LoginFb: " + loginFb.toString());
                        // The result code is compared without regard to case.
                        if (loginFb.getResultCode().equalsIgnoreCase("00000000")) {
                            // The data is decrypted and then Base64-decoded. If either step
                            // throws, the data keeps its received value and the split below runs
                            // on that text.
                            try {
                                PublicKey publicKey = CryptoUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDThrPC6Fz3mQcTx6piMKB5gPSe\nRTGRnlZEn4RCyPdPIVnXGexzSGa3OiqPpgElRAwhuIwKgJusdgpO+zLqJQUIZREH\nmwhN+y5b30S1TsK7xN2NBXPTNZjSjEpFktJhnP8Dm4GLXzm0Wg/j80iGi4MEXD1X\nzZ0FYU9fSdlrTiWE5wIDAQAB");
                                String data = loginFb.getData();
                                String encoded = CryptoUtils.decrypt(publicKey, data);
                                data = new String(CryptoUtils.base64Decode(encoded));
                                loginFb.setData(data);
                                Log.i("HomeActivity", "LoginFb: data decrypted");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The pattern is escaped because split takes a regex. With fewer than
                            // three fields nothing is stored and no message appears.
                            String[] datas = loginFb.getData().split("\\|");

                            // For example, "c|t|p" gives customer id c, token t and password p,
                            // and any further fields are ignored.
                            if (datas.length >= 3) {
                                final LoginResult.DataBean DataBean = new LoginResult.DataBean();
                                DataBean.setLoginCustmerid(datas[0]);
                                DataBean.setAccessToken(datas[1]);
                                DataBean.setPassword(datas[2]);
                                AppLogger.traceMsg("loginFb DataBean" + DataBean.toString());

                                // The customer id is also used as the preference user config name.
                                PreferenceHelper.setUserConfigName(DataBean.getLoginCustmerid());

                                UserInfo.getInstance().setAccessToken(DataBean.getAccessToken());
                                UserInfo.getInstance().setUserId(DataBean.getLoginCustmerid());
                                UserInfo.getInstance().setUserPassword(DataBean.getPassword());
                                UserInfo.getInstance().setLoggedIn(true);
                                // The user info query runs here and again at the end, after the
                                // SimManager flags are set.
                                PaygManager.queryUserInfo();

                                // In physical-only seed mode the returned slot 1 maps to 0 and 2
                                // maps to 1, and other values pass through unchanged. Otherwise
                                // the result is the opposite slot: a returned 1 gives 0 and
                                // anything else gives 1.
                                int cloud_sim_slot = 0;
                                if(SimEnvHelper.isPhyOnlySeedModeAvailable(CloudsimApp.getAppContext())){
                                    cloud_sim_slot = SimEnvHelper.getCloudSimSlotForPhyType(CloudsimApp.getAppContext());
                                    switch (cloud_sim_slot) {
                                        case 1:
                                            cloud_sim_slot = 0;
                                            break;
                                        case 2:
                                            cloud_sim_slot = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                }else {
                                    cloud_sim_slot = SimEnvHelper.getCloudSimSlotForSoftType(CloudsimApp.getAppContext());
                                    if(cloud_sim_slot != 1){
                                        cloud_sim_slot = 1;
                                    }else {
                                        cloud_sim_slot = 0;
                                    }
                                }

                                // The ProgressSubscriber callbacks are already delivered on the
                                // main thread, and the text view is updated through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userInfoText.setText(DataBean.toString());
                                    }
                                });

                                // USERINFO joins UserInfo's user code and the password with a ";".
                                // CLOUDSIM_SLOT carries the slot chosen above as a decimal string,
                                // for example "0".
                                SimManager.getInstance().addConfigFlag("USERINFO",UserInfo.getInstance().getUserCode()+";"+DataBean.getPassword());
                                SimManager.getInstance().addConfigFlag("AUTO_WHEN_REBOOT", "OFF");
                                SimManager.getInstance().addConfigFlag("CLOUDSIM_SLOT", String.valueOf(cloud_sim_slot));
                                if(SystemConfig.getInstance().isSerCatchQxdm()){
                                    // only true could enable catch
                                    SimManager.getInstance().addConfigFlag("QXDM_ENABLE", "true");
                                }else{
                                    // disable in all other case
                                    SimManager.getInstance().addConfigFlag("QXDM_ENABLE", "false");
                                }
                                PaygManager.queryUserInfo();

                            }

                        } else if (loginFb.getResultCode().equalsIgnoreCase("01020148") && retryCount < 2) {
                            // Counts this retry. The retry sends CloudsimApp's stored account id,
                            // not the open id of this call.
                            retryCount++;
                            login(CloudsimApp.getInstance().getAccountId(), CloudsimApp.getInstance().getAccountId() + CloudsimApp
                                    .getInstance().getConfig().getAccountSuffix(), 1);

                        } else {
                            // Any other code shows the server's description, and so does the retry
                            // code once both retries are used.
                            ToastUtils.showLongToast(loginFb.getResultDesc());
                        }
                    }

                    @Override
                    protected void _onError(String code, String desc) {
                        Log.i("HomeActivity", "_onError: " + code+"    "+desc);
                        ToastUtils.showLongToast(desc);
                        finish();
                    }
                });
    }



    /**
     * Only the retry branch changes this, and nothing resets it, so the two-retry limit covers
     * every login made during this activity's lifetime.
     */
    private int retryCount = 0;
}
