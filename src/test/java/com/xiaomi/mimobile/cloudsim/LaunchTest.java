package com.xiaomi.mimobile.cloudsim;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mimobile.cloudsim.monkeyentry.MonkeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchTest {
    @Test
    public void launcherForwardsToCloudSimRouter() {
        MonkeyActivity a = Robolectric.buildActivity(MonkeyActivity.class).setup().get();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.xiaomi.mimobile.cloudsim.CLOUD_SIM", next.getAction());
        assertEquals("VirtualSim", next.getStringExtra("launchfrom"));
    }
}
