/*
 * Covers the settings screen and the help centre, with the local server started once for the
 * class. The update check is answered twice. With the app's own version code it gives a
 * latest-version toast; after a system property raises the server's latest version it gives an
 * update dialog. The help-centre tests reach the page's JavaScript interface through the shadow
 * WebView and replay the bridge calls parsed from the loaded page. They also check that the login
 * token is handed out only while the help centre's own site is loading, and they cover back
 * navigation, keeping the page across a restart, and the privacy policy page.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.utils.AppVersionUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import wendu.dsbridge.DWebView;

/**
 * Settings: the update check answered by the stand-in backend through the market update SDK
 * stand-in, and the privacy policy. Help centre: the stand-in's page, whose buttons call the
 * jumpToNativePage routes the way dsbridge.js calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Test
    public void updateCheckShowsTheServersNewerVersionOrSaysLatest() throws Exception {
        // the stand-in announces the app's own version (1, as the manifest says): it is the latest
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 1;
        // The installed versionCode is set to 1 before the activity is built, so the check
        // compares against 1.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_update).performClick();
        // The check answers asynchronously, so the toast text is polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "You have the latest version".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // with the stand-in's latest version raised, the update dialog shows it
        System.setProperty("cloudsim.server.latestVersionCode", "2");
        // The property is cleared in finally so that later tests see the default again even when
        // an assertion fails.
        try {
            settings.findViewById(R.id.layout_update).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    // Only a showing dialog that has the version name view counts, so an unrelated
                    // dialog shown earlier does not match.
                    return d != null && d.isShowing() && d.findViewById(R.id.tv_version_name) != null;
                }
            });
            Dialog update = ShadowDialog.getLatestDialog();
            // Version code 2 must be shown as V2.0.
            assertEquals("V2.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
            // its Cancel closes it
            update.findViewById(R.id.btn_cancel).performClick();
            assertFalse(update.isShowing());
        } finally {
            System.clearProperty("cloudsim.server.latestVersionCode");
        }
    }

    @Test
    public void helpCentrePageButtonsOpenTheirNativeScreens() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("helpcenter_type", 0)).setup().get();
        // Idling 100 ms lets the activity load its page before the URL and the interface are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DWebView web = help.findViewById(R.id.help_web_view);
        // _dsbridge is the name the DWebView bridge is registered under. Calling it directly plays
        // the part of the page's JavaScript.
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");

        // the page the help centre loads from the stand-in: its buttons call jumpToNativePage
        Set<String> opened = new HashSet<String>();
        // Each entry is a method name and its argument string, parsed from the page's HTML fetched
        // by its URL.
        for (String[] call : PackageTestSupport.bridgeCalls(PackageTestSupport.get(shadowOf(web).getLastLoadedUrl()))) {
            JSONObject json = new JSONObject(bridge.call(call[0], call[1]));
            // Every call must answer code 0 with the app's version name as data; the argument
            // string labels a failing assertion.
            assertEquals(call[1], 0, json.getInt("code"));
            assertEquals(AppVersionUtils.getAppVersionName(help), json.getString("data"));
            Intent next = shadowOf(help).getNextStartedActivity();
            // Calls that start no activity leave a null intent and are skipped, so the set
            // collects only the screens actually reached.
            if (next != null && next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        Class<?>[] screens = {FeedBackActivity.class, ContactUsActivity.class, SettingsActivity.class, RechargeActivity.class,
                MyFlowDataActivity.class, PurchaseHistoryActivity.class, HelpCenterActivity.class};
        // Each of the seven listed screens must have been opened by some call.
        for (Class<?> screen : screens) {
            assertTrue(screen.getName(), opened.contains(screen.getName()));
        }
    }

    @Test
    public void theLoginTokenGoesOnlyToTheHelpCentresOwnSite() throws Exception {
        UserInfo.getInstance().setAccessToken("token-of-the-user");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("helpcenter_type", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DWebView web = help.findViewById(R.id.help_web_view);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");

        // onPageStarted is called by hand to tell the page client which URL is loading, since the
        // token check depends on that URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(bridge.call("getLoginMsg", "{\"data\":\"\"}").contains("token-of-the-user"));
        // a link followed to another site
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        // Once a page on another host has started, getLoginMsg must no longer contain the token.
        assertFalse(bridge.call("getLoginMsg", "{\"data\":\"\"}").contains("token-of-the-user"));
    }

    @Test
    public void backRightAfterOpeningTheHelpCentreClosesIt() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("helpcenter_type", 0)).setup().get();
        // No navigation inside the page has happened yet, so back must finish the activity.
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void theHelpCentreKeepsItsPageWhenTheUserComesBack() {
        ActivityController<HelpCenterActivity> controller = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent().putExtra("helpcenter_type", 0)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DWebView web = controller.get().findViewById(R.id.help_web_view);
        // A fragment added to the loaded URL acts as a link followed inside the page.
        String followed = shadowOf(web).getLastLoadedUrl() + "#contact";
        web.loadUrl(followed);
        // a native screen opened by the page, then back
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The last loaded URL must still be the followed one, so the restart must not reload the
        // start page.
        assertEquals(followed, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyFromSettingsShowsTheServersPage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_privacy_policy).performClick();
        // The help centre is built from the intent the settings screen started, so it opens with
        // whatever extras the privacy row set.
        HelpCenterActivity policy = Robolectric.buildActivity(HelpCenterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DWebView web = policy.findViewById(R.id.help_web_view);
        // The page is fetched again by its URL and its HTML must contain the policy heading.
        assertTrue(PackageTestSupport.get(shadowOf(web).getLastLoadedUrl()).contains("<h1>Privacy policy</h1>"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of wall-clock time. Each round runs the main-looper tasks already
        // due without advancing its clock, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null answer as not done yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // The latest toast goes into the failure message to show what the screen said instead.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
