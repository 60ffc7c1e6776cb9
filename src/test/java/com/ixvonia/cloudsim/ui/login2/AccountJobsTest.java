package com.ixvonia.cloudsim.ui.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.HomeActivity;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHandlerActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.ui.register2.PhoneRegisterFragment;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.xiaomi.mimobile.cloudsim.LaunchTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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

    private static int phoneSeq = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the account screens are reached logged out
        UserInfo.getInstance().setLoggedIn(false);
    }

    @Test
    public void phoneLoginGoesHomeAndStoresTheUser() throws Exception {
        new LaunchTest().freshProcess();
        String phone = newPhone();
        registerByServer(phone, "abc12345");

        LoginActivity login = login(phone, "abc12345");
        Intent next = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals(phone, UserInfo.getInstance().getUserName());
        assertFalse(UserInfo.getInstance().getAccessToken().isEmpty());

        // The next start of the process, the agreement accepted, starts and binds the services itself.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        shadowOf(app).clearStartedServices();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        new LaunchTest().freshProcess();
        List<String> started = new ArrayList<String>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.containsAll(Arrays.asList("com.ixvonia.refact.access.ui.AccessEntryService",
                "com.ixvonia.refact.access.ui.CoreService", ConnService.class.getName())));
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        List<Class<?>> boundBy = new ArrayList<Class<?>>();
        for (ServiceConnection connection : connections.subList(bound, connections.size())) {
            boundBy.add(connection.getClass().getEnclosingClass());
        }
        assertTrue(boundBy.containsAll(Arrays.asList(SimManager.class, ConnManager.class)));
    }

    @Test
    public void loggedOutLaunchWithAnActionEndsOnItsScreenAfterTheLogin() throws Exception {
        new LaunchTest().freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        String phone = newPhone();
        registerByServer(phone, "abc12345");
        // The app is not running: JumpHandlerActivity starts it again through FirstActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent launch = new Intent().putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 5);
        JumpHandlerActivity jump = Robolectric.buildActivity(JumpHandlerActivity.class, launch).setup().get();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, shadowOf(jump).getNextStartedActivity()).setup().get();
        Intent toLogin = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Intent toHome = waitForStart(login(toLogin, phone, "abc12345"));
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        boolean purchaseHistory = false;
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            purchaseHistory |= i.getComponent() != null && PurchaseHistoryActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(purchaseHistory);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        String phone = newPhone();
        registerByServer(phone, "abc12345");

        LoginActivity login = login(phone, "wrong9876");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "The account or password is wrong".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertFalse(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void registerByPhoneWithTheSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        registerThroughScreens(phone, "abc12345", null);
        // the "registration successful" dialog
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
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
        registerThroughScreens(phone, "abc12345", "000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CharSequence toast = ShadowToast.getTextOfLatestToast();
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
        intent.putExtra("extra_user_login_type", "PHONE");
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        idle();
        ((EditText) view(forget, R.id.phone_et)).setText(phone);
        view(forget, R.id.btn_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(forget, R.id.code_action_content) != null;
            }
        });
        view(forget, R.id.code_action_content).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.current().lastSmsCode(phone) != null;
            }
        });
        typeSmsCode(forget, BackendServer.current().lastSmsCode(phone));
        view(forget, R.id.btn_next).performClick();
        idle();
        ((EditText) view(forget, R.id.passwd_et)).setText("new54321x");
        view(forget, R.id.btn_next).performClick();
        final Intent next = waitForStart(forget);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = login(phone, "new54321x");
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    static String newPhone() {
        return "1380013" + String.format("%04d", ++phoneSeq);
    }

    /** An account made straight on the backend, as the phone registration makes it. */
    static void registerByServer(String phone, String password) throws Exception {
        JsonObject sms = post("bss/dsds/noauth/GetVerificationCodeFromDSDS", "phone", phone, "nationNum", "86", "businessType", "1");
        assertEquals("00000000", sms.get("resultCode").getAsString());
        JsonObject reg = post("bss/dsds/noauth/RegisterDSDSUser", "userCode", phone, "countryCode", "86", "registerType", "PHONE",
                "password", PasswordEncoder.encode(password), "msgCode", BackendServer.current().lastSmsCode(phone));
        assertEquals("00000000", reg.get("resultCode").getAsString());
    }

    static LoginActivity login(String phone, String password) throws Exception {
        return login(null, phone, password);
    }

    /** The login screen as intent (null: none) opens it, logging in with phone and password. */
    static LoginActivity login(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        ((EditText) view(login, R.id.phone_et)).setText(phone);
        ((EditText) view(login, R.id.passwd_et)).setText(password);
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
        typeSmsCode(register, smsCode != null ? smsCode : BackendServer.current().lastSmsCode(phone));
        view(register, R.id.btn_next).performClick();
        idle();
        ((EditText) view(register, R.id.passwd_et)).setText(password);
        view(register, R.id.btn_next).performClick();
        idle();
        ResidentAreaFragment area = register.findFragment(ResidentAreaFragment.class);
        Intent picked = new Intent();
        picked.putExtra("EXTRA_COUNTRY_NAME", "China");
        picked.putExtra("EXTRA_COUNTRY_CODE", "86");
        picked.putExtra("EXTRA_COUNTRY_ISO2", "CN");
        area.onActivityResult(1, Activity.RESULT_OK, picked);
        view(register, R.id.btn_next).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qa_tv_ok).performClick();
        ShadowToast.reset();
        idle();
    }

    /** Types the digits one by one into the PinView, as a keyboard would. */
    static void typeSmsCode(Activity activity, String code) throws Exception {
        EditText input = (EditText) field(view(activity, R.id.et_sms_verify_code), "inputField");
        for (char c : code.toCharArray()) {
            input.append(String.valueOf(c));
        }
        idle();
    }

    /** A view of the screen on top: the fragments below keep their (hidden) views. */
    static View view(Activity activity, int id) {
        if (activity instanceof com.base.ucloud.SupportActivity) {
            com.base.ucloud.SupportFragment top = ((com.base.ucloud.SupportActivity) activity).getTopFragment();
            if (top != null && top.getView() != null && top.getView().findViewById(id) != null) {
                return top.getView().findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static Intent waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    static JsonObject post(String path, String... keyValues) throws Exception {
        return PackageTestSupport.post(path, null, PackageTestSupport.body(keyValues));
    }
}
