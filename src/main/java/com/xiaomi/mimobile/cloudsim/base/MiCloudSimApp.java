/*
 * Application subclass that records itself as a process-wide singleton once its base context is
 * attached. In onCreate it initializes the statistics SDK and then, when CommonUtil allows, the
 * cloud SIM SDK with a fixed partner configuration.
 */
package com.xiaomi.mimobile.cloudsim.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.UcConfig;
import com.xiaomi.mimobile.cloudsim.Util.CommonUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class MiCloudSimApp extends Application {
    private final static String TAG = "CS-CloudSimApp";
    protected static MiCloudSimApp sMe;
    private String appID = "YOUR_STAT_APP_ID";
    private String appKey = "YOUR_STAT_APP_KEY";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so getInstance already works for code that runs before
        // onCreate, such as content providers.
        sMe = this;
        Log.i(TAG, "attachBaseContext");
    }

    public static MiCloudSimApp getInstance() {
        if (sMe == null) {
            // Thrown only if this is called before attachBaseContext has run.
            throw new IllegalStateException("No CloudSimApp here!");
        }
        return sMe;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        {
            MiStatInterface.initialize(getApplicationContext(), appID, appKey, "default");

            // setting upload policy
            MiStatInterface.setUploadPolicy(0, 0);

            // enable exception catcher
            MiStatInterface.enableExceptionCatcher(true);
        }
        if (CommonUtil.isSupportCloudSim()) {
            UcConfig ucConfig = new UcConfig();
            ucConfig.setEnterpriseCode("YOUR_ENTERPRISE_CODE");
            ucConfig.setPartnerCode("XiaoMi");
            ucConfig.setAccountSuffix("@accounts.example");
            ucConfig.setMerchantCode("00");
            ucConfig.setMvnoCode("XiaoMi");
            ucConfig.setPushAppId("YOUR_PUSH_APP_ID");
            ucConfig.setPushAppKey("YOUR_PUSH_APP_KEY");
            // The config must be fully populated before this call, since it is handed over in one
            // step together with the Application.
            CloudsimApp.getInstance().init(this, ucConfig);
        }
    }

}
