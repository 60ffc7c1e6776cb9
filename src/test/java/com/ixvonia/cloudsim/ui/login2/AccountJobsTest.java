/*
 * Robolectric tests that drive the account flows through the app's real screens: phone and e-mail
 * login, phone and e-mail registration, SMS password reset, the new-device SMS check, silent
 * re-login after a token expires, and binding the resident area. Every test talks to one backend
 * started before the class runs. Accounts are made either through the screens or directly with the
 * `post` helpers, and fresh phone numbers and addresses come from two static counters. Replies
 * arrive on other threads, so the tests poll with `waitFor`, which runs the main looper between
 * checks. Robolectric does not launch the intents an activity starts, so each test hands a
 * recorded intent to the next `buildActivity` itself.
 */
package com.ixvonia.cloudsim.ui.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvonia.access.UcConnectCtrl;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.TestActivity;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.commonservice.CommonServiceActivity;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.country.CountryListActivity;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHandlerActivity;
import com.ixvonia.cloudsim.ui.login.EmailLoginActivity;
import com.ixvonia.cloudsim.ui.login.LoginAccountActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.login.SwitchDeviceActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.ui.register.EmailActivateWebActivity;
import com.ixvonia.cloudsim.ui.register.UpgradeHintsActivity;
import com.ixvonia.cloudsim.ui.register.WebFragment;
import com.ixvonia.cloudsim.ui.register2.EmailRegisterActivity;
import com.ixvonia.cloudsim.ui.register2.EmailRegisterFragment;
import com.ixvonia.cloudsim.ui.register2.PhoneRegisterFragment;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.DeviceInfo;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PaygManager;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.xiaomi.mimobile.cloudsim.LaunchTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The account jobs through their screens, against the stand-in backend (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by every test in the class and incremented before use by `newPhone`, so no two calls
     * in one run return the same number; for example, the first call yields the prefix followed by
     * 0001.
     */
    private static int phoneSeq = 0;
    private static int emailSeq = 0;

    /**
     * Runs once before all tests of the class, so every test and every helper here talks to the
     * same server started at this point.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void grant() {
        // Robolectric reports a runtime permission as denied until it is granted through the
        // application's shadow, so the grant is repeated before each test.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the account screens are reached logged out
        UserInfo.getInstance().setLoggedIn(false);
    }

    @Test
    public void phoneLoginGoesHomeAndStoresTheUser() throws Exception {
        // Resets the app to a freshly started process before the login, so the services counted
        // further down come from a known start.
        new LaunchTest().freshProcess();
        String phone = newPhone();
        // The account is made directly on the backend, so this test exercises only the login
        // screen.
        registerByServer(phone, "abc12345");

        LoginActivity login = login(phone, "abc12345");
        // Blocks until the login screen records a started activity, which happens only after the
        // backend's reply has been handled on the main looper.
        Intent next = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals(phone, UserInfo.getInstance().getUserName());
        assertFalse(UserInfo.getInstance().getAccessToken().isEmpty());

        // The next start of the process, the agreement accepted, starts and binds the services itself.
        Application app = RuntimeEnvironment.getApplication();
        // The same constant serves as both the preference file name and the key, so the relaunch
        // below reads the agreement as accepted.
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        // Started services can be cleared, so only the services started by the relaunch are
        // collected afterwards.
        shadowOf(app).clearStartedServices();
        // Bound connections are not cleared. The current count is saved so that `subList(bound,
        // size)` looks only at the new ones; with 2 bindings already present, the check reads from
        // index 2 onward.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        new LaunchTest().freshProcess();
        List<String> started = new ArrayList<String>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            // Services are compared by class name, because two of the expected ones are given only
            // as literal strings.
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.containsAll(Arrays.asList("com.ixvonia.refact.access.ui.AccessEntryService",
                "com.ixvonia.refact.access.ui.CoreService", ConnService.class.getName())));
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        List<Class<?>> boundBy = new ArrayList<Class<?>>();
        for (ServiceConnection connection : connections.subList(bound, connections.size())) {
            // Each connection's class is nested in the class that created it, so the enclosing
            // class names the manager that bound the service: `SimManager` or `ConnManager`.
            boundBy.add(connection.getClass().getEnclosingClass());
        }
        // `containsAll` ignores order and any extra bindings; it requires only that both managers
        // bound.
        assertTrue(boundBy.containsAll(Arrays.asList(SimManager.class, ConnManager.class)));
    }

    @Test
    public void loggedOutLaunchWithAnActionEndsOnItsScreenAfterTheLogin() throws Exception {
        new LaunchTest().freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The agreement is accepted before launching, so the launch goes on to the login screen.
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        String phone = newPhone();
        registerByServer(phone, "abc12345");
        // The app is not running: JumpHandlerActivity starts it again through FirstActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // `setTasks` makes the shadowed `ActivityManager` report just this one task with a single
        // activity, which is the state the comment above describes.
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // These extras are passed through unchanged. The assertion at the end checks that, after
        // the login, this launch leads `HomeActivity` to start `PurchaseHistoryActivity`.
        Intent launch = new Intent().putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 5);
        JumpHandlerActivity jump = Robolectric.buildActivity(JumpHandlerActivity.class, launch).setup().get();
        // The intent the jump handler recorded is built into `FirstActivity` by hand, which chains
        // the launch one screen further.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
        Intent toLogin = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Passing the recorded intent, instead of null, lets `LoginActivity` receive the launch
        // extras and carry them on to the home screen.
        Intent toHome = waitForStart(login(toLogin, phone, "abc12345"));
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        boolean purchaseHistory = false;
        // Every recorded start is drained, because the home screen may start other activities too.
        // Intents without a component are skipped so that `getClassName` is never called on null.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            purchaseHistory |= i.getComponent() != null && PurchaseHistoryActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(purchaseHistory);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        String phone = newPhone();
        registerByServer(phone, "abc12345");

        // The account exists, but this password differs from the one registered, so the backend
        // refuses the login.
        LoginActivity login = login(phone, "wrong9876");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The toast text is compared exactly, so any change to the server's message breaks
                // this test.
                return "The account or password is wrong".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // `peek` does not consume the queue. Null means the login screen started nothing.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        // This holds only because `grant` marks the user logged out before each test.
        assertFalse(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void registerByPhoneWithTheSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        // Null tells the helper to type the code the backend actually sent.
        registerThroughScreens(phone, "abc12345", null);
        // the "registration successful" dialog
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The `tv_ok` view marks the registration dialog, as opposed to any earlier dialog
                // that may still be the latest one.
                return d != null && d.isShowing() && d.findViewById(R.id.tv_ok) != null;
            }
        });

        LoginActivity login = login(phone, "abc12345");
        Intent next = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        final String phone = newPhone();
        // The given code replaces the code the backend sent.
        registerThroughScreens(phone, "abc12345", "000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CharSequence toast = ShadowToast.getTextOfLatestToast();
                // `contains` is used rather than `equals`, so text around the message does not
                // matter. The null check is needed because no toast may have shown yet.
                return toast != null && toast.toString().contains("The SMS code is wrong");
            }
        });
        // the account was not created: the number is still free
        assertEquals("00000000", post("bss/dsds/noauth/VerifyUserCode", "userCode", phone).get("resultCode").getAsString());
    }

    @Test
    public void resetPasswordBySmsThenLogInWithTheNewOne() throws Exception {
        final String phone = newPhone();
        registerByServer(phone, "abc12345");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class);
        // This extra chooses the phone flow, whose screens use `phone_et` and the SMS fragment.
        // The e-mail test passes `EMAIL` and uses `username_et` instead.
        intent.putExtra("extra_user_login_type", "PHONE");
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // Runs the pending fragment transactions so that the first screen's views exist before
        // `view` looks them up.
        idle();
        ((EditText) view(forget, R.id.phone_et)).setText(phone);
        view(forget, R.id.btn_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the SMS screen's "get code" view is on the top fragment, which is
                // after the number check returns.
                return view(forget, R.id.code_action_content) != null;
            }
        });
        view(forget, R.id.code_action_content).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the backend until it has recorded an SMS code for this number, which
                // proves the request reached it.
                return BackendServer.current().lastSmsCode(phone) != null;
            }
        });
        typeSmsCode(forget, BackendServer.current().lastSmsCode(phone));
        view(forget, R.id.btn_next).performClick();
        // Lets the password fragment replace the SMS fragment before its field is looked up.
        idle();
        ((EditText) view(forget, R.id.passwd_et)).setText("new54321x");
        view(forget, R.id.btn_next).performClick();
        // After a successful reset, the screen starts the login screen.
        final Intent next = waitForStart(forget);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Logging in with the new password proves the reset reached the backend.
        LoginActivity login = login(phone, "new54321x");
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void emailLoginGoesHome() throws Exception {
        String email = newEmail();
        registerEmailByServer(email, "abc12345");

        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // Without this idle, the fragment holding the fields may not be attached yet.
        idle();
        ((EditText) view(login, R.id.username_et)).setText(email);
        ((EditText) view(login, R.id.passwd_et)).setText("abc12345");
        view(login, R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(email, UserInfo.getInstance().getUserName());
        // The login type is stored as the string `EMAIL`, in contrast to the phone flow's `PHONE`.
        assertEquals("EMAIL", UserInfo.getInstance().getLoginType());
    }

    @Test
    public void openIdLoginThenAnExpiredTokenLogsInSilently() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView ids = test.findViewById(R.id.lv_openid);
        // Clicks item 0, the first entry in the list; the test relies on that entry being usable
        // for a login.
        ids.performItemClick(null, 0, 0);
        test.findViewById(R.id.bt_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.getInstance().isLoggedIn();
            }
        });
        // The test takes the text of `tv_check` as the chosen open id and rebuilds the backend
        // login from it below.
        String openId = ((TextView) test.findViewById(R.id.tv_check)).getText().toString();
        final String first = UserInfo.getInstance().getAccessToken();

        // The same account logs in again elsewhere on this device: the app's token has expired.
        JsonObject again = post("bss/dsds/noauth/MiUserLogin", "reqStr", reqStr(openId + "|" + openId
                + com.ixvonia.cloudsim.CloudsimApp.getInstance().getConfig().getAccountSuffix() + "|" + DeviceInfo.getImei() + "|1"));
        // The reply data is `|`-separated, and index 1 holds the token, the same layout
        // `loginByServer` reads.
        final String other = again.get("data").getAsString().split("\\|")[1];
        // A call answered with the token-expired code makes ServerErrorHandler log in again.
        PaygManager.updateBasePayFlag(false);
        // Passes only when the app's token differs from both the first login's token and the token
        // of the direct login, so the app must have made a third login of its own.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String now = UserInfo.getInstance().getAccessToken();
                return !now.equals(first) && !now.equals(other);
            }
        });
        // A user-scoped query made with the new token must succeed, which shows the silent login
        // produced a token the backend accepts.
        assertEquals("00000000", post("bss/dsds/user/QueryDSDSUserInfo?access_token=" + UserInfo.getInstance().getAccessToken())
                .get("resultCode").getAsString());
    }

    @Test
    public void aRefusedReLoginEndsOnTheLoginScreenWithTheOthersClosed() throws Exception {
        new LaunchTest().freshProcess();
        final Application app = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        registerByServer(phone, "abc12345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, waitForStart(login(phone, "abc12345"))).setup().get();
        // A second activity is opened so the test can check that the refused re-login finishes
        // other screens as well.
        CommonServiceActivity service = Robolectric.buildActivity(CommonServiceActivity.class).setup().get();

        // The password is changed elsewhere (reset by SMS), which ends the app's session.
        post("bss/dsds/noauth/GetVerificationCodeFromDSDS", "phone", phone, "nationNum", "86", "businessType", "2");
        // The reset uses the SMS code from the request just before it; the password is encoded as
        // the screens encode it.
        assertEquals("00000000", post("bss/dsds/noauth/ResetPWDFromDSDS", "phone", phone, "newPassword",
                PasswordEncoder.encode("new54321x"), "randomSms", BackendServer.current().lastSmsCode(phone)).get("resultCode").getAsString());
        // Clears the application-level queue, so the next start recorded there comes from the
        // refused re-login.
        shadowOf(app).clearNextStartedActivities();
        // A call answered with the token-expired code makes ServerErrorHandler log in again: refused.
        PaygManager.updateBasePayFlag(false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // The login screen is started from the application context rather than from either open
        // activity, so the application's queue is the one read here.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(service.isFinishing());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // After the refused re-login, `UcConnectCtrl` no longer asks for automatic initialization.
        assertFalse(UcConnectCtrl.getInstance().isNeedAutoInit(app));
    }

    @Test
    public void loginOnANewDeviceAsksForTheSmsCode() throws Exception {
        final String phone = newPhone();
        registerByServer(phone, "abc12345");
        // last logged in on another device
        assertEquals("00000000", post("bss/dsds/noauth/MiUserLogin", "reqStr",
                reqStr(PasswordEncoder.encode("abc12345") + "|" + phone + "|869999999999999|0")).get("resultCode").getAsString());

        // The last login was on another IMEI, so the login screen routes to the device-switch
        // screen instead of home.
        Intent next = waitForStart(login(phone, "abc12345"));
        assertEquals(SwitchDeviceActivity.class.getName(), next.getComponent().getClassName());
        SwitchDeviceActivity device = Robolectric.buildActivity(SwitchDeviceActivity.class, next).setup().get();
        // Requests the SMS code; the wait below polls the backend until that code exists.
        device.findViewById(R.id.sms_tv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.current().lastSmsCode(phone) != null;
            }
        });
        ((EditText) device.findViewById(R.id.sms_verify_code_et)).setText(BackendServer.current().lastSmsCode(phone));
        // Submits the SMS code. Success leads to the home screen and stores the login.
        device.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(device).getComponent().getClassName());
        assertTrue(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void registerByEmailResendsTheActivationMailAndOpensTheMailbox() throws Exception {
        final String email = newEmail();
        final EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        idle();
        ((EditText) view(register, R.id.username_et)).setText(email);
        ((android.widget.CheckBox) view(register, R.id.agree_cb)).setChecked(true);
        // Submitting the address opens the picture-code dialog, recognized below by its
        // `et_graphic_code` field.
        view(register, R.id.next_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.et_graphic_code) != null;
            }
        });
        // The fragment keeps the picture code's key in a private field, read by reflection so the
        // backend can be asked for the matching code.
        String randomId = (String) field(register.findFragment(EmailRegisterFragment.class), "captchaKey");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_graphic_code))
                .setText(BackendServer.current().picCode(randomId));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // `idle` runs only tasks that are already due. Advancing the clock by 600 ms also
                // runs delayed posts, such as a delayed move to the password screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return register.findFragment(SetPasswordFragment2.class) != null;
            }
        });
        ((EditText) view(register, R.id.passwd_et)).setText("abc12345");
        view(register, R.id.btn_next).performClick();
        idle();
        Intent picked = new Intent();
        picked.putExtra("EXTRA_COUNTRY_NAME", "Germany");
        picked.putExtra("EXTRA_COUNTRY_ISO2", "DE");
        // Hands the fragment a country-picker result directly, with request code 1, instead of
        // running the country list screen.
        register.findFragment(ResidentAreaFragment.class).onActivityResult(1, Activity.RESULT_OK, picked);
        view(register, R.id.btn_next).performClick();
        idle();
        // Confirms the dialog that appears after the resident-area step.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(register, R.id.no_receive_tips) != null;
            }
        });

        // the registration sent the activation mail; "Not received? Resend" sends it again
        assertEquals("activation", BackendServer.current().lastMail(email));
        TextView resend = (TextView) view(register, R.id.no_receive_tips);
        // Clears earlier toasts, so the wait below can match only the toast from the resend.
        ShadowToast.reset();
        Spanned text = (Spanned) resend.getText();
        // Calling the first clickable span's `onClick` does what a tap on that link does. This
        // assumes the resend link is the first span in the text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(resend);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.getString(R.string.email_send_toast).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        view(register, R.id.btn_verify).performClick();
        // The mailbox button records an intent for the web activation screen, which carries the
        // address as `EXTRA_USR_NAME`.
        Intent mailbox = shadowOf(register).getNextStartedActivity();
        assertEquals(EmailActivateWebActivity.class.getName(), mailbox.getComponent().getClassName());
        assertEquals(email, mailbox.getStringExtra("EXTRA_USR_NAME"));
    }

    @Test
    public void registerScreenOpensTheServersUserAgreement() throws Exception {
        EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        idle();
        TextView terms = (TextView) view(register, R.id.i_has_read_tv);
        Spanned text = (Spanned) terms.getText();
        // Opens the agreement through the first clickable span of the checkbox text, which is the
        // link to the terms.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        // Advances the clock by 600 ms so that the fragment transaction showing the web page runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WebView web = register.findFragment(WebFragment.class).getView().findViewById(R.id.webView_email);
        // The WebView renders nothing under Robolectric, so the URL it was last given is fetched
        // again and its HTML is checked.
        assertTrue(PackageTestSupport.get(shadowOf(web).getLastLoadedUrl()).contains("<h1>User agreement</h1>"));
    }

    @Test
    public void aKeyTypedInTheAgreementPageKeepsThePageOpen() throws Exception {
        EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        idle();
        TextView terms = (TextView) view(register, R.id.i_has_read_tv);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WebView web = register.findFragment(WebFragment.class).getView().findViewById(R.id.webView_email);
        // the WebView hands keys to its engine, which Robolectric lacks; call the page's key listener
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // Sends only the key-down event for A, with no matching key-up; the assertions then check
        // that the page is still open.
        keys.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The fragment is still attached and the activity is not finishing, so the key did not
        // close the page.
        assertNotNull(register.findFragment(WebFragment.class));
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgotPasswordByEmailSendsTheResetMail() throws Exception {
        final String email = newEmail();
        registerEmailByServer(email, "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class);
        // This extra chooses the e-mail flow, whose first screen uses `username_et`.
        intent.putExtra("extra_user_login_type", "EMAIL");
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        idle();
        ((EditText) view(forget, R.id.username_et)).setText(email);
        view(forget, R.id.btn_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(forget, R.id.send_email_tips) != null;
            }
        });
        // The confirmation tip must mention the address the reset mail went to.
        assertTrue(((TextView) view(forget, R.id.send_email_tips)).getText().toString().contains(email));
        // The backend records the kind of the last mail per address; the test expects the reset
        // mail here.
        assertEquals("reset-password", BackendServer.current().lastMail(email));
    }

    @Test
    public void residentAreaPickedInTheCountryListIsBound() throws Exception {
        String phone = newPhone();
        registerByServer(phone, "abc12345");
        // Puts the user id and token into `UserInfo`, so the country list's requests run as this
        // user without going through the login screens.
        final String token = loginByServer(phone, "abc12345");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryListActivity.class);
        // The type value is passed as it stands; it selects the resident-area mode that this test
        // checks.
        intent.putExtra("EXTRA_TYPE", 7);
        ActivityController<CountryListActivity> controller = Robolectric.buildActivity(CountryListActivity.class, intent).setup();
        final ListView list = controller.get().findViewById(R.id.listView_countries);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The country list fills asynchronously, so the search below waits for a non-empty
                // adapter.
                return list.getAdapter().getCount() > 0;
            }
        });
        // A linear search with no upper bound: it requires DE to be in the list and stops at its
        // index.
        int de = 0;
        while (!"DE".equals(((CountryInfo) list.getAdapter().getItem(de)).getIso2())) {
            de++;
        }
        // A null view is enough here, because the list's item-click listener gets its data from
        // the position.
        list.performItemClick(null, de, de);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the user record on the backend until its `registerCountry` field reads DE,
                // which shows the binding was stored.
                return "DE".equals(post("bss/dsds/user/QueryDSDSUserInfo?access_token=" + token)
                        .getAsJsonObject("data").get("registerCountry").getAsString());
            }
        });
        // the bound country is shown; OK closes the list and the app restarts
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the dialog's confirm button is clicked, the list screen is finishing.
        assertTrue(controller.get().isFinishing());
        // Robolectric does not run lifecycle callbacks after `finish`, so the controller drives
        // pause, stop and destroy before the restart intent is read.
        controller.pause().stop().destroy();
        assertEquals(FirstActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupWizardEntryLeadsToRegisterOrLogin() throws Exception {
        // The `activity.login` class of the same simple name is built only to capture the intent
        // it forwards to the `ui.login` screen.
        Activity trampoline = Robolectric.buildActivity(com.ixvonia.cloudsim.activity.login.LoginAccountActivity.class).setup().get();
        Intent choice = shadowOf(trampoline).getNextStartedActivity();
        LoginAccountActivity account = Robolectric.buildActivity(LoginAccountActivity.class, choice).setup().get();

        // The ids are used as they stand. One button leads to registration; the `want_to_use`
        // button leads to the upgrade hints screen.
        account.findViewById(R.id.no_gloclame_account).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.want_to_use).performClick();
        Intent hints = shadowOf(account).getNextStartedActivity();
        assertEquals(UpgradeHintsActivity.class.getName(), hints.getComponent().getClassName());
        UpgradeHintsActivity upgrade = Robolectric.buildActivity(UpgradeHintsActivity.class, hints).setup().get();
        // `want_to_use` is also the id on the hints screen, and there it leads to the login
        // screen.
        upgrade.findViewById(R.id.want_to_use).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    static String newPhone() {
        // `%04d` pads the counter to four digits, giving 11 characters up to 9999. At 10000 the
        // string grows to 12 characters.
        return "1380013" + String.format("%04d", ++phoneSeq);
    }

    /** An account made straight on the backend, as the phone registration makes it. */
    static void registerByServer(String phone, String password) throws Exception {
        // The backend records this SMS code, and the registration call below reads it back through
        // `lastSmsCode`.
        JsonObject sms = post("bss/dsds/noauth/GetVerificationCodeFromDSDS", "phone", phone, "nationNum", "86", "businessType", "1");
        assertEquals("00000000", sms.get("resultCode").getAsString());
        // The password goes out encoded by `PasswordEncoder`, as the screens send it. Logins in
        // the tests then type the plain password.
        JsonObject reg = post("bss/dsds/noauth/RegisterDSDSUser", "userCode", phone, "countryCode", "86", "registerType", "PHONE",
                "password", PasswordEncoder.encode(password), "msgCode", BackendServer.current().lastSmsCode(phone));
        assertEquals("00000000", reg.get("resultCode").getAsString());
    }

    static LoginActivity login(String phone, String password) throws Exception {
        // A null intent lets Robolectric build the activity with its default intent.
        return login(null, phone, password);
    }

    /** The login screen as intent (null: none) opens it, logging in with phone and password. */
    static LoginActivity login(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs pending transactions so that the login fields exist before they are filled.
        idle();
        ((EditText) view(login, R.id.phone_et)).setText(phone);
        ((EditText) view(login, R.id.passwd_et)).setText(password);
        // Returns immediately after the click. Callers wait with `waitForStart` or `waitFor`,
        // because the reply is handled later.
        view(login, R.id.btn_login).performClick();
        return login;
    }

    /**
     * RegisterActivity → PhoneRegisterFragment (picture code) → SmsVerificationFragment →
     * SetPasswordFragment2 → ResidentAreaFragment, then the confirm dialog. smsCode null = the
     * code the backend sent.
     */
    private void registerThroughScreens(final String phone, String password, String smsCode) throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        ((EditText) view(register, R.id.username_et)).setText(phone);
        ((android.widget.CheckBox) view(register, R.id.agree_cb)).setChecked(true);
        view(register, R.id.next_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.et_graphic_code) != null;
            }
        });
        PhoneRegisterFragment phoneFragment = register.findFragment(PhoneRegisterFragment.class);
        // The phone fragment keeps its picture-code key in `picCodeId`, while the e-mail fragment
        // uses `captchaKey`. The field name must match the runtime class exactly.
        String randomId = (String) field(phoneFragment, "picCodeId");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_graphic_code))
                .setText(BackendServer.current().picCode(randomId));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(register, R.id.code_action_content) != null;
            }
        });
        view(register, R.id.code_action_content).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.current().lastSmsCode(phone) != null;
            }
        });
        // When `smsCode` is non-null it replaces the code the backend sent, which is how the
        // wrong-code test injects its code.
        typeSmsCode(register, smsCode != null ? smsCode : BackendServer.current().lastSmsCode(phone));
        view(register, R.id.btn_next).performClick();
        idle();
        ((EditText) view(register, R.id.passwd_et)).setText(password);
        // The click goes to the password fragment's `btn_next`, which `view` finds on the top
        // fragment even though the SMS fragment below has a button with the same id.
        view(register, R.id.btn_next).performClick();
        idle();
        ResidentAreaFragment area = register.findFragment(ResidentAreaFragment.class);
        Intent picked = new Intent();
        picked.putExtra("EXTRA_COUNTRY_NAME", "China");
        picked.putExtra("EXTRA_COUNTRY_CODE", "86");
        picked.putExtra("EXTRA_COUNTRY_ISO2", "CN");
        // Delivers the country-picker result to the fragment directly, with request code 1,
        // choosing China with code 86.
        area.onActivityResult(1, Activity.RESULT_OK, picked);
        view(register, R.id.btn_next).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        // Toasts are cleared after the confirmation, so a caller's toast check sees only what the
        // submit produced.
        ShadowToast.reset();
        idle();
    }

    /** Types the digits one by one into the PinView, as a keyboard would. */
    static void typeSmsCode(Activity activity, String code) throws Exception {
        // `PinView` keeps its text field in a private `inputField`, read by reflection from the
        // view found on the top screen.
        EditText input = (EditText) field(view(activity, R.id.et_sms_verify_code), "inputField");
        for (char c : code.toCharArray()) {
            // Appending one digit at a time fires the text watchers once per character, as real
            // typing would; a single `setText` would not.
            input.append(String.valueOf(c));
        }
        idle();
    }

    /** A view of the screen on top: the fragments below keep their (hidden) views. */
    static View view(Activity activity, int id) {
        if (activity instanceof com.base.ucloud.SupportActivity) {
            com.base.ucloud.SupportFragment top = ((com.base.ucloud.SupportActivity) activity).getTopFragment();
            // Fragments lower in the back stack keep their views, so several can hold the same id.
            // The top fragment's view is searched first, and the whole activity only when that
            // view lacks the id.
            if (top != null && top.getView() != null && top.getView().findViewById(id) != null) {
                return top.getView().findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    static Object field(Object target, String name) throws Exception {
        // `getDeclaredField` looks only at the exact runtime class, so a field declared in a
        // superclass throws `NoSuchFieldException`.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void idle() {
        // Runs every task already due on the paused main looper without advancing its clock;
        // delayed tasks need `idleFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of wall-clock time. With 20 ms sleeps, that allows roughly
        // 750 checks before giving up.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so replies that worker threads posted to the main
            // thread are handled first.
            idle();
            // `Boolean.TRUE.equals` treats a null result as false. An exception thrown by the
            // condition ends the wait at once.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // The latest toast is added to the timeout message, because screens report most server
        // errors as toasts.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static Intent waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Unlike the `peek` inside the wait, `get` removes the intent, so the next call sees only
        // later starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    static JsonObject post(String path, String... keyValues) throws Exception {
        // `keyValues` alternate key and value, for example "phone", phone, "nationNum", "86", and
        // they are turned into the request body by `PackageTestSupport.body`.
        return PackageTestSupport.post(path, null, PackageTestSupport.body(keyValues));
    }

    private static String newEmail() {
        return "user" + (++emailSeq) + "@example.com";
    }

    /** A login's reqStr as the backend reads it unencrypted (Base64 of credential|account|IMEI|flag). */
    private static String reqStr(String plain) {
        // The string is encoded as UTF-8 first, so non-ASCII parts of the credential come through
        // intact.
        return java.util.Base64.getEncoder().encodeToString(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** An e-mail account made straight on the backend, with the picture code as the screens send it. */
    private static void registerEmailByServer(String email, String password) throws Exception {
        // Gets a picture-code key from the backend, and `picCode` then returns the matching code
        // for that key.
        String randomId = post("bss/dsds/noauth/GetPicRandomCode").getAsJsonObject("data").get("randomId").getAsString();
        String code = BackendServer.current().picCode(randomId);
        // The code is verified before registering, in the same order the e-mail screens follow.
        post("bss/dsds/noauth/VerifyPicRandomCode", "randomId", randomId, "randomCode", code);
        JsonObject reg = post("bss/dsds/noauth/RegisterDSDSUser", "userCode", email, "registerType", "EMAIL",
                "password", PasswordEncoder.encode(password), "randomId", randomId, "randomCode", code);
        assertEquals("00000000", reg.get("resultCode").getAsString());
    }

    /** A login made on this device straight on the backend, stored as the login screens store it. */
    private static String loginByServer(String phone, String password) throws Exception {
        // The same `reqStr` layout as the other direct logins, with this device's IMEI, so the
        // backend sees a login from this device.
        JsonObject login = post("bss/dsds/noauth/MiUserLogin", "reqStr", reqStr(PasswordEncoder.encode(password) + "|" + phone + "|" + DeviceInfo.getImei() + "|0"));
        assertEquals("00000000", login.get("resultCode").getAsString());
        // Index 0 of the `|`-separated reply is stored as the user id and index 1 as the access
        // token.
        String[] data = login.get("data").getAsString().split("\\|");
        UserInfo.getInstance().setUserId(data[0]);
        UserInfo.getInstance().setAccessToken(data[1]);
        // Marks the user logged in, as the screens do after a login, so the screens opened
        // afterwards act as this user.
        UserInfo.getInstance().setLoggedIn(true);
        // An empty token would make the later authenticated calls fail, so it is rejected here.
        assertNotEquals("", data[1]);
        return data[1];
    }
}
