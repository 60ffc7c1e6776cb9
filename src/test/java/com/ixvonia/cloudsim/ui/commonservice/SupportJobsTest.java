/*
 * Drives app jobs under Robolectric and checks their outcome through EventBus events, stored
 * preferences and started activities. Before each test the app's static instance and context are
 * cleared, a Recorder is registered on the default EventBus, and onCreate runs again with the
 * agreement flag set. Asynchronous results are awaited with waitFor, which pumps the main looper
 * until a condition holds. The install test routes the app's bind to InstallService in-process and
 * ends the installer session itself through finishSession.
 */
package com.ixvonia.cloudsim.ui.commonservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.ixvonia.base.installservice.InstallService;
import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.activity.home.PermissionActivity;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.receiver.XiaomiPushMessageReceiver;
import com.ixvonia.cloudsim.ui.jumphandler.JumpHandlerActivity;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.contactus.ContactUsActivity;
import com.ixvonia.cloudsim.ui.upgrade.ServiceUpdateResult;
import com.ixvonia.cloudsim.ui.upgrade.StartSilentInstallSer;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * Silent self-update (StartSilentInstallSer, which nothing in the app starts yet) through the ROM
 * installer stand-in; Mi push registration at the start (FirstActivity → init_activity) and again
 * after PermissionActivity's grant, each posting the registration id; jump code 4 → Contact us.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    /** What the app posts on EventBus for these jobs. */
    public static class Recorder {
        /**
         * Events may arrive on threads other than the test thread, such as the update thread,
         * while waitFor iterates these lists; copy-on-write lists allow that iteration without
         * ConcurrentModificationException.
         */
        public final List<ServiceUpdateResult> installs = new CopyOnWriteArrayList<ServiceUpdateResult>();
        public final List<JsApiEventData> jsEvents = new CopyOnWriteArrayList<JsApiEventData>();

        /**
         * EventBus 2 finds subscribers by the method name onEvent and delivers each event to the
         * overload whose parameter type matches, so each overload fills its own list.
         */
        public void onEvent(ServiceUpdateResult r) {
            installs.add(r);
        }

        public void onEvent(JsApiEventData e) {
            jsEvents.add(e);
        }

        /**
         * Returns the first result with both the given code and success flag, or null while none
         * has arrived, which the waitFor conditions poll; install(1868007, false) is the result
         * whose desc the update test checks.
         */
        ServiceUpdateResult install(int code, boolean success) {
            for (ServiceUpdateResult r : installs) {
                if (r.code == code && r.isSuccess == success) {
                    return r;
                }
            }
            return null;
        }

        /**
         * Counts events of type 3; the push test waits for this to equal 1, then 2.
         */
        int registrations() {
            int n = 0;
            for (JsApiEventData e : jsEvents) {
                n += e.getType() == 3 ? 1 : 0;
            }
            return n;
        }
    }

    private final Recorder events = new Recorder();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    /** A fresh start of the app process (its statics outlive one test's application), agreement accepted. */
    @Before
    public void startApp() throws Exception {
        // Reflection with a null target, since both fields are static; if either field is renamed
        // in CloudsimApp, getDeclaredField throws NoSuchFieldException and every test fails in
        // setup.
        for (String name : new String[]{"instance", "mContext"}) {
            Field field = CloudsimApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Registered before app.onCreate() so events posted while the app starts are recorded too.
        EventBus.getDefault().register(events);
        PreferenceHelper.saveBooleanToPref(app, CloudsimApp.EXTRA_AGREEMENT_STATUS, CloudsimApp.EXTRA_AGREEMENT_STATUS, true);
        app.onCreate();
    }

    @After
    public void stop() {
        // The default EventBus is process-wide, so without this the Recorder would keep collecting
        // events during later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void silentUpdateInstallsThroughTheInstallerService() throws Exception {
        // Runs InstallService through create and keeps the binder its onBind returns.
        IBinder installer = Robolectric.buildService(InstallService.class).create().get().onBind(new Intent());
        // The shadow application answers bindService for this component with that binder, so the
        // app's bind reaches the service inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ixvonia.base.installservice", InstallService.class.getName()), installer);
        // the downloaded package file: the app's own build
        File apk = File.createTempFile("cloudsim-update", ".apk");
        // REPLACE_EXISTING is needed because createTempFile has already made the target; without
        // it Files.copy throws FileAlreadyExistsException.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // The job runs on its own thread while this thread keeps idling the main looper in
        // waitFor, so main-thread callbacks the job depends on still run.
        Thread update = new Thread(new StartSilentInstallSer(apk.getPath()));
        update.start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.install(1868007, false) != null;
            }
        });
        update.join(10000);
        // the package was parsed and went into an installer session
        assertEquals("silentInstall start", events.install(1868007, false).desc);
        PackageInstaller packageInstaller = app.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = packageInstaller.getAllSessions();
        // Exactly one session must exist, so sessions.get(0) is the one to finish.
        assertEquals(1, sessions.size());
        // The platform reports the committed session's outcome to its status intent. (Robolectric
        // itself also sends that intent at commit, but without EXTRA_STATUS, which the installer
        // stand-in reads as a failure: that first report is not the platform's.)
        finishSession(packageInstaller, sessions.get(0).getSessionId(), PackageInstaller.STATUS_SUCCESS);
        // After the success status, the result to wait for has code 1868006 and isSuccess true.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.install(1868006, true) != null;
            }
        });
    }

    @Test
    public void pushRegistersAtStartAndAgainAfterThePermissionGrant() throws Exception {
        // the start goes through FirstActivity, whose init_activity registers with Mi push; the
        // receiver posts the registration id
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.registrations() == 1;
            }
        });
        // The stored id must be non-empty and equal the type name of the latest event, which
        // carries it.
        String regId = PreferenceHelper.getString("KEY_MI_PUSH_REGID", null);
        assertTrue(regId != null && !regId.isEmpty());
        assertEquals(regId, events.jsEvents.get(events.jsEvents.size() - 1).getTypeName());

        // the SDK asks for permissions: the receiver opens PermissionActivity, which asks for them
        String[] needed = {Manifest.permission.READ_PHONE_STATE};
        // Denied first so PermissionActivity finds the permission missing and requests it; the
        // next test grants it first instead.
        shadowOf(app).denyPermissions(needed);
        new XiaomiPushMessageReceiver().onRequirePermissions(app, needed);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent so the activity gets the permission list the receiver put
        // in it.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, open).setup().get();
        assertEquals(needed[0], shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // granted: push registers again (the same id for this install)
        shadowOf(app).grantPermissions(needed);
        // Delivers a grant result directly with request code 1; the screen must finish and push
        // must register a second time.
        permission.onRequestPermissionsResult(1, needed, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.registrations() == 2;
            }
        });
        assertEquals(regId, events.jsEvents.get(events.jsEvents.size() - 1).getTypeName());
    }

    @Test
    public void permissionScreenClosesWhenEverythingAskedIsGranted() {
        String[] needed = {Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).grantPermissions(needed);
        new XiaomiPushMessageReceiver().onRequirePermissions(app, needed);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(permission.isFinishing());
    }

    @Test
    public void jumpCodeFourOpensContactUs() {
        UserInfo.getInstance().setLoggedIn(true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The shadow ActivityManager reports one task holding three activities, the task state
        // under which the jump is expected to open the contact screen.
        task.numActivities = 3;
        shadowOf(am).setTasks(Collections.singletonList(task));
        Intent intent = new Intent().putExtra("key_start_cloudsim_from_", 1).putExtra("key_action_", 4);
        JumpHandlerActivity jump = Robolectric.buildActivity(JumpHandlerActivity.class, intent).setup().get();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the platform does when a session ends: it sends the session's status intent with the status. */
    private void finishSession(PackageInstaller installer, int sessionId, int status) throws Exception {
        // Shadow.extract gives Robolectric's shadow of the reopened session; its private
        // statusReceiver field holds the IntentSender passed at commit.
        Object session = Shadow.extract(installer.openSession(sessionId));
        Field statusReceiver = session.getClass().getDeclaredField("statusReceiver");
        statusReceiver.setAccessible(true);
        ((IntentSender) statusReceiver.get(session)).sendIntent(app, 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
    }

    /**
     * Polls for up to 20 seconds: each round idles the main looper so queued main-thread work
     * runs, checks the condition, then sleeps 20 ms. A null from the condition counts as false
     * through Boolean.TRUE.equals; on timeout an AssertionError is thrown.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
