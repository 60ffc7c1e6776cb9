/*
 * Exercises the home screen and its entry points under Robolectric with a logged-in user, against
 * a local backend whose URL is set as a system property before any test runs. Before each test the
 * application's statics are cleared and onCreate runs again, so every test starts from a fresh app
 * with the agreement accepted. Tests open HomeActivity, drive it by clicks, EventBus connection
 * events or bridge calls from the loaded page, and check which activities, dialogs or views
 * result. Server replies arrive on other threads, so waitFor pumps the main looper until a
 * condition holds or 15 seconds pass.
 */
package com.xiaomi.mimobile.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.CouponWebViewActivity;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.notify.NotifyHelper;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.EngineTestSupport;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.commonservice.CommonServiceActivity;
import com.ixvonia.cloudsim.ui.commonservice.SettingsActivity;
import com.ixvonia.cloudsim.ui.feedback.FeedBackActivity;
import com.ixvonia.cloudsim.ui.helpcenter.HelpCenterActivity;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHandlerActivity;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.ui.personal.setting.SystemSettingActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsDetailActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsInfo;
import com.ixvonia.cloudsim.ui.shop.discount.DiscountActivity;
import com.ixvonia.cloudsim.ui.shop.global.GlobalFlowActivity;
import com.ixvonia.cloudsim.ui.shop.local.LocalFlowActivity;
import com.ixvonia.cloudsim.ui.shop.localpackage.LocalPackageActivity;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.view.setupview.SetUpView2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import wendu.dsbridge.DWebView;

