/*
 * Drives CloudsimAppWidget through its broadcasts. State updates recolour the placed widget, and
 * the switch broadcasts a sequence of widget states on timers. A later real state stops those
 * timers, and the call button starts TopTipsActivity. The tests read the resulting state
 * broadcasts through EngineTestSupport.stateBroadcasts and advance the main looper's clock to fire
 * the timers.
 */
package com.ixvonia.cloudsim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.widget.CloudsimAppWidget;
import com.ixvonia.cloudsim.widget.TopTipsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

/** The widget follows the state broadcasts; its switch and its call button. */
public class CloudsimAppWidgetTest extends EngineTestSupport.Base {

    /** The launcher places the widget (onEnabled, onUpdate); a state broadcast then recolours it. */
    @Test
    @Config(shadows = LauncherAppWidgetManager.class)
    public void placedWidgetShowsTheConnectionState() throws Exception {
        // Creates the connection service in the environment before the widget is placed.
        env.connService();
        AppWidgetManager manager = AppWidgetManager.getInstance(env.app);
        // createWidget inflates the layout for the provider. Before any state broadcast, the state
        // text has the clock_white colour.
        int id = shadowOf(manager).createWidget(CloudsimAppWidget.class, R.layout.cloudsim_app_widget);
        TextView state = shadowOf(manager).getViewFor(id).findViewById(R.id.tv_widget_cloudsim_state);
        assertEquals(env.app.getColor(R.color.clock_white), state.getCurrentTextColor());

        // State 3 arrives as a broadcast. Through the shadow below, the partial update lands on
        // the placed view and turns the text to the net-speed colour.
        env.app.sendBroadcast(new Intent("com.cloudsim.widget.update.state").putExtra("widget_cloudsim_state", 3));
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again after the update instead of reusing the earlier reference.
        state = shadowOf(manager).getViewFor(id).findViewById(R.id.tv_widget_cloudsim_state);
        assertEquals(env.app.getColor(R.color.clock_widget_net_speed), state.getCurrentTextColor());
    }

    @Test
    public void switchWhileConnectedRunsTheOptimisingStates() throws Exception {
        // The provider is called directly through onReceive, not by broadcast. State 3 is sent
        // first so that the switch is pressed while connected.
        CloudsimAppWidget widget = new CloudsimAppWidget();
        widget.onReceive(env.app, new Intent("com.cloudsim.widget.update.state").putExtra("widget_cloudsim_state", 3));
        int before = stateBroadcasts().size();

        // Not on a weak 2G signal: the switch shows the optimising state, then "good signal", then on.
        widget.onReceive(env.app, new Intent("com.cloudsim.widget.ctrl.switch"));
        List<Intent> after = stateBroadcasts();
        // The first broadcast after the mark is state 5, flagged with CLOUDSIM_STATE_FAKE.
        Intent first = after.get(before);
        assertEquals(5, EngineTestSupport.widgetState(first));
        assertTrue(first.getBooleanExtra("CLOUDSIM_STATE_FAKE", false));

        // Advancing the looper clock by 11 seconds fires the posted timers; the last two
        // broadcasts are then 5 and 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<Intent> later = stateBroadcasts();
        assertEquals(3, EngineTestSupport.widgetState(later.get(later.size() - 1)));
        assertEquals(5, EngineTestSupport.widgetState(later.get(later.size() - 2)));
    }

    /** Each broadcast gets a new provider: a real state stops the tip timers another one started. */
    @Test
    public void realStateStopsTheTipTimers() {
        CloudsimAppWidget tapped = new CloudsimAppWidget();
        tapped.onReceive(env.app, new Intent("com.cloudsim.widget.update.state").putExtra("widget_cloudsim_state", 3));
        tapped.onReceive(env.app, new Intent("com.cloudsim.widget.ctrl.switch"));
        shadowOf(Looper.getMainLooper()).idle();

        // A new provider instance receives state 2. No state broadcast follows within 11 seconds,
        // so the timers the first instance started were stopped.
        new CloudsimAppWidget().onReceive(env.app, new Intent("com.cloudsim.widget.update.state").putExtra("widget_cloudsim_state", 2));
        int before = stateBroadcasts().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(before, stateBroadcasts().size());
    }

    @Test
    public void callButtonOpensTopTips() {
        new CloudsimAppWidget().onReceive(env.app, new Intent("com.cloudsim.widget.ctrl.call"));
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(TopTipsActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The widget host as a launcher is one: it applies partial updates to the placed widget's views. */
    @Implements(AppWidgetManager.class)
    public static class LauncherAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Reapplies the RemoteViews to each listed widget's hosted view, so getViewFor reflects
         * partial updates as a launcher would show them.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private List<Intent> stateBroadcasts() {
        return EngineTestSupport.stateBroadcasts(env.app);
    }
}
