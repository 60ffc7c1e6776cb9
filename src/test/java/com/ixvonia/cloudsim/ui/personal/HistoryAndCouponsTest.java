/*
 * Robolectric tests of the flow history, purchase history and coupon screens, each opened from the
 * service menu. setUp gives each test a new account, and the data is created on the backend before
 * the screen opens, so the first load already contains it. Packages are bought and activated over
 * HTTP, and usage is added with BackendServer.recordUsage. Paging is checked by counting adapter
 * items, scrolling to the last position, then waiting for exactly one more item. No engine service
 * is bound here, because nothing needs a soft SIM.
 */
package com.ixvonia.cloudsim.ui.personal;

import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.openFromServiceMenu;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.waitFor;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.flowhistory.FlowHistoryActivity;
import com.ixvonia.cloudsim.ui.personal.purchasehistory.PurchaseHistoryActivity;
import com.ixvonia.cloudsim.view.coupon.MyCouponActivity;
import com.ixvonia.cloudsim.view.coupon.MyInvalidCouponActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Flow usage history, order history (two pages) and my coupons (valid, then invalid), reached from
 * the service menu, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndCouponsTest {

    /**
     * A new instance per test method, holding that test's account.
     */
    private final PackageTestSupport env = new PackageTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        env.loginNewAccount();
    }

    @Test
    public void flowHistoryListsTheUsage() throws Exception {
        // Usage is recorded against the relation id of a package that has already been activated.
        String relationId = activatedPackage();
        // The amounts are 5, 3 and 1 MiB, recorded in that order, so 1 MiB is the newest and must
        // be at the top, shown as "1.0M".
        BackendServer.current().recordUsage(relationId, 5L * 1024 * 1024);
        BackendServer.current().recordUsage(relationId, 3L * 1024 * 1024);
        BackendServer.current().recordUsage(relationId, 1L * 1024 * 1024);

        // records made within a minute all show at once, each with its own amount and time span, the newest first
        FlowHistoryActivity history = openFromServiceMenu(R.id.ly_commonservice_flowhistory, FlowHistoryActivity.class);
        String newest = timeSpan(waitForText(history, "1.0M"));
        RecyclerView list = history.findViewById(R.id.rcy_flow_history);
        // Scrolling lets the list bind the lower rows, since findText sees only views that are
        // shown.
        list.scrollToPosition(1);
        waitForText(history, "3.0M");
        list.scrollToPosition(2);
        // The 5 MiB record is the oldest, so its time span must differ from the newest one's.
        assertNotEquals(newest, timeSpan(waitForText(history, "5.0M")));
    }

    @Test
    public void flowHistoryShowsAUsageJustOverAKbWithOneDecimal() throws Exception {
        String relationId = activatedPackage();
        // 1025 bytes is 1024 + 1. Divided by 1024 it gives about 1.001, which must be shown as
        // "1.0KB".
        BackendServer.current().recordUsage(relationId, 1025L);

        FlowHistoryActivity history = openFromServiceMenu(R.id.ly_commonservice_flowhistory, FlowHistoryActivity.class);
        waitForText(history, "1.0KB");
    }

    @Test
    public void flowHistoryLoadsTheOneRecordLeftAfterTheFirstPage() throws Exception {
        String relationId = activatedPackage();
        // 21 records, one more than the first page of 20.
        for (int i = 0; i < 21; i++) {
            BackendServer.current().recordUsage(relationId, 1024L * 1024);
        }
        FlowHistoryActivity history = openFromServiceMenu(R.id.ly_commonservice_flowhistory, FlowHistoryActivity.class);
        waitForText(history, "1.0M");
        final RecyclerView list = history.findViewById(R.id.rcy_flow_history);
        final int firstPage = list.getAdapter().getItemCount();
        // 20 records and the footer; scrolling to the footer asks for the 21st
        list.smoothScrollToPosition(firstPage - 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one more item means the second request brought the single remaining
                // record.
                return list.getAdapter().getItemCount() == firstPage + 1;
            }
        });
    }

    @Test
    public void orderHistoryListsTheOrdersPageByPage() throws Exception {
        // 21 orders, one more than the first page holds.
        for (int i = 0; i < 21; i++) {
            env.buy("1001", null);
        }
        PurchaseHistoryActivity history = openFromServiceMenu(R.id.ly_commonservice_myorderhistory, PurchaseHistoryActivity.class);
        waitForText(history, "China 1 GB");
        final RecyclerView list = history.findViewById(R.id.recyclerview_purchase_history_list);
        final int firstPage = list.getAdapter().getItemCount();
        // the first page holds 20 orders (plus the footer); scrolling to the end asks for the next
        list.smoothScrollToPosition(firstPage - 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == firstPage + 1;
            }
        });
    }

    @Test
    public void myCouponsShowTheValidAndTheUsedOnes() throws Exception {
        String used = null;
        // With no arguments, body sends only streamNo. The response lists the account's coupons.
        JsonObject mine = PackageTestSupport.post("bss/app/promotion/queryPromotionInst", env.token, PackageTestSupport.body());
        for (JsonElement e : mine.getAsJsonObject("data").getAsJsonArray("dataList")) {
            // If several titles contain "5 off", the last one wins. If none does, used stays null
            // and the purchase uses no coupon.
            if (e.getAsJsonObject().get("promotionTitle").getAsString().contains("5 off")) {
                used = e.getAsJsonObject().get("promotionCode").getAsString();
            }
        }
        // Buying with that coupon uses it up, so it must leave the valid list and appear among the
        // invalid ones.
        env.buy("1001", used);

        MyCouponActivity valid = openFromServiceMenu(R.id.ly_commonservice_conpon, MyCouponActivity.class);
        waitForText(valid, "10% off");
        // findText returns null only when no shown text reads exactly "5 off".
        assertNull(PackageTestSupport.findText(valid.getWindow().getDecorView(), "5 off"));

        // Copied into a final local so the anonymous callback below can use it.
        final MyCouponActivity screen = valid;
        // the link to the used and expired coupons is the list's footer
        RecyclerView coupons = valid.findViewById(R.id.rvCoupon);
        // The link is bound only once the list reaches its last item.
        coupons.scrollToPosition(coupons.getAdapter().getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.view.View link = screen.findViewById(R.id.tv_check_invalid_coupon);
                return link != null && link.isShown();
            }
        });
        valid.findViewById(R.id.tv_check_invalid_coupon).performClick();
        // The click must start the invalid-coupon screen, which is then built from the captured
        // intent.
        Intent next = shadowOf(valid).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyInvalidCouponActivity.class.getName(), next.getComponent().getClassName());
        MyInvalidCouponActivity invalid = PackageTestSupport.start(MyInvalidCouponActivity.class, next);
        waitForText(invalid, "5 off");
    }

    /** A 1 GB China package bought and activated on the backend; returns its relation id. */
    private String activatedPackage() throws Exception {
        String orderSN = env.buy("1001", null);
        String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        // Activation goes straight to the backend, so no soft SIM or engine is needed.
        PackageTestSupport.post("bss/dsds/orderRelation/ActivePackage", env.token,
                PackageTestSupport.body("orderRelationId", relationId));
        return relationId;
    }

    /** The time span shown beside a flow history row's amount. */
    private static String timeSpan(View amount) {
        // Reads the time view that sits beside the amount in the same row layout.
        return ((TextView) ((View) amount.getParent()).findViewById(R.id.tv_item_flowhistory_time)).getText().toString();
    }
}
