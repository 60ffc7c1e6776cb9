package com.ixvonia.cloudsim.ui.commonservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.utils.AppVersionUtils;
import com.ixvonia.cloudsim.utils.CryptoUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import wendu.dsbridge.DWebView;

/**
 * Settings: the update check answered by the stand-in backend through the market update SDK
 * stand-in. Help centre: the page's jumpToNativePage routes, called the way dsbridge.js calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // one stand-in backend per test JVM: the app's server settings outlive a test class
        String url = BackendServer.current() != null ? BackendServer.current().getBaseUrl() : BackendServer.start(0);
        System.setProperty(UcConfig.SERVER_SETTING, url);
        System.setProperty(CryptoUtils.PUBLIC_KEY_SETTING, BackendServer.current().publicKeyBase64());
    }

    @Test
    public void updateCheckShowsTheServersNewerVersionOrSaysLatest() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());

        // installed version 1 = the server's latest
        installed.versionCode = 1;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_update).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "You have the latest version".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // an older install gets the update dialog with the server's version name
        installed.versionCode = 0;
        settings.findViewById(R.id.layout_update).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_version_name) != null;
            }
        });
        assertEquals("V1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void helpCentreJsRoutesOpenTheirNativeScreens() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("helpcenter_type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DWebView web = (DWebView) help.findViewById(R.id.help_web_view);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");

        Object[][] routes = {
                {"toFeedback", FeedBackActivity.class},
                {"toContactUsActivity", ContactUsActivity.class},
                {"toSettings", SettingsActivity.class},
                {"toRecharge", RechargeActivity.class},
                {"toMyFlow", MyFlowDataActivity.class},
                {"buyHistory", PurchaseHistoryActivity.class},
                {"helpExplain", HelpCenterActivity.class},
        };
        for (Object[] route : routes) {
            String answer = bridge.call("jumpToNativePage", new JSONObject().put("data", route[0]).toString());
            JSONObject json = new JSONObject(answer);
            assertEquals(0, json.getInt("code"));
            assertEquals(AppVersionUtils.getAppVersionName(help), json.getString("data"));
            Intent next = shadowOf(help).getNextStartedActivity();
            assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
        }

    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
