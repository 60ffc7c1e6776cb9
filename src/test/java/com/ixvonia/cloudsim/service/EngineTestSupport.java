/*
 * Prepares and restores the shared environment of the connection tests. It points the app's static
 * singletons at the current Robolectric application, resets the engine and SIM state, binds
 * CoreService through the shadow application, and records EventBus posts in a Recorder. setUp must
 * run before connService() and before the test body. tearDown unregisters the recorder, destroys
 * the ConnService and puts back the contexts that setUp saved. Private fields are read and written
 * by name through reflection, so renaming one in the app breaks these helpers only at run time.
 */
package com.ixvonia.cloudsim.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.notify.NotifyType;
import com.ixvonia.cloudsim.service.simservice.CloudSimState;
import com.ixvonia.cloudsim.service.simservice.CloundSimEvent;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.framework.ui.IUcloudAccessCallback;
import com.ixvonia.refact.access.ui.CoreService;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Puts the app's connection classes on the current Robolectric application and binds the engine
 * stand-in the way SimManager binds it: its component in the app's package, through bindService.
 * The app keeps its singletons in statics, so each test points them at its own application.
 */
public class EngineTestSupport {

    /**
     * Captured when the instance is built, and Base builds a new instance for each test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final Recorder events = new Recorder();

    /** Base of the connection tests: a fresh EngineTestSupport, set up before each test and torn down after. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public abstract static class Base {

        protected final EngineTestSupport env = new EngineTestSupport();

        @Before
        public void setUp() throws Exception {
            env.setUp();
        }

        @After
        public void tearDown() throws Exception {
            env.tearDown();
        }
    }

    /** Everything the app posts on EventBus that the connection tests look at. */
    public static class Recorder {
        /**
         * Copy-on-write lists, because EventBus may add to them from background threads while the
         * test thread iterates them.
         */
        public final List<CloundSimEvent> simEvents = new CopyOnWriteArrayList<CloundSimEvent>();
        public final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        public final List<SoftSimDownloadResult> downloads = new CopyOnWriteArrayList<SoftSimDownloadResult>();
        public final List<NotifyType> notifies = new CopyOnWriteArrayList<NotifyType>();

        /**
         * EventBus routes each post to the onEvent whose parameter type matches, so each list only
         * gets its own event class.
         */
        public void onEvent(CloundSimEvent e) {
            simEvents.add(e);
        }

        public void onEvent(CloudSimState s) {
            states.add(s.getState());
        }

        public void onEvent(SoftSimDownloadResult r) {
            downloads.add(r);
        }

        public void onEvent(NotifyType n) {
            notifies.add(n);
        }

        /**
         * Code -2 matches any code of the given type. For example, has(3, 90) needs a type-3 event
         * with code 90, while has(2, -2) needs any type-2 event.
         */
        public boolean has(int type, int code) {
            for (CloundSimEvent e : simEvents) {
                if (e.getType() == type && (code == -2 || e.getCode() == code)) {
                    return true;
                }
            }
            return false;
        }
    }

    private Object savedAppContext;
    private Object savedSimContext;
    private Object savedConnContext;

    public void setUp() throws Exception {
        // The current contexts are saved before anything is overwritten, so tearDown can put them
        // back.
        savedAppContext = getField(CloudsimApp.class, null, "mContext");
        savedSimContext = getField(SimManager.class, SimManager.getInstance(), "mContext");
        savedConnContext = getField(ConnManager.class, ConnManager.getInstance(), "mContext");
        // The static is nulled before init, so no context left from an earlier test is present
        // when init runs.
        setStatic(CloudsimApp.class, "mContext", null);
        CloudsimApp.getInstance().init(app, new UcConfig());
        UserInfo.getInstance().setUserCode("8613800000001");
        UserInfo.getInstance().setUserPassword("secret");
        // The engine and simState are reset so each test starts from a new engine and a new state
        // object.
        CoreService.resetEngine();
        SimManager.simState = new CloudSimState();
        setField(SimManager.getInstance(), "mContext", app);
        setField(ConnManager.getInstance(), "mContext", app);
        // Cleared so that ConnManager only holds a service after connService() installs one.
        setField(ConnManager.getInstance(), "connService", null);

        // The binder comes from a created CoreService. The shadow application hands it out for a
        // bindService to that component name in the app's own package.
        IBinder engine = Robolectric.buildService(CoreService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.ixvonia.refact.access.ui.CoreService"), engine);
        // The bind is made only when SimManager has no access service yet; an existing binding is
        // kept.
        if (SimManager.getInstance().accessService == null) {
            SimManager.getInstance().bindCoreService();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return SimManager.getInstance().accessService != null;
                }
            });
        }
        // Registered last, so events posted by the setup steps above are not recorded.
        EventBus.getDefault().register(events);
    }

    /** A created ConnService that ConnManager hands out, as after ConnManager.bindConnService. */
    public ConnService connService() throws Exception {
        // The controller is kept for tearDown to destroy; if this is called twice in one test,
        // only the latest controller is destroyed.
        conn = Robolectric.buildService(ConnService.class).create();
        setField(ConnManager.getInstance(), "connService", conn.get());
        return conn.get();
    }

    private ServiceController<ConnService> conn;

    public void tearDown() throws Exception {
        // Unregistering first keeps events posted while the service is destroyed out of the
        // recorder.
        EventBus.getDefault().unregister(events);
        if (conn != null) {
            conn.destroy();
        }
        setField(ConnManager.getInstance(), "connService", null);
        // Leaves the app's singletons as this test found them.
        setStatic(CloudsimApp.class, "mContext", savedAppContext);
        // The two singleton contexts are restored only when a value was saved, while the app's
        // static is restored even when null.
        if (savedSimContext != null) {
            setField(SimManager.getInstance(), "mContext", savedSimContext);
        }
        if (savedConnContext != null) {
            setField(ConnManager.getInstance(), "mContext", savedConnContext);
        }
    }

    /** Runs the main looper (engine steps, EventBus main-thread delivery) until done or 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper's clock by 100 ms and runs what falls due, checks
        // the condition, then sleeps 25 ms of real time for the engine's own threads.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // Reached only when the condition stayed false through all 400 rounds.
        throw new AssertionError("condition not reached");
    }

    /** The callback SimManager registered with the engine, for engine reports the stand-in never makes. */
    public static IUcloudAccessCallback engineCallback() throws Exception {
        // Read by reflection from SimManager's private field.
        return (IUcloudAccessCallback) getField(SimManager.class, SimManager.getInstance(), "accessCallback");
    }

    public static int widgetState(Intent intent) {
        // Returns -1 when the intent carries no state extra.
        return intent.getIntExtra("widget_cloudsim_state", -1);
    }

    /** The widget state broadcasts so far; the engine's thread may be adding one meanwhile. */
    public static List<Intent> stateBroadcasts(android.app.Application app) {
        List<Intent> out = new ArrayList<Intent>();
        // Iterates over a toArray copy rather than the live list, since the engine's thread may
        // add to it meanwhile. Null entries and other actions are skipped.
        for (Object o : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents().toArray()) {
            if (o != null && "com.cloudsim.widget.update.state".equals(((Intent) o).getAction())) {
                out.add((Intent) o);
            }
        }
        return out;
    }

    /**
     * Looks the field up on the given class, so a null target reads a static field.
     */
    private static Object getField(Class<?> cls, Object target, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Looks the field up on the runtime class of target, so it throws NoSuchFieldException for a
     * field declared only on a superclass.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
