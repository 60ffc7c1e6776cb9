/*
 * Robolectric tests that check the start chain one hop at a time. Each test builds a single
 * activity from a hand-made intent, takes the intent it started from the shadow, and checks the
 * target by its resolved manifest entry or its component name. The hops share state in
 * CloudsimApp's statics, the agreement preference and the UserInfo singleton, so a test that needs
 * an accepted agreement or a login state sets it before building FirstActivity.
 */
package com.xiaomi.mimobile.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.activity.home.WelcomeActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.xiaomi.mimobile.cloudsim.base.MiCloudSimApp;
import com.xiaomi.mimobile.cloudsim.monkeyentry.MonkeyActivity;
import com.xiaomi.mimobile.cloudsim.ui.RouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * The start chain under the real application (MiCloudSimApp): launcher → RouterActivity →
 * ACTION_GO_HOME → FirstActivity → WelcomeActivity until the agreement is accepted → the login
 * screen when nobody is logged in, else HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Used twice in setAgreement, for both name arguments of PreferenceHelper.saveBooleanToPref.
     */
    private static final String AGREEMENT = CloudsimApp.EXTRA_AGREEMENT_STATUS;

    /**
     * CloudsimApp keeps its context and init flag in statics, which outlive one test's application
     * in Robolectric's class loader: start every test as a fresh process would.
     */
    @Before
    public void freshProcess() throws Exception {
        // set(null, null) works only because both fields are static; if a field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        for (String name : new String[]{"instance", "mContext"}) {
            Field field = CloudsimApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Robolectric has already run onCreate for this test's application; running it again after
        // the reset lets CloudsimApp fill its statics from this application, which
        // applicationIsTheHostShell needs when it expects a non-null getAppContext.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void setAgreement(boolean accepted) {
        PreferenceHelper.saveBooleanToPref(RuntimeEnvironment.getApplication(), AGREEMENT, AGREEMENT, accepted);
    }

    @Test
    public void applicationIsTheHostShell() {
        // A fresh start has no accepted agreement, so isUserAuth must still be false.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MiCloudSimApp);
        assertNotNull(CloudsimApp.getAppContext());
        assertFalse(CloudsimApp.getInstance().isUserAuth());
    }

    @Test
    public void launcherForwardsToCloudSimRouter() {
        // setup() drives the activity through onCreate to onResume, during which MonkeyActivity is
        // expected to start the CLOUD_SIM intent.
        MonkeyActivity a = Robolectric.buildActivity(MonkeyActivity.class).setup().get();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.xiaomi.mimobile.cloudsim.CLOUD_SIM", next.getAction());
        assertEquals("VirtualSim", next.getStringExtra("launchfrom"));
        // Resolving checks the manifest's intent filter rather than a class named in the intent;
        // with no match, router is null and the test fails with a NullPointerException, not an
        // assertion.
        ResolveInfo router = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(RouterActivity.class.getName(), router.activityInfo.name);
    }

    @Test
    public void routerSendsHomeActionToFirstActivityWithExtras() {
        // The from extra is sent but not checked; the three asserted extras must be copied
        // unchanged onto the ACTION_GO_HOME intent.
        Intent launch = new Intent("com.xiaomi.mimobile.cloudsim.CLOUD_SIM")
                .putExtra("accountId", "acc-1").putExtra("gd", "40000").putExtra("from", "monkey")
                .putExtra("isFromMonkey", true);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(router).getNextStartedActivity();
        assertEquals(CloudsimApp.ACTION_GO_HOME, next.getAction());
        assertEquals("acc-1", next.getStringExtra("accountId"));
        assertEquals("40000", next.getStringExtra("gd"));
        assertTrue(next.getBooleanExtra("isFromMonkey", false));
        assertTrue(router.isFinishing());
        ResolveInfo first = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(FirstActivity.class.getName(), first.activityInfo.name);
    }

    @Test
    public void firstRunShowsWelcomeThenLoginWhenNobodyIsLoggedIn() {
        Intent home = new Intent(CloudsimApp.ACTION_GO_HOME).putExtra("accountId", "acc-2");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, home).setup().get();
        // FirstActivity stores accountId on the app instance during setup, even before any
        // agreement is accepted.
        assertEquals("acc-2", CloudsimApp.getInstance().getAccountId());
        ShadowActivity shadowFirst = Shadows.shadowOf(first);
        // The welcome screen is started for a result, and FirstActivity stays open to receive it.
        ShadowActivity.IntentForResult welcomeIntent = shadowFirst.getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.intent.getComponent().getClassName());
        assertFalse(first.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent.intent).setup().get();
        CheckBox agree = welcome.findViewById(R.id.welcome_cb_agree);
        TextView yes = welcome.findViewById(R.id.welcome_btn_yes);
        // Unchecking first keeps the check independent of the checkbox's default in the layout,
        // and the button must follow the box both ways.
        agree.setChecked(false);
        assertFalse(yes.isEnabled());
        agree.setChecked(true);
        assertTrue(yes.isEnabled());
        assertFalse(CloudsimApp.getInstance().isUserAuth());
        // Accepting is what turns isUserAuth true; the same click finishes the welcome screen.
        yes.performClick();
        assertTrue(CloudsimApp.getInstance().isUserAuth());
        assertTrue(welcome.isFinishing());

        // The result comes back as RESULT_CANCELED with no data, yet here FirstActivity goes on to
        // login, while in welcomeLeftWithoutAcceptingClosesTheApp it closes, so the test expects
        // the stored acceptance to decide, not the result code.
        shadowFirst.receiveResult(welcomeIntent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(CloudsimApp.getInstance().isInited());
        Intent next = shadowFirst.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void welcomeLeftWithoutAcceptingClosesTheApp() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, new Intent(CloudsimApp.ACTION_GO_HOME)).setup().get();
        ShadowActivity shadowFirst = Shadows.shadowOf(first);
        ShadowActivity.IntentForResult welcomeIntent = shadowFirst.getNextStartedActivityForResult();
        shadowFirst.receiveResult(welcomeIntent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(first.isFinishing());
        // Drains every intent started so far and allows only WelcomeActivity, so neither login nor
        // home may have opened; an empty queue passes too.
        for (Intent started; (started = shadowFirst.getNextStartedActivity()) != null; ) {
            assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        }
        assertFalse(CloudsimApp.getInstance().isUserAuth());
    }

    @Test
    public void acceptedAndLoggedInGoesStraightHomeWithDeepLink() {
        // Both states are set before FirstActivity is built, because it decides during setup and
        // skips the welcome screen once the agreement is accepted.
        setAgreement(true);
        UserInfo.getInstance().setLoggedIn(true);
        // key_start_cloudsim_from_ is sent but not checked; key_action_ is 5 against the default 0
        // in the assert, so a dropped extra fails.
        Intent home = new Intent(CloudsimApp.ACTION_GO_HOME).putExtra("accountId", "cloudsim")
                .putExtra("wurl", "http://127.0.0.1/page").putExtra("key_start_cloudsim_from_", 1)
                .putExtra("key_action_", 5);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, home).setup().get();
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", next.getStringExtra("wurl"));
        assertEquals(5, next.getIntExtra("key_action_", 0));
        assertTrue(CloudsimApp.getInstance().isInited());
        assertTrue(first.isFinishing());
    }

    @Test
    public void acceptedButLoggedOutGoesToLogin() {
        // Accepted but logged out: FirstActivity goes straight to LoginActivity during setup, with
        // no welcome screen in between.
        setAgreement(true);
        UserInfo.getInstance().setLoggedIn(false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, new Intent(CloudsimApp.ACTION_GO_HOME)).setup().get();
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
