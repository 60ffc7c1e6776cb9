/*
 * Tests the quick operator switch and the manual operator choice against the engine environment
 * that EngineTestSupport sets up. Each test first brings the cloud SIM up through connect, which
 * downloads a soft SIM for a relation id and starts the connection. It then opens a screen, clicks
 * it, and polls with waitFor until the engine's answers show on the views. The manual test also
 * needs a real package on the test server, so it registers an account, buys and activates a
 * package, and starts UpdateService, which tearDown destroys.
 */
package com.ixvonia.cloudsim.quickswitchoperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.quickswitchoperator.switchnet.OptimizationActivity;
import com.ixvonia.cloudsim.service.BackendAccount;
import com.ixvonia.cloudsim.service.EngineTestSupport;
import com.ixvonia.cloudsim.service.UpdateService;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.DownloadSoftsimTask;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.QueryUsingGoods.UsingGoodsInfo;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.framework.ui.FlowOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The quick operator switch (NewQuickSwitchOperatorActivity) and the manual operator choice
 * (OptimizationActivity) while the cloud SIM is on: the request reaches the engine through
 * OperatorsManager, and the engine stand-in's answers drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
// The switch screens time the engine's answers with System.currentTimeMillis; instrumented, they read
// the looper's clock, on which the engine stand-in runs.
@Config(application = Application.class, instrumentedPackages = "com.ixvonia.cloudsim.quickswitchoperator")
public class OperatorSwitchTest {

    /**
     * One engine environment per test instance; setUp and tearDown bracket every test with it.
     */
    private final EngineTestSupport env = new EngineTestSupport();
    /**
     * Only the manual-choice test creates this service, so tearDown destroys it only when it is
     * set.
     */
    private ServiceController<UpdateService> update;

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        env.setUp();
        // Both flags are set before any screen opens. tearDown clears the login flag again so that
        // later tests start logged out.
        UserInfo.getInstance().setLoggedIn(true);
        UserInfo.getInstance().setShow(true);
    }

    @After
    public void tearDown() throws Exception {
        if (update != null) {
            update.destroy();
        }
        UserInfo.getInstance().setLoggedIn(false);
        env.tearDown();
    }

    @Test
    public void quickSwitchAsksTheEngineAndShowsItsSuccess() throws Exception {
        connect("REL-QS");
        final NewQuickSwitchOperatorActivity screen = Robolectric.buildActivity(NewQuickSwitchOperatorActivity.class).setup().get();
        // Runs the work the screen posted while starting, so the click below meets a fully set-up
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_quick_switch_view).performClick();
        // The click shows up at once as the request value stored in SimManager's config, before
        // the engine answers.
        assertEquals("user_switch_quick", SimManager.getInstance().queryConfigValue("USER_SWITCH_CARD_REQ"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deal_view).getVisibility());

        // The engine has the next operator's card: it answers, changes the card and reconnects.
        final TextView tips = screen.findViewById(R.id.text_check_tips);
        // Polls until the tip shows the success text, because the engine's answer arrives some
        // time after the click.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.switch_net_success).equals(tips.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, tips.getVisibility());
        // After the switch, OperatorsManager reports operator 1 as used.
        assertEquals("1", OperatorsManager.getInstance().queryUsedOperators());
    }

    @Test
    public void volumeKeyLeavesTheQuickSwitchPageOpen() throws Exception {
        connect("REL-VOL");
        NewQuickSwitchOperatorActivity screen = Robolectric.buildActivity(NewQuickSwitchOperatorActivity.class).setup().get();
        // Calls onKeyDown directly with a volume-up press; the page must not finish on it.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
    }

    /**
     * After the package connects, UpdateService (started by the engine's success) learns the goods
     * in use from the server; the manual choice then asks the server which operators it may offer.
     */
    @Test
    public void manualChoiceAsksTheServerThenSelectsTheOperator() throws Exception {
        // Prepares the server side first: a new account that owns an activated package of goods
        // 1002. The package's relation id is then used for the SIM connection, and the account's
        // id and token go into UserInfo for the app's server calls.
        BackendAccount account = BackendAccount.registerAndLogin();
        String relationId = account.buyWithCoupon("1002");
        account.activate(relationId);
        UserInfo.getInstance().setUserId(account.customerId);
        UserInfo.getInstance().setAccessToken(account.token);
        connect(relationId);
        Intent started;
        // Services started before UpdateService are skipped; the loop stops at the first intent
        // that names UpdateService.
        do {
            started = shadowOf(env.app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(started.getComponent().getClassName()));
        // Created with the intent the app sent, then started with flags 0 and start id 1, as the
        // system would start it.
        update = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        // Waits until the service has fetched the goods in use from the server.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1002".equals(UsingGoodsInfo.getIstance().getGoodsId());
            }
        });

        final OptimizationActivity screen = Robolectric.buildActivity(OptimizationActivity.class).setup().get();
        final TextView mobile = screen.findViewById(R.id.tv_yd_switch);
        final TextView unicom = screen.findViewById(R.id.tv_lt_switch);
        // The engine runs on operator 0; queryChangeStatus allows the switch to the other two.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.switch_btn_used).equals(mobile.getText().toString());
            }
        });
        assertEquals(screen.getString(R.string.switch_btn), unicom.getText().toString());

        unicom.performClick();
        // The click opens a confirmation dialog, and its OK button sends the choice.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Tips", ((TextView) ask.findViewById(R.id.dialog_qa_tittle)).getText().toString());
        ask.findViewById(R.id.dialog_qa_tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is stored in SimManager's config as operator 1, and the loading view for that
        // operator is shown.
        assertEquals("1", SimManager.getInstance().queryConfigValue("USER_SELECT_OPERATOR"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.load_lt).getVisibility());
        // The engine changes to operator 1 and reconnects: the screen marks it as the one in use.
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.switch_btn_used).equals(unicom.getText().toString());
            }
        });
    }

    /** The cloud SIM is on, as the switch screens require. */
    private void connect(final String relationId) throws Exception {
        // Created first so that startWithRelation can be called on it after the download.
        ConnService conn = env.connService();
        // Runs the download on the test thread for an order built from the relation id. The
        // download counts as done once the preference keyed by that relation id reads true.
        new DownloadSoftsimTask(new FlowOrder(relationId, new int[]{460}, System.currentTimeMillis(), 7, 4)).run();
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceHelper.getBoolean(relationId);
            }
        });
        // The connection starts for that relation only after the download. The second wait ends
        // when SimManager reports state 3.
        conn.startWithRelation(relationId);
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SimManager.simState.getState() == 3;
            }
        });
    }
}
