/*
 * Runs DownloadSoftsimTask on two orders, one with two MCCs and one with an empty MCC array, and
 * checks the SoftSimDownloadResult each one gets on EventBus together with its preference flag.
 * The results come back through the engine callback, so the test polls until two have been
 * recorded.
 */
package com.ixvonia.cloudsim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.service.simservice.SoftSimDownloadResult;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.framework.ui.FlowOrder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** DownloadSoftsimTask → SimManager.downloadSoftsim → engine callback → EventBus result. */
public class DownloadSoftsimTaskTest extends EngineTestSupport.Base {

    @Test
    public void downloadResultsArriveOnEventBus() throws Exception {
        ArrayList<FlowOrder> orders = new ArrayList<FlowOrder>();
        orders.add(new FlowOrder("REL-OK", new int[]{460, 454}, System.currentTimeMillis(), 7, 4));
        orders.add(new FlowOrder("REL-NOMCC", new int[0], System.currentTimeMillis(), 7, 4));
        // run() is called on the test thread rather than through the pool, but the results still
        // arrive asynchronously.
        new DownloadSoftsimTask(orders).run();
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return env.events.downloads.size() >= 2;
            }
        });
        SoftSimDownloadResult ok = find("REL-OK");
        SoftSimDownloadResult bad = find("REL-NOMCC");
        assertEquals(0, ok.getError_code());
        assertTrue(PreferenceHelper.getBoolean("REL-OK"));
        // The order with no MCCs fails with 1017 and its flag stays false.
        assertEquals(1017, bad.getError_code());
        assertFalse(PreferenceHelper.getBoolean("REL-NOMCC"));
        // After the one successful download, the engine's config query reports a soft card as
        // present.
        assertEquals("true", SimManager.getInstance().queryConfigValue("query_existe_soft_card"));
    }

    /**
     * Returns the first recorded result for the id and fails the test, rather than returning null,
     * when there is none.
     */
    private SoftSimDownloadResult find(String id) {
        for (SoftSimDownloadResult r : env.events.downloads) {
            if (id.equals(r.getOrderRelationId())) {
                return r;
            }
        }
        throw new AssertionError("no result for " + id);
    }
}
