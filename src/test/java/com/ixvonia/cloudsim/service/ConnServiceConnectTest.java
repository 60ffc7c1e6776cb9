/*
 * Drives a cloud SIM connection through ConnService against the engine that EngineTestSupport
 * binds, and checks what the app reports on EventBus, in SimManager's state and in widget
 * broadcasts. Each test gets a fresh environment from Base and polls with
 * EngineTestSupport.waitFor, because engine steps and EventBus delivery happen on other threads
 * and on the main looper. The first test downloads the soft SIM before calling startWithRelation.
 * The refusal test instead only sets the preference flag, so the engine has no card and ends with
 * 1018. The last two tests check the 1613 tip screen and the percent a TimeoutTimer keeps.
 */
package com.ixvonia.cloudsim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.myFlow.SoftsimUpdateTips;

import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.myflowdata.MyFlowDataActivity;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.ThreadPoolManager;
import com.ixvonia.cloudsim.utils.TimeoutTimer;
import com.ixvonia.framework.ui.FlowOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/** Start the cloud SIM through ConnService, see it connect, stop it; and an engine error. */
public class ConnServiceConnectTest extends EngineTestSupport.Base {

    @Test
    public void startShowsProgressThenConnectedThenStops() throws Exception {
        // connService() also hands this instance to ConnManager, so code that asks ConnManager for
        // the service reaches the one under test.
        ConnService conn = env.connService();
        // The package's soft SIM is in the engine first, as UpdateService arranges after a purchase.
        ThreadPoolManager.getInstance().execute(new DownloadSoftsimTask(
                new FlowOrder("REL-1", new int[]{460}, System.currentTimeMillis(), 7, 4)));
        // The download runs on the pool thread. The preference keyed by the relation id turning
        // true is the sign that the engine holds the card before the connect starts.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceHelper.getBoolean("REL-1");
            }
        });

        conn.startWithRelation("REL-1");
        // Code -2 is Recorder's wildcard, so this waits for any type-2 event, whatever its code.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return env.events.has(2, -2);
            }
        });
        // Type-3 events carry the connect progress, and both 5 and 90 must have been reported on
        // the way to 100.
        assertTrue("progress reported", env.events.has(3, 5) && env.events.has(3, 90));
        assertEquals(3, SimManager.simState.getState());
        assertEquals(100, conn.getConnectProgress());
        // The recorded CloudSimState history must hold both 2 and 3, so a jump straight to the
        // final state fails here.
        assertTrue(env.events.states.contains(2) && env.events.states.contains(3));
        // the widget is told on the engine's thread, just after the state change
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastWidgetState() == 3;
            }
        });

        // This takes the user-initiated stop path, which the isStopFromClick check at the end
        // confirms.
        conn.stopConnectFromClick();
        // Both values are polled together because the widget broadcast trails the state change on
        // another thread.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SimManager.simState.getState() == 1 && lastWidgetState() == 1;
            }
        });
        // The stop brings SimManager's percent back to 0, after ConnService reported 100 while
        // connected.
        assertEquals(0, SimManager.getInstance().getPercent());
        assertTrue(conn.isStopFromClick());
    }

    @Test
    public void engineRefusalReachesErrorPath() throws Exception {
        ConnService conn = env.connService();
        // The app believes the soft SIM is there, the engine has none: it stops with 1018.
        PreferenceHelper.putBoolean("REL-2", true);
        conn.startWithRelation("REL-2");
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return env.events.has(1, 1018);
            }
        });
        // The error path also clears the flag set above for REL-2.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PreferenceHelper.getBoolean("REL-2");
            }
        });
        assertEquals(1, SimManager.simState.getState());
        // No type-2 event of any code may have been posted on the way to the error.
        assertFalse(env.events.has(2, -2));
        // The shadow NotificationManager lists what was posted, and a non-empty list shows that
        // the 1018 error reached a notification.
        assertFalse("the error is shown as a notification",
                shadowOf((android.app.NotificationManager) env.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                        .getAllNotifications().isEmpty());
    }

    /** Engine error 1613 (no usable soft SIM) opens the tip, whose button leads to My packages. */
    @Test
    public void noUsableSoftSimOpensTheTip() throws Exception {
        env.connService();
        // The error is fed straight into the callback SimManager registered with the engine, with
        // an empty message.
        EngineTestSupport.engineCallback().errorUpdate(1613, "");
        // The tip is started from main-looper work, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(SoftsimUpdateTips.class.getName(), started.getComponent().getClassName());

        // The tip is built from the captured intent so it gets the same extras the error path set.
        SoftsimUpdateTips tip = Robolectric.buildActivity(SoftsimUpdateTips.class, started).setup().get();
        assertEquals(tip.getString(R.string.card_except_no_available_softsim1613),
                ((TextView) tip.findViewById(R.id.tv_softsim_update_tips)).getText().toString());
        tip.findViewById(R.id.btn_softsim_update_my_packages).performClick();
        assertEquals(MyFlowDataActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stall timer keeps the progress it was armed at: the timeout notice compares it with the engine's. */
    @Test
    public void theStallTimerKeepsTheProgressItWasArmedAt() {
        // An empty run means nothing happens if the timer fires; only the stored percent is
        // examined.
        TimeoutTimer timer = new TimeoutTimer() {
            @Override
            public void run() {
            }
        };
        // getPercent must return the second argument, 90.
        timer.startTimeout(60, 90);
        assertEquals(90, timer.getPercent());
        timer.stop();
    }

    /**
     * Returns the widget state extra of the newest state broadcast, or -1 when none has been sent
     * yet, so waitFor can poll it.
     */
    private int lastWidgetState() {
        List<Intent> states = EngineTestSupport.stateBroadcasts(env.app);
        return states.isEmpty() ? -1 : EngineTestSupport.widgetState(states.get(states.size() - 1));
    }
}
