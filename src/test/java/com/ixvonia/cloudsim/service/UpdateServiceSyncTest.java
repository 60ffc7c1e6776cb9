/*
 * Runs UpdateService against the local server that PackageTestSupport starts once for the class.
 * Each test registers and logs in a new BackendAccount, starts the service with the intent its
 * callers use, and polls until the package is both flagged in preferences and stored in the order
 * table. The engine environment is set up before the login and torn down after the logout. Later
 * tests go on from a synced package to a ConnService connect, a screen-off and screen-on refresh,
 * and a refused session that ends in logout.
 */
package com.ixvonia.cloudsim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixvonia.cloudsim.config.LoginConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.db.AccountHistoryDbHelper;
import com.ixvonia.cloudsim.db.sugar.UserAVLFlowDao;
import com.ixvonia.cloudsim.service.simservice.ConnService;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * UpdateService, started as its callers start it, fetches the user's available packages from
 * the server, keeps them in the local order table and has their soft SIMs downloaded by the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceSyncTest {

    private final EngineTestSupport env = new EngineTestSupport();
    private ServiceController<UpdateService> update;
    private BackendAccount account;

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        env.setUp();
        // The account's customer id and token go into UserInfo, so the service's requests act as
        // this user.
        account = BackendAccount.registerAndLogin();
        UserInfo.getInstance().setUserId(account.customerId);
        UserInfo.getInstance().setAccessToken(account.token);
        UserInfo.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed and the user logged out before env.tearDown puts the app's
        // statics back.
        if (update != null) {
            update.destroy();
        }
        UserInfo.getInstance().setLoggedIn(false);
        env.tearDown();
    }

    /** start_type 1: sent after a purchase (TradeDetailActivity, CouponWebViewActivity) and by ConnService. */
    @Test
    public void afterPurchaseThePackageIsStoredAndItsSoftSimDownloaded() throws Exception {
        // buyWithCoupon returns the relation id of the new order, which is the key used in both
        // preferences and the order table.
        final String relationId = account.buyWithCoupon("1002");
        startUpdateService(new Intent(env.app, UpdateService.class)
                .putExtra("com.ixvonia.cloudsim.service.simservice.start_type", 1));

        waitForSync(relationId);
        assertEquals("true", SimManager.getInstance().queryConfigValue("query_existe_soft_card"));
        // The package waiting to be used is recorded by its name.
        assertEquals("China day pass", PreferenceHelper.getString("WAIT_USE_PACKAGE_NAME", "null"));
        // The stored order keeps the goods id it was bought with, 1002.
        assertEquals("1002", UserAVLFlowDao.find(UserAVLFlowDao.class, "relationId = ?", relationId).get(0).getGoodsId());
    }

    /** No start_type (SimManager, the flow-data presenters): an active package synced this way starts. */
    @Test
    public void plainStartSyncsAnActivePackageThatThenConnects() throws Exception {
        final String relationId = account.buyWithCoupon("1002");
        // Activating it on the server makes it a package the connect below can start.
        account.activate(relationId);
        startUpdateService(new Intent(env.app, UpdateService.class));

        waitForSync(relationId);
        ConnService conn = env.connService();
        conn.startWithRelation(relationId);
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // State 3 is the same state ConnServiceConnectTest waits for once connected.
                return SimManager.simState.getState() == 3;
            }
        });
        assertTrue(env.events.has(2, -2));
    }

    /** Connected, the screen turned off and on again: the home data is fetched again. */
    @Test
    public void theHomeDataRefreshesAgainAfterTheScreenComesBackOn() throws Exception {
        final String relationId = account.buyWithCoupon("1002");
        account.activate(relationId);
        startUpdateService(new Intent(env.app, UpdateService.class));
        waitForSync(relationId);
        env.connService().startWithRelation(relationId);
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The home data fetch sets the using-order relation id, so its value is the sign
                // that a fetch happened.
                return relationId.equals(UserInfo.getInstance().getUsingOrderRelationId());
            }
        });

        env.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Clearing it means the check below passes only if a new fetch after the screen comes on
        // sets it again.
        UserInfo.getInstance().setUsingOrderRelationId("");
        // the server's clock moves on past the time check's 4 s minimum
        Thread.sleep(4500);
        env.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return relationId.equals(UserInfo.getInstance().getUsingOrderRelationId());
            }
        });
    }

    /** A session the server no longer accepts, and no stored login to renew it: the user is logged out. */
    @Test
    public void refusedSessionWithoutStoredLoginLogsOut() throws Exception {
        // With no stored login, the service has nothing to renew the session with.
        LoginConfig.getInstance().clear();
        UserInfo.getInstance().setAccessToken("expired-token");
        startUpdateService(new Intent(env.app, UpdateService.class));
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfo.getInstance().isLoggedIn();
            }
        });
        // The logout also empties the access token.
        assertEquals("", UserInfo.getInstance().getAccessToken());
    }

    private void startUpdateService(Intent intent) {
        // create followed by startCommand with flags 0 and startId 1 starts the service as the
        // system would, with the given intent.
        update = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private void waitForSync(final String relationId) throws Exception {
        EngineTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // ensureSugarContext is called on every poll before the order table is queried.
                AccountHistoryDbHelper.ensureSugarContext();
                return PreferenceHelper.getBoolean(relationId)
                        && !UserAVLFlowDao.find(UserAVLFlowDao.class, "relationId = ?", relationId).isEmpty();
            }
        });
    }
}
