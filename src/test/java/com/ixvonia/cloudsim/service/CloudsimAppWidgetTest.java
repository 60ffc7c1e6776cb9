package com.ixvonia.cloudsim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvonia.cloudsim.widget.CloudsimAppWidget;
import com.ixvonia.cloudsim.widget.TopTipsActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Job 5: the widget follows the state broadcasts; its switch and its call button. */
public class CloudsimAppWidgetTest extends EngineTestSupport.Base {

    @Test
    public void switchWhileConnectedRunsTheOptimisingStates() throws Exception {
        CloudsimAppWidget widget = new CloudsimAppWidget();
        widget.onReceive(env.app, new Intent("com.cloudsim.widget.update.state").putExtra("widget_cloudsim_state", 3));
        int before = stateBroadcasts().size();

        // Not on a weak 2G signal: the switch shows the optimising state, then "good signal", then on.
        widget.onReceive(env.app, new Intent("com.cloudsim.widget.ctrl.switch"));
        List<Intent> after = stateBroadcasts();
        Intent first = after.get(before);
        assertEquals(5, EngineTestSupport.widgetState(first));
        assertTrue(first.getBooleanExtra("CLOUDSIM_STATE_FAKE", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<Intent> later = stateBroadcasts();
        assertEquals(3, EngineTestSupport.widgetState(later.get(later.size() - 1)));
        assertEquals(5, EngineTestSupport.widgetState(later.get(later.size() - 2)));
    }

    @Test
    public void callButtonOpensTopTips() {
        new CloudsimAppWidget().onReceive(env.app, new Intent("com.cloudsim.widget.ctrl.call"));
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(TopTipsActivity.class.getName(), started.getComponent().getClassName());
    }

    private List<Intent> stateBroadcasts() {
        return EngineTestSupport.stateBroadcasts(env.app);
    }
}