/**
 * The home screen's jobs, with a logged-in user, against the stand-in backend (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Base URL of the local backend, kept so that tests can build page addresses on the same
     * server.
     */
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // The URL is published as a system property before any activity is built, so the app's
        // configuration points its requests at this server.
        serverUrl = BackendServer.start(0);
        System.setProperty(UcConfig.SERVER_SETTING, serverUrl);
    }

    /**
     * A fresh process (CloudsimApp's statics outlive one test's application), the agreement
     * accepted and a user logged in.
     */
    @Before
    public void loggedIn() throws Exception {
        // CloudsimApp keeps its instance and context in statics that would still point at the
        // previous test's application; clearing them makes the next onCreate initialise afresh.
        for (String name : new String[]{"instance", "mContext"}) {
            Field field = CloudsimApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The accepted agreement is stored before onCreate, so startup takes the path for a user
        // who has agreed.
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        app.onCreate();
        UserInfo.getInstance().setLoggedIn(true);
        // This user code is what the push registration test expects the server to receive.
        UserInfo.getInstance().setUserCode("13800139999");
    }

    private static HomeActivity openHome(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Runs work that setup posted to the main thread, so the screen is settled when the test
        // starts acting on it.
        idle();
        return controller.get();
    }

    private static HomeActivity openHome() {
        return openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void homeOpensWithThreeTabsAndTheConnectButton() throws Exception {
        final HomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        // Three pages back the three bottom tabs.
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.home_setup_view));
        // the package in use: the new user has none
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView tips = home.findViewById(R.id.tv_setup_banner_tips);
                return home.getString(R.string.home_ui_no_package).contentEquals(tips.getText());
            }
        });
    }

    @Test
    public void bannersFromTheServerShow() throws Exception {
        final HomeActivity home = openHome();
        // The banner pager stays hidden until the server's banners arrive; its visibility marks
        // that the data came back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View banners = home.findViewById(R.id.home_banner_pager);
                return banners.getVisibility() == View.VISIBLE;
            }
        });
        ViewPager banners = home.findViewById(R.id.home_banner_pager);
        // The server returns two banners, so two pages are expected.
        assertEquals(2, banners.getAdapter().getCount());
    }

    /**
     * With the engine stand-in bound (as the connection tests bind it), so that the start and the
     * stop finish within the test.
     */
    @Test
    public void connectButtonStartsAndCancelStopsTheConnection() throws Exception {
        // EngineTestSupport binds the connection service; tearDown in finally unbinds it even when
        // an assertion fails.
        EngineTestSupport env = new EngineTestSupport();
        env.setUp();
        try {
            final ConnService service = env.connService();
            // Same-instance check: the home screen's button only reaches this service if
            // ConnManager holds it.
            assertTrue(ConnManager.getInstance().getConnService() == service);

            HomeActivity home = openHome();
            SetUpView2 setUpView = home.findViewById(R.id.home_setup_view);
            home.findViewById(R.id.iv_setup_start_bg).performClick();
            // SetUpView2 reports action 1 at once after the tap, before the start request has run.
            assertEquals(1, setUpView.getAction());
            // the start itself runs next on the main thread; its answer then drives the button
            idle();
            // A start that is under way must not be marked as stopped by the user.
            assertTrue(!service.isStopFromClick());

            // while connecting, cancel stops the connection
            EventBus.getDefault().post(new NotifyType(NotifyType.NOTIFY_TYPE_DIALOG, 0, NotifyType.PERCENT_SHOW, 10, "", "", 0));
            idle();
            home.findViewById(R.id.tv_setup_connect_cancel).performClick();
            // The stop runs on other threads, so the test waits until the service records a user
            // stop and the SIM state reaches 1.
            EngineTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return service.isStopFromClick() && SimManager.simState.getState() == 1;
                }
            });
        } finally {
            env.tearDown();
        }
    }

    @Test
    public void connectionEventsDriveTheConnectButton() {
        HomeActivity home = openHome();
        SetUpView2 setUpView = home.findViewById(R.id.home_setup_view);
        // A progress event alone sets the button to action 1 and shows the percent in the progress
        // text.
        EventBus.getDefault().post(new NotifyType(NotifyType.NOTIFY_TYPE_DIALOG, 0, NotifyType.PERCENT_SHOW, 45, "", "", 0));
        idle();
        assertEquals(1, setUpView.getAction());
        TextView progress = home.findViewById(R.id.tv_setup_connect_progress);
        assertTrue(progress.getText().toString().contains("45"));
        // The clearing event resets the button to action 0.
        EventBus.getDefault().post(new NotifyType(NotifyType.NOTIFY_TYPE_DIALOG, 0, NotifyType.CLEAR_STOP_PERCENT0, "", "", 0));
        idle();
        assertEquals(0, setUpView.getAction());
    }

    /** A connect that finishes while the connecting animation runs ends on the disconnect button. */
    @Test
    public void animatedConnectEndsWithTheDisconnectButton() {
        HomeActivity home = openHome();
        // Both events are posted before the looper runs, so the progress and the success are
        // handled one after the other in a single idle.
        EventBus.getDefault().post(new NotifyType(NotifyType.NOTIFY_TYPE_DIALOG, 0, NotifyType.PERCENT_SHOW, 45, "", "", 0));
        EventBus.getDefault().post(new NotifyType(NotifyType.NOTIFY_TYPE_DIALOG, 0, NotifyType.CONNECT_SUC_SHOW, "", "", 0));
        // the connecting cycle ends, then the connected animation
        idle();
        // After both animations the disconnect control is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_setup_connect_dis).getVisibility());
    }

    @Test
    public void pushRegistrationReachesTheServer() throws Exception {
        // The server is shared by all tests, so only registrations added after this point count.
        final int before = BackendServer.current().pushRegistrations().size();
        openHome();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.current().pushRegistrations().size() > before;
            }
        });
        List<JsonObject> registrations = BackendServer.current().pushRegistrations();
        // The newest entry is this app's; a non-empty regId and the logged-in user code show that
        // the registration carried both.
        JsonObject last = registrations.get(registrations.size() - 1);
        assertTrue(last.get("regId").getAsString().length() > 0);
        assertEquals("13800139999", last.get("userCode").getAsString());
    }

    /** The H5 home page the home tab loads from the stand-in: its buttons call the app's JsBridge. */
    @Test
    public void homePageButtonsOpenTheOffersAndTheirScreens() throws Exception {
        // a deep link to goods 2001: the page lists that offer first
        HomeActivity home = openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("gd", "2001"));
        // Drops activities started while the home screen opened, so each bridge call below is
        // matched with the screen it started.
        shadowOf(home).clearNextStartedActivities();
        DWebView web = home.findViewById(R.id.home_web_view);
        // The page talks to the app through the object registered under "_dsbridge"; calling it
        // directly acts as the page's buttons would.
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        // Downloads the page the web view last loaded and extracts its bridge calls, each a method
        // name and its argument string.
        List<String[]> calls = PackageTestSupport.bridgeCalls(PackageTestSupport.get(shadowOf(web).getLastLoadedUrl()));

        Set<String> opened = new HashSet<String>();
        for (String[] call : calls) {
            bridge.call(call[0], call[1]);
            idle();
            // Takes the screen this call started, if any; calls that only show a dialog start
            // nothing and leave next null.
            Intent next = shadowOf(home).getNextStartedActivity();
            // The first listed call must open goods 2001, the one named by the deep link.
            if (call == calls.get(0)) {
                assertEquals("2001", ((GoodsInfo) next.getSerializableExtra("EXTRA_DATA")).getGoodsId());
            }
            if (next != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        // Every one of these eight screens must have been opened by at least one call.
        Class<?>[] screens = {GoodsDetailActivity.class, MyFlowDataActivity.class, RechargeActivity.class, PurchaseHistoryActivity.class,
                FeedBackActivity.class, SettingsActivity.class, HelpCenterActivity.class, CouponWebViewActivity.class};
        for (Class<?> screen : screens) {
            assertTrue(screen.getName(), opened.contains(screen.getName()));
        }
        // jumpToDialog shows its message
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void couponPageLoadsOnlyItsOwnSiteWhereItsBridgeIs() {
        CouponWebViewActivity coupon = Robolectric.buildActivity(CouponWebViewActivity.class,
                new Intent().putExtra("webUrl", serverUrl + "coupon")).setup().get();
        WebView web = coupon.findViewById(R.id.mWebView);
        // A page on the coupon's own server stays in the web view, where its bridge is available.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(serverUrl + "coupon?step=2")));
        // A page on any other host is taken out of the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://elsewhere.example/coupon")));
    }

    private static WebResourceRequest request(final String url) {
        // A main-frame GET request with a gesture and no headers, enough for
        // shouldOverrideUrlLoading to read the URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void theChosenTabShowsItsSelectedIcon() {
        HomeActivity home = openHome();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(1);
        idle();
        // The strip's first child is the row that holds the tab views, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_strip)).getChildAt(0);
        // The home tab, no longer chosen, shows its default icon while the shop tab shows its
        // selected one.
        assertEquals(R.mipmap.nav_btn_home_default, topIcon(tabs.getChildAt(0)));
        assertEquals(R.mipmap.nav_btn_shop_selected, topIcon(tabs.getChildAt(1)));
    }

    private static int topIcon(View tab) {
        // Index 1 of the compound drawables is the top one; the shadow gives back the resource it
        // was made from.
        return shadowOf(((TextView) tab).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void newerVersionOnTheServerOffersItsDownload() throws Exception {
        // The server reads this property as its latest version code; code 2 is shown to the user
        // as "2.0" in the update dialog title.
        System.setProperty("cloudsim.server.latestVersionCode", "2");
        try {
            final HomeActivity home = openHome();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    // The check dialog appears only after the version reply, so the test polls for
                    // an AlertDialog with the expected title.
                    return d instanceof AlertDialog && d.isShowing()
                            && home.getString(R.string.home_ui_update_title, "2.0").contentEquals(shadowOf((AlertDialog) d).getTitle());
                }
            });
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download link points at the server, and fetching it must return a non-empty
            // body.
            assertTrue(PackageTestSupport.get(download.getDataString()).length() > 0);
        } finally {
            // Cleared in finally so later tests get the server's default version.
            System.clearProperty("cloudsim.server.latestVersionCode");
        }
    }

    @Test
    public void shopTabReachesTheShopScreens() {
        HomeActivity home = openHome();
        shadowOf(home).clearNextStartedActivities();
        // Pairs of button id and expected screen; the flow package and monthly buttons both open
        // LocalPackageActivity and differ only in their filter.
        Object[][] buttons = {{R.id.home_shop_local, LocalFlowActivity.class}, {R.id.home_shop_global, GlobalFlowActivity.class},
                {R.id.home_shop_discount, DiscountActivity.class}, {R.id.home_shop_flow_package, LocalPackageActivity.class},
                {R.id.home_shop_monthly_package, LocalPackageActivity.class}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void meTabReachesServiceMenuAndSystemSettings() {
        HomeActivity home = openHome();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.home_me_service).performClick();
        assertEquals(CommonServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_me_settings).performClick();
        assertEquals(SystemSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void actionCodeFromFirstActivityOpensItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 5);
        HomeActivity home = openHome(intent);
        Intent next = null;
        // Home may start other screens too, so every queued intent is drained and the purchase
        // history one is picked out.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && PurchaseHistoryActivity.class.getName().equals(i.getComponent().getClassName())) {
                next = i;
            }
        }
        assertNotNull(next);
    }

    @Test
    public void jumpHandlerRestartsThroughFirstActivityWhenTheAppIsGone() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task with a single activity makes the handler treat the app as not running.
        task.numActivities = 1;
        shadowOf(am).setTasks(Collections.singletonList(task));
        Intent intent = new Intent().putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 5);
        JumpHandlerActivity jump = Robolectric.buildActivity(JumpHandlerActivity.class, intent).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        // The action code is passed on to FirstActivity so it can be routed once the app is up.
        assertEquals(5, next.getIntExtra("key_action_", 0));
    }

    @Test
    public void jumpHandlerRoutesTheActionWhenTheAppRuns() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task with three activities makes the handler treat the app as running, so it routes
        // the action straight to its screen.
        task.numActivities = 3;
        shadowOf(am).setTasks(Collections.singletonList(task));
        Intent intent = new Intent().putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 5);
        JumpHandlerActivity jump = Robolectric.buildActivity(JumpHandlerActivity.class, intent).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(PurchaseHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationsOpenFirstActivity() {
        NotifyHelper.getInstance().showNotification("title", "content", HomeActivity.class);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertTrue(all.size() > 0);
        // The notification's content intent is read back to see which screen a tap would open.
        Intent opened = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), opened.getComponent().getClassName());
        // The opened intent carries this accountId extra.
        assertEquals("cloudsim", opened.getStringExtra("accountId"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as in the shop tests: up to 15 seconds, pumping the main looper between 20
        // ms pauses.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
