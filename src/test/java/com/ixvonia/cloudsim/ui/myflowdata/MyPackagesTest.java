/*
 * Robolectric tests of the my-packages screen. Each test starts with a newly registered, logged-in
 * account and a freshly bound engine service, then buys goods "1001" directly on the backend. It
 * then opens MyFlowDataActivity through the service menu and drives it by tapping rows, state
 * buttons and dialog buttons. Results are checked on screen (texts and toasts) and on the backend,
 * by reading the package record again through packageOf. Every test except the plain list check
 * runs prepareSoftSim first, because the first row tap asks to download the soft SIM instead of
 * opening the detail.
 */
package com.ixvonia.cloudsim.ui.myflowdata;

import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.openFromServiceMenu;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.tapDialog;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.waitFor;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.waitForText;
import static com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * My packages (service menu → MyFlowDataActivity) against the stand-in backend: the list, activation
 * after the soft SIM is prepared by the engine stand-in, a refused activation, and the package detail
 * with unsubscribe and the supported countries.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPackagesTest {

    /**
     * JUnit creates a new test-class instance for each test method, so phone and token here always
     * belong to the current test's account.
     */
    private final PackageTestSupport env = new PackageTestSupport();

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // A new account per test keeps packages bought by earlier tests out of the list. The
        // engine is then reset and rebound so soft SIM state does not carry over between tests.
        env.loginNewAccount();
        PackageTestSupport.bindEngine();
    }

    @Test
    public void listShowsTheAvailablePackage() throws Exception {
        env.buy("1001", null);
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);
        View name = waitForText(list, "China 1 GB");
        // The state button is found as a sibling of the name text. An unactivated package must
        // offer the activation label.
        assertEquals(list.getString(R.string.mydata_activation), stateButton(name).getText().toString());
    }

    @Test
    public void activateFromTheListAfterPreparingTheSoftSim() throws Exception {
        final String orderSN = env.buy("1001", null);
        // The relation id keys the preference flag that prepareSoftSim waits on.
        final String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);

        prepareSoftSim(list, relationId);
        stateButton(waitForText(list, "China 1 GB")).performClick();
        tapDialog(true);
        // The backend status is polled through packageOf until it reads IN_USING, so the on-screen
        // text is checked only after the server has recorded the activation.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "IN_USING".equals(env.packageOf(orderSN).get("status").getAsString());
            }
        });
        waitForText(list, list.getString(R.string.has_been_activated));
    }

    @Test
    public void anExpiredSessionAtActivationLogsInAgainWithoutAFailureNotice() throws Exception {
        String orderSN = env.buy("1001", null);
        String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);
        prepareSoftSim(list, relationId);
        // The token is changed only after the soft SIM is ready, so the download runs with the
        // real session and only the activation request carries the changed token.
        UserInfo.getInstance().setAccessToken("expired-token");

        stateButton(waitForText(list, "China 1 GB")).performClick();
        tapDialog(true);
        // the app logs in again and activates
        waitForText(list, list.getString(R.string.has_been_activated));
        // showedToast looks at every toast shown during the test, so the test fails if the failure
        // notice appeared at any point, even if it was replaced later.
        assertFalse(ShadowToast.showedToast(list.getString(R.string.home_tips_active_discpackage_failed)));
    }

    @Test
    public void anExpiredSessionAtActivationInTheDetailLogsInAgainWithoutAFailureNotice() throws Exception {
        String orderSN = env.buy("1001", null);
        String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);
        prepareSoftSim(list, relationId);
        row(waitForText(list, "China 1 GB")).performClick();
        // Robolectric only records the started intent, so the detail screen is built from it here.
        final MyFlowDataDetailsActivity detail = PackageTestSupport.start(MyFlowDataDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        UserInfo.getInstance().setAccessToken("expired-token");

        detail.findViewById(R.id.tv_mydata_details_activate).performClick();
        tapDialog(true);
        // the app logs in again and activates: the detail shows the package's state
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // In the detail screen, a visible state layout is the sign that activation went
                // through.
                return detail.findViewById(R.id.ly_mydata_details_state).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.home_tips_active_discpackage_failed)));
    }

    @Test
    public void refusedActivationShowsTheServersReason() throws Exception {
        final String orderSN = env.buy("1001", null);
        String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);
        prepareSoftSim(list, relationId);
        // meanwhile the order is cancelled elsewhere: the server no longer accepts the activation
        PackageTestSupport.post("bss/dsds/order/UnsubscribePkgByOrderId", env.token, PackageTestSupport.body("orderId", orderSN));

        stateButton(waitForText(list, "China 1 GB")).performClick();
        tapDialog(true);
        waitForToast("The package can no longer be activated");
        // Reading the status afterwards confirms that the refused activation left the order
        // unsubscribed and did not activate it.
        assertEquals("UNSUBSCRIBE", env.packageOf(orderSN).get("status").getAsString());
    }

    @Test
    public void detailUnsubscribesAndShowsTheCountries() throws Exception {
        final String orderSN = env.buy("1001", null);
        String relationId = env.packageOf(orderSN).get("relationId").getAsString();
        MyFlowDataActivity list = openFromServiceMenu(R.id.ly_commonservice_mydata, MyFlowDataActivity.class);
        prepareSoftSim(list, relationId);

        // with its soft SIM ready, the row opens the detail
        row(waitForText(list, "China 1 GB")).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // A started intent shows that the row tap now opens the detail instead of asking for a
        // download.
        assertNotNull(detailIntent);
        MyFlowDataDetailsActivity detail = PackageTestSupport.start(MyFlowDataDetailsActivity.class, detailIntent);
        assertEquals("Time zone: GMT+08:00",
                ((android.widget.TextView) detail.findViewById(R.id.tv_mydata_details_createtime_zone)).getText().toString());
        // the creation time is shown in that zone
        java.text.SimpleDateFormat inZone = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        inZone.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        assertEquals(inZone.format(env.packageOf(orderSN).get("createTime").getAsLong()),
                ((android.widget.TextView) detail.findViewById(R.id.tv_mydata_details_createtime)).getText().toString());

        detail.findViewById(R.id.ly_mydata_details_eara).performClick();
        Intent countries = shadowOf(detail).getNextStartedActivity();
        assertEquals(SuportContriesActivity.class.getName(), countries.getComponent().getClassName());
        SuportContriesActivity countryScreen = PackageTestSupport.start(SuportContriesActivity.class, countries);
        // The country screen must show exactly the string it received in the intent extra.
        assertEquals(countries.getStringExtra(SuportContriesActivity.EXTRA_SUPPORT_COUNTRY),
                ((android.widget.TextView) countryScreen.findViewById(R.id.tv_support_country)).getText().toString());

        detail.findViewById(R.id.tv_mydata_details_unsubscribe).performClick();
        // In this dialog the cancel-side button is the one that goes ahead with the unsubscribe.
        tapDialog(false); // "cancel order"
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "UNSUBSCRIBE".equals(env.packageOf(orderSN).get("status").getAsString());
            }
        });
        waitForText(detail, detail.getString(R.string.unsubscriblesuccess));
    }

    // ------------------------------------------------------------------ helpers

    /** Row tap → "download the soft SIM?" → OK; the engine stand-in prepares it. */
    private static void prepareSoftSim(MyFlowDataActivity list, final String relationId) throws Exception {
        row(waitForText(list, "China 1 GB")).performClick();
        tapDialog(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The engine sets this boolean preference, keyed by the relation id, once the soft
                // SIM download has finished.
                return PreferenceHelper.getBoolean(relationId);
            }
        });
        waitForToast("Soft SIM card downloaded");
    }

    /** The row's clickable area, in the list item that shows this name. */
    private static View row(View name) {
        // This assumes the name text is a direct child of the item layout, because findViewById
        // searches only the subtree of that parent.
        return ((View) name.getParent()).findViewById(R.id.ly_mydata);
    }

    /**
     * Uses the same parent lookup as row, returning the activation or state button of the item
     * that shows the name.
     */
    private static android.widget.TextView stateButton(View name) {
        return (android.widget.TextView) ((View) name.getParent()).findViewById(R.id.tv_mydata_state);
    }
}
