/*
 * Runs settings screens under Robolectric with an engine set up and torn down per test by
 * EngineTestSupport, and the backend server started once per class. Tests tap views and dialog
 * buttons, then read results back through SimManager config queries and UserInfo. The PAYG test
 * first creates and logs in a new account by posting to the backend's verification-code and
 * register endpoints and then driving LoginActivity. The language test restores locale 1 in a
 * finally block, so a failed assertion cannot leave later tests in the chosen locale.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.EngineTestSupport;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.setting.LanguageActivity;
import com.ixvonia.cloudsim.ui.personal.setting.SystemSettingActivity;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * System settings (SystemSettingActivity) with the engine stand-in bound: the cloud SIM slot and
 * the roaming switch reach the engine's configs, auto-run is stored; the pay-as-you-go switch goes
 * to the backend (UpdateBasePayFlagForDSDS) and downloads the soft SIM of the PAYG relation it
 * answers; the language row's screen restarts FirstActivity with restart=true, and the home screen
 * and service menu after it read in the chosen language.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    /**
     * A new EngineTestSupport per test instance; it supplies the application and the recorded soft
     * SIM download events.
     */
    private final EngineTestSupport env = new EngineTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        env.setUp();
    }

    @After
    public void tearDown() throws Exception {
        env.tearDown();
    }

    @Test
    public void slotRoamingAndAutoRunReachTheEngineAndTheStoredSettings() throws Exception {
        // a phone with no physical SIM, where the cloud SIM slot can be chosen
        TelephonyManager tm = (TelephonyManager) env.app.getSystemService(Context.TELEPHONY_SERVICE);
        // Slots 0 and 1 both report SIM_STATE_ABSENT.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // Roaming starts off so the first confirmed click turns it on.
        UserInfo.getInstance().setUsingRoamingData(false);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();

        // cloud SIM slot: the dialog's SIM 2 choice goes to the engine as CLOUDSIM_SLOT
        settings.findViewById(R.id.view_set_cloudsim_slot).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        slots.findViewById(R.id.radio_sim2).performClick();
        slots.findViewById(R.id.dialog_qa_btn_ok).performClick();
        // The SIM 2 choice is stored as slot 1, counting from 0: the engine answers "1" and
        // UserInfo returns 1.
        assertEquals("1", SimManager.getInstance().queryConfigValue("CLOUDSIM_SLOT"));
        assertEquals(1, UserInfo.getInstance().getCloudSimSlot());
        assertEquals(settings.getString(R.string.home_sim2_cloudslot),
                ((TextView) settings.findViewById(R.id.tv_cur_cloudsim_slot)).getText().toString());

        // roaming: confirmed on, then confirmed off, each time PHY_ROAM_ENABLE in the engine
        CheckBox roaming = settings.findViewById(R.id.ckb_roamingrun_allow);
        roaming.performClick();
        // The click opens a confirmation dialog, and its OK view is tapped before the new value is
        // checked; the second round below turns roaming off the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        assertTrue(roaming.isChecked());
        assertTrue(UserInfo.getInstance().isUsingRoamingData());
        assertEquals("true", SimManager.getInstance().queryConfigValue("PHY_ROAM_ENABLE"));
        roaming.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        assertFalse(UserInfo.getInstance().isUsingRoamingData());
        assertEquals("false", SimManager.getInstance().queryConfigValue("PHY_ROAM_ENABLE"));

        // auto-run at boot: the switch is stored at once
        CheckBox autoRun = settings.findViewById(R.id.ckb_autorun_reboot);
        // The starting value is read first so the check holds for either stored state; one click
        // must flip it.
        boolean before = UserInfo.getInstance().isAutoRunSw();
        autoRun.performClick();
        assertEquals(!before, UserInfo.getInstance().isAutoRunSw());
    }

    @Test
    public void paygSwitchGetsThePaygRelationAndDownloadsItsSoftSim() throws Exception {
        // A new account each run, so the PAYG relation the backend answers belongs to this test.
        loginNewAccount();
        // PAYG starts off so the click turns it on.
        UserInfo.getInstance().setPayg(false);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        CheckBox payg = settings.findViewById(R.id.ckb_payg);
        assertFalse(payg.isChecked());
        payg.performClick();
        // Waits until at least one soft SIM download result is recorded; the first one is checked
        // below.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !env.events.downloads.isEmpty();
            }
        });
        String relation = UserInfo.getInstance().getPaygOrderRelationId();
        assertNotNull(relation);
        assertTrue(UserInfo.getInstance().isPayg());
        SoftSimDownloadResult result = env.events.downloads.get(0);
        // The download is for the relation just stored, with error code 0, after which the engine
        // answers "true" for query_existe_soft_card.
        assertEquals(relation, result.getOrderRelationId());
        assertEquals(0, result.getError_code());
        assertEquals("true", SimManager.getInstance().queryConfigValue("query_existe_soft_card"));
    }

    @Test
    public void languageChangeRestartsFirstActivity() {
        try {
            SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
            settings.findViewById(R.id.tv_setting_language).performClick();
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals(LanguageActivity.class.getName(), open.getComponent().getClassName());

            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
            language.findViewById(R.id.btn_simple_chinese).performClick();
            // the chosen language's mark is the background the screen sets, with no src over it
            ImageView chosen = language.findViewById(R.id.simple_chinese_iv);
            // The mark is checked on the background: getDrawable() returns the src, which must
            // stay null.
            assertNull(chosen.getDrawable());
            assertEquals(R.mipmap.ic_activation_success, shadowOf(chosen.getBackground()).getCreatedFromResId());
            language.findViewById(R.id.btn_confirm).performClick();
            Intent restart = shadowOf(language).getNextStartedActivity();
            assertEquals(FirstActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(restart.getBooleanExtra("restart", false));
            // The restart intent carries FLAG_ACTIVITY_CLEAR_TASK, and the language screen
            // finishes itself.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(language.isFinishing());
            // Confirming simple Chinese yields the tag "zh-CN" and the saved locale value 2.
            assertEquals("zh-CN", LocaleUtils.getLocaleTag());
            assertEquals(2, LocaleUtils.getSavedLocale());

            // the restarted app takes a logged-in user to the home screen, whose service row and
            // the service menu it opens read in simplified Chinese
            PreferenceHelper.saveBooleanToPref(env.app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
            // Agreement accepted and user logged in before FirstActivity starts from the restart
            // intent, so it forwards to HomeActivity.
            UserInfo.getInstance().setLoggedIn(true);
            FirstActivity first = Robolectric.buildActivity(FirstActivity.class, restart).setup().get();
            Intent next = shadowOf(first).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            TextView service = home.findViewById(R.id.home_me_service);
            // The same simplified Chinese text must appear on the home screen's service row and as
            // the toolbar title of the CommonServiceActivity it opens.
            assertEquals("服务", service.getText().toString());
            service.performClick();
            CommonServiceActivity menu = Robolectric.buildActivity(CommonServiceActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals("服务", ((TextView) menu.findViewById(R.id.base_toolbar_title)).getText().toString());
        } finally {
            LocaleUtils.applyLocale(1);
        }
    }

    /** A new account on the stand-in backend, logged in through the login screen. */
    private static int phoneSeq = 0;

    /**
     * Registers an account through the backend's HTTP endpoints, then logs in through
     * LoginActivity's fields and button. phoneSeq is padded to four digits, so the first call uses
     * 13900310001 and the second 13900310002, giving each call in this JVM a distinct number.
     */
    private static void loginNewAccount() throws Exception {
        // READ_PHONE_STATE is granted before LoginActivity is built.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String phone = "1390031" + String.format("%04d", ++phoneSeq);
        // Requests a code for the phone with nation number 86; each post must answer result code
        // "00000000".
        JsonObject sms = post("bss/dsds/noauth/GetVerificationCodeFromDSDS", PackageTestSupport.body("phone", phone, "nationNum", "86", "businessType", "1"));
        assertEquals("00000000", sms.get("resultCode").getAsString());
        // Registers with the encoded password and the SMS code the server last issued for this
        // phone.
        JsonObject reg = post("bss/dsds/noauth/RegisterDSDSUser", PackageTestSupport.body("userCode", phone, "countryCode", "86", "registerType", "PHONE",
                "password", PasswordEncoder.encode("abc12345"), "msgCode", BackendServer.current().lastSmsCode(phone)));
        assertEquals("00000000", reg.get("resultCode").getAsString());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending main-thread work from the activity's start before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.passwd_et)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously; the wait ends when LoginActivity has started another
        // activity, after which a non-empty access token is required.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        assertFalse(UserInfo.getInstance().getAccessToken().isEmpty());
    }

    /**
     * Passes null as the second argument of PackageTestSupport.post.
     */
    private static JsonObject post(String path, JsonObject body) throws Exception {
        return PackageTestSupport.post(path, null, body);
    }
}
