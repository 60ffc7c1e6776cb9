/*
 * Sends system broadcasts through the application so that the receivers the manifest declares
 * handle them, then checks the effects. Account changes affect the login state and the auto-start
 * setting, connectivity changes set the stored NET flag, and the mobile-data switch posts events
 * on EventBus. The test registers itself on EventBus in setUp to collect those events and
 * unregisters in tearDown. The last test binds DsdsQsClient to a Messenger that plays the systemui
 * tile and exchanges on/off messages with it, checking the connection service and the widget
 * broadcasts.
 */
package com.ixvonia.cloudsim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;

import com.ixvonia.access.UcConnectCtrl;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.UpdateLocalOrderTask;
import com.ixvonia.cloudsim.notify.DsdsQsClient;
import com.ixvonia.cloudsim.notify.JsApiEventData;
import com.ixvonia.cloudsim.service.EngineTestSupport;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.ui.myflowdata.fb.UserAvailableFb;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The system broadcasts the manifest's receivers take (AccountReceiver, NetworkReceiver,
 * activity/home/MyReceiver), and the quick-settings tile client DsdsQsClient. DateTimeReceiver has no
 * test: it only configures log4j once more, which the app has already done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemReceiversTest {

    private final EngineTestSupport env = new EngineTestSupport();
    /**
     * Filled by onEvent and read by the polling in waitFor, which can run on different threads,
     * hence the copy-on-write list.
     */
    private final List<JsApiEventData> jsEvents = new CopyOnWriteArrayList<JsApiEventData>();

    /**
     * EventBus finds this method by its name and parameter type and calls it for each
     * JsApiEventData posted while the test is registered.
     */
    public void onEvent(JsApiEventData e) {
        jsEvents.add(e);
    }

    @Before
    public void setUp() throws Exception {
        env.setUp();
        // Registered before every test so that no event posted during the test is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered so that this instance stops receiving events once its test is over.
        EventBus.getDefault().unregister(this);
        // Login state lives in the UserInfo singleton, so it is reset for the next test.
        UserInfo.getInstance().setLoggedIn(false);
        env.tearDown();
    }

    @Test
    public void accountChangeLogsOutOnlyForUpdateTypes1And2() {
        UserInfo.getInstance().setLoggedIn(true);
        UserInfo.getInstance().setAccessToken("token-1");
        // Delivered as the system sends it, to the receiver the manifest declares.
        env.app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").putExtra("extra_update_type", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertTrue(UcConnectCtrl.getInstance().isNeedAutoInit(env.app));

        // Type 2 logs the user out: the token is cleared, auto-start is turned off, and a
        // notification is posted.
        env.app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").putExtra("extra_update_type", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertEquals("", UserInfo.getInstance().getAccessToken());
        // and the next start of the app no longer starts the services by itself
        assertFalse(UcConnectCtrl.getInstance().isNeedAutoInit(env.app));
        NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void networkReceiverRecordsConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each connectivity change is delivered with a chosen active network. NET follows whether
        // that network is connected: false for this disconnected mobile network, true for the
        // connected one below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        connectivityChanged();
        assertFalse(PreferenceHelper.getBoolean("NET"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged();
        assertTrue(PreferenceHelper.getBoolean("NET"));
    }

    @Test
    public void mobileDataSwitchReachesTheWebPage() throws Exception {
        // The phone's data SIM (subscription 1) with mobile data switched off, then on.
        TelephonyManager tm = (TelephonyManager) env.app.getSystemService(Context.TELEPHONY_SERVICE);
        // Makes subscription 1 the default data subscription and maps it to the same
        // TelephonyManager, so a receiver reading that subscription's data setting sees the values
        // set here.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setDataEnabled(false);
        connectivityChanged();
        shadowOf(tm).setDataEnabled(true);
        connectivityChanged();
        // One event is expected per broadcast, so the test waits for two.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return jsEvents.size() >= 2;
            }
        });
        // The first event has type 4, and the event names follow the data setting as text: "false"
        // first, then "true".
        assertEquals(4, jsEvents.get(0).getType());
        assertEquals("false", jsEvents.get(0).getTypeName());
        assertEquals("true", jsEvents.get(1).getTypeName());
    }

    /**
     * The systemui tile binds to the client's messenger; its on/off messages start and stop the
     * connection. The app has used its database first, on a worker thread as the order sync does.
     */
    @Test
    public void quickSettingsTileStartsAndStopsTheConnection() throws Exception {
        // Runs the order sync with an empty list on its own thread and joins it, so the database
        // has been used off the main thread before the tile exchange starts.
        Thread sync = new Thread(new UpdateLocalOrderTask("BACK", new ArrayList<UserAvailableFb.DataBean.DataListBean>()));
        sync.start();
        sync.join();
        // toTile collects each message code the client sends to the tile. client keeps the replyTo
        // Messenger the client attaches, and the test uses it to send on/off messages back.
        final List<Integer> toTile = new CopyOnWriteArrayList<Integer>();
        final Messenger[] client = new Messenger[1];
        // Its handler runs on the main looper, so the two collections fill as that looper runs.
        Messenger tile = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toTile.add(msg.what);
                client[0] = msg.replyTo;
            }
        });
        ComponentName tileName = new ComponentName("com.android.systemui", "com.android.systemui.qs.tiles.DsdsQsServer");
        shadowOf(env.app.getPackageManager()).addServiceIfNotPresent(tileName);
        // A bind to the tile's component name returns this Messenger's binder, so the client talks
        // to the test's handler.
        shadowOf(env.app).setComponentNameAndServiceForBindService(tileName, (IBinder) tile.getBinder());
        // A new client replaces the process singleton, so this test starts unbound.
        DsdsQsClient qs = newClient();
        ConnService conn = env.connService();
        UserInfo.getInstance().setLoggedIn(true);

        // While not yet bound, the client returns -1 for message 3. The wait that follows ends
        // once a reply Messenger has reached the tile.
        assertEquals(-1, qs.sendMessage(3));
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return client[0] != null;
            }
        });
        // On binding the client asks for the tile's status and reports "not connected" (progress 0).
        assertEquals(3, (int) toTile.get(0));
        assertEquals(13, (int) toTile.get(1));

        // Message 2 stops the connection, and the service records it as a stop from a click.
        client[0].send(Message.obtain(null, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(conn.isStopFromClick());

        // Counts the broadcasts so far, so that only those sent by the start below are searched.
        int before = shadowOf(env.app).getBroadcastIntents().size();
        client[0].send(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(conn.isStopFromClick());
        // The start runs: the widget is first told "starting" (state 2).
        Intent first = null;
        // Keeps the first widget-state broadcast after the mark; the first == null check ignores
        // any later ones.
        for (Intent i : shadowOf(env.app).getBroadcastIntents().subList(before, shadowOf(env.app).getBroadcastIntents().size())) {
            if (first == null && "com.cloudsim.widget.update.state".equals(i.getAction())) {
                first = i;
            }
        }
        assertEquals(2, EngineTestSupport.widgetState(first));
    }

    /** The system's connectivity broadcast, to the receivers the manifest declares for it. */
    private void connectivityChanged() {
        // Idles the main looper so the receivers have run before the caller asserts.
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A client for this application: the app keeps it as a process singleton made on first use. */
    private static DsdsQsClient newClient() throws Exception {
        // The constructor is private. Reflection builds a client and writes it into
        // InstanceHolder.instance, so later getInstance calls in the app return this client and
        // not one left from an earlier test.
        Constructor<DsdsQsClient> c = DsdsQsClient.class.getDeclaredConstructor();
        c.setAccessible(true);
        DsdsQsClient client = c.newInstance();
        Class<?> holder = Class.forName(DsdsQsClient.class.getName() + "$InstanceHolder");
        Field f = holder.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, client);
        return client;
    }
}
