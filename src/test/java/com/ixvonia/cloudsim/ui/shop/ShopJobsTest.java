/*
 * Drives the shop and payment flows end to end through real activities under Robolectric, against
 * a local backend server started once for the whole class. Each test gets a freshly registered and
 * logged-in user, so server state such as balances and orders starts empty per test while the
 * server itself persists. Network replies arrive on other threads, so tests poll with waitFor,
 * which pumps the main looper until a condition holds or 15 seconds pass. Shared helpers open the
 * goods detail from the local shop list, pay by balance through the payment dialog, top up
 * directly on the server and read back orders.
 */
package com.ixvonia.cloudsim.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;
import com.ixvonia.cloudsim.ui.personal.balance.PaymentDialog;
import com.ixvonia.cloudsim.ui.personal.balance.RechargeActivity;
import com.ixvonia.cloudsim.ui.shop.detail.GoodsDetailActivity;
import com.ixvonia.cloudsim.ui.shop.detail.RechargeResultActivity;
import com.ixvonia.cloudsim.ui.shop.detail.TradeDetailActivity;
import com.ixvonia.cloudsim.ui.shop.discount.DiscountActivity;
import com.ixvonia.cloudsim.ui.shop.global.GlobalFlowActivity;
import com.ixvonia.cloudsim.ui.shop.local.LocalFlowActivity;
import com.ixvonia.cloudsim.utils.BalanceFormatter;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.cloudsim.constant.MallConst;
import com.ixvonia.cloudsim.pay.ali.AliPay;
import com.ixvonia.cloudsim.pay.weixin.WeiXinPay;
import com.ixvonia.cloudsim.ui.goods.CreateDSDSOrderFb;
import com.ixvonia.cloudsim.ui.shop.localpackage.LocalPackageActivity;
import com.ixvonia.cloudsim.ui.shop.overseas.OverseasFlowActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaomi.mimobile.cloudsim.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The shop and payment jobs through their screens, against the stand-in backend (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Static so it keeps counting across test instances; each test then registers a distinct phone
     * number against the one shared server.
     */
    private static int phoneSeq = 0;
    /**
     * Set by logIn before every test; used as the user code and for server-side balance lookups.
     */
    private String phone;
    /**
     * Access token from the login reply; passed to every authenticated post so server queries see
     * this user's data.
     */
    private String token;

    @BeforeClass
    public static void startServer() throws Exception {
        PackageTestSupport.startServer();
    }

    @Before
    public void logIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Seven fixed digits plus a zero-padded counter give an eleven-digit number, e.g. the
        // first test gets 13900130001 and the second 13900130002.
        phone = "1390013" + String.format("%04d", ++phoneSeq);
        String password = PasswordEncoder.encode("abc12345");
        // Registration needs an SMS code, so one is requested first; the server records it, and
        // lastSmsCode reads it back for the next call.
        assertEquals("00000000", post("bss/dsds/noauth/GetVerificationCodeFromDSDS", null,
                "phone", phone, "nationNum", "86", "businessType", "1").get("resultCode").getAsString());
        assertEquals("00000000", post("bss/dsds/noauth/RegisterDSDSUser", null, "userCode", phone, "countryCode", "86",
                "registerType", "PHONE", "registerCountry", "CN", "password", password,
                "msgCode", BackendServer.current().lastSmsCode(phone)).get("resultCode").getAsString());
        // The login request packs password, phone and two zero fields with '|'; the reply's data
        // is also '|'-separated, with the user id first and the token second.
        String[] answer = post("bss/dsds/noauth/MiUserLogin", null, "reqStr", password + "|" + phone + "|0|0")
                .get("data").getAsString().split("\\|");
        token = answer[1];
        // The app reads the logged-in user from the UserInfo singleton, so filling it here lets
        // the activities make authenticated requests as this user.
        UserInfo user = UserInfo.getInstance();
        user.setUserId(answer[0]);
        user.setUserCode(phone);
        user.setUserName(phone);
        user.setAccessToken(token);
        user.setIso2Belong("CN");
        user.setMvnoCode("XiaoMi");
        user.setLoginState(true);
    }

    @Test
    public void localPackagesListTheServersOffers() throws Exception {
        // setup() runs the activity through create, start and resume, which triggers the offer
        // requests that the wait below polls for.
        final LocalFlowActivity shop = Robolectric.buildActivity(LocalFlowActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(shop, R.id.flow_data_recyclerView) > 0 && count(shop, R.id.flow_day_recyclerView) > 0;
            }
        });
        // rowName lays the list out first so its first row view exists; the names come from the
        // server's seeded offers.
        assertEquals("China 1 GB", rowName(shop, R.id.flow_data_recyclerView));
        assertEquals("China day pass", rowName(shop, R.id.flow_day_recyclerView));
    }

    @Test
    public void buyByBalanceLowersTheBalanceAndAddsThePackage() throws Exception {
        // Creates a top-up order and marks it paid on the server, so the balance rises without
        // going through the app's payment screens.
        topUpOnServer("R050");
        assertEquals(55.0, BackendServer.current().balance(phone), 0.001);

        GoodsDetailActivity detail = openGoodsDetail();
        payByBalance(detail);
        Intent result = waitForStart(detail);
        assertEquals(TradeDetailActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("EXTRA_ORDER_SUCCESS", false));
        // 55 before and 45 after means the balance purchase of "China 1 GB" took 10 off the
        // balance.
        assertEquals(45.0, BackendServer.current().balance(phone), 0.001);

        // Reads the user's available offers back from the server to prove the purchase was
        // recorded, not only shown.
        JsonArray mine = post("bss/dsds/orderRelation/QueryUserAvailableOfferListInfo", token, "currentPage", "1",
                "perPageCount", "50").getAsJsonObject("data").getAsJsonArray("dataList");
        assertEquals(1, mine.size());
        assertEquals("1001", mine.get(0).getAsJsonObject().get("goodsId").getAsString());

        // Opens the trade screen with the very intent the detail screen started, so it shows what
        // the app handed on.
        TradeDetailActivity trade = Robolectric.buildActivity(TradeDetailActivity.class, result).setup().get();
        assertEquals("China 1 GB", ((TextView) trade.findViewById(R.id.goods_name)).getText().toString());
    }

    @Test
    public void buyingWithTooLittleBalanceIsRefused() throws Exception {
        // The new user's balance is 0, so the balance payment cannot cover the package.
        GoodsDetailActivity detail = openGoodsDetail();
        payByBalance(detail);
        // The refusal is only visible as a toast, so the test polls for this exact text;
        // payByBalance reset the toasts beforehand so an old one cannot match.
        final String expected = detail.getString(R.string.shopping_amount_out);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Nothing was started, and the server shows no charge and no offer, so the refusal
        // happened before any order was placed.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals(0.0, BackendServer.current().balance(phone), 0.001);
        assertEquals(0, post("bss/dsds/orderRelation/QueryUserAvailableOfferListInfo", token, "currentPage", "1",
                "perPageCount", "50").getAsJsonObject("data").getAsJsonArray("dataList").size());
    }

    @Test
    public void rechargeByAlipayStaysUnpaid() throws Exception {
        // The recharge screen loads its amounts from the server; the test expects three of them in
        // the grid.
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = recharge.findViewById(R.id.recharge_balance_gridview);
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });
        GridView grid = recharge.findViewById(R.id.recharge_balance_gridview);
        // Runs pending layout work so the grid's child views exist and have positions before their
        // coordinates are read.
        idle();
        // a user's tap on the first amount's box, down and up at its centre, into the window
        View box = grid.getChildAt(0).findViewById(R.id.recharge_price);
        // Window coordinates are used because the touch events go to the decor view, which spans
        // the window.
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share the same point and are 50 ms apart, so the view system treats them as
        // a tap rather than a long press or a drag.
        recharge.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recharge.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The tap on an amount is expected to bring up the payment dialog.
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment instanceof PaymentDialog);
        // the chosen amount's box shows it chosen
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.recharge_price)).isChecked());
        // Picks the dialog's payment option and then confirms, which makes the app create an order
        // on the server.
        payment.findViewById(R.id.btn_pay_value).performClick();
        payment.findViewById(R.id.pay_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return orders().size() == 1;
            }
        });
        // the gateway never reports the payment: the order stays unpaid and the balance unchanged
        Thread.sleep(500);
        idle();
        final JsonObject order = orders().get(0).getAsJsonObject();
        // the trade number the app copies out of the order string for its payment report is the order's own
        final Field aliPay = RechargeActivity.class.getDeclaredField("aliPay");
        final Field tradeNo = AliPay.class.getDeclaredField("out_order");
        aliPay.setAccessible(true);
        tradeNo.setAccessible(true);
        // Polled rather than read once because the trade number is filled in asynchronously after
        // the order is created.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return order.get("orderSN").getAsString().equals(tradeNo.get(aliPay.get(recharge)));
            }
        });
        assertEquals("TOPUP", order.get("orderType").getAsString());
        assertEquals("ALIPAY", order.get("payMethod").getAsString());
        assertEquals("UNPAID", order.get("status").getAsString());
        assertEquals(0.0, BackendServer.current().balance(phone), 0.001);
        Intent next = shadowOf(recharge).peekNextStartedActivity();
        // A started RechargeResultActivity would mean the app treated the unpaid order as paid;
        // any other started screen is allowed.
        assertFalse(next != null && RechargeResultActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void theOtherShopListsShowTheServersOffers() throws Exception {
        // The overseas screen takes its country from the intent extras; without them it would not
        // know which offers to request.
        Intent japan = new Intent(RuntimeEnvironment.getApplication(), OverseasFlowActivity.class)
                .putExtra("EXTRA_COUNTRY_NAME", "Japan").putExtra("EXTRA_COUNTRY_CODE", "+81")
                .putExtra("EXTRA_COUNTRY_ISO2", "JP");
        // waitForOffers only needs one of the three lists to be non-empty, because a country may
        // offer only some kinds of package.
        waitForOffers(Robolectric.buildActivity(OverseasFlowActivity.class, japan).setup().get(),
                R.id.flow_day_recyclerView, R.id.flow_month_recyclerView, R.id.flow_data_recyclerView);
        waitForOffers(Robolectric.buildActivity(GlobalFlowActivity.class).setup().get(), R.id.global_recommend_recyclerView);
        waitForOffers(Robolectric.buildActivity(DiscountActivity.class).setup().get(), R.id.discount_recyclerView);
        // LocalPackageActivity filters by the category code passed under FILTER_LOCAK_PACKAGE; two
        // codes are tried, one per shop-tab button.
        Intent days = new Intent(RuntimeEnvironment.getApplication(), LocalPackageActivity.class)
                .putExtra(LocalPackageActivity.FILTER_LOCAK_PACKAGE, MallConst.CATEGORY_CODE_BTTC);
        waitForOffers(Robolectric.buildActivity(LocalPackageActivity.class, days).setup().get(), R.id.rv_local_package);
        // Monthly packages (the shop tab's button) asks for SWBY
        Intent months = new Intent(RuntimeEnvironment.getApplication(), LocalPackageActivity.class)
                .putExtra(LocalPackageActivity.FILTER_LOCAK_PACKAGE, MallConst.CATEGORY_CODE_SWBY);
        LocalPackageActivity monthly = Robolectric.buildActivity(LocalPackageActivity.class, months).setup().get();
        waitForOffers(monthly, R.id.rv_local_package);
        // Checks that the SWBY filter really reached the server query, by the first row's name.
        assertEquals("China month pass", rowName(monthly, R.id.rv_local_package));
    }

    @Test
    public void globalShopWithoutALocalCountryListShowsTheNoPackageTip() throws Exception {
        // SeedData is loaded by name and read through reflection; its static MVNO_PARAMS map is
        // the server's configuration and is changed in place.
        Field field = Class.forName("com.ixvonia.cloudsim.backend.SeedData").getDeclaredField("MVNO_PARAMS");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) field.get(null);
        // Removing LocalIso2List makes the server answer without a local country list, which is
        // the case under test.
        String countries = params.remove("LocalIso2List");
        try {
            final GlobalFlowActivity shop = Robolectric.buildActivity(GlobalFlowActivity.class).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ((TextView) shop.findViewById(R.id.tv_no_internet)).getText().length() > 0;
                }
            });
            assertEquals(shop.getString(R.string.no_flow_need_buy),
                    ((TextView) shop.findViewById(R.id.tv_no_internet)).getText().toString());
        } finally {
            // Restored in finally because the server and its seed data outlive this test; the
            // later tests would otherwise run without the list.
            params.put("LocalIso2List", countries);
        }
    }

    @Test
    public void pricesKeepTwoDecimalsWhereTheDeviceUsesADecimalComma() {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY uses a comma as the decimal separator, which is the case under test; the
        // old default is restored in finally so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The amount is in hundredths: 12999 becomes 129.99, written with the German comma as
            // "¥129,99".
            assertEquals("¥129,99", BalanceFormatter.formatBalance(12999, "CNY"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void wechatCallbackHandsTheResultToWeiXinPay() throws Exception {
        // A one-element array lets the anonymous callback record which method fired, because Java
        // lambdas and inner classes can only capture effectively final locals.
        final String[] got = new String[1];
        // WeiXinPay.callBack is static, so this replacement stays in place after the test unless
        // something else sets it.
        WeiXinPay.callBack = new WeiXinPay.Callback() {
            public void notInstalled() { got[0] = "notInstalled"; }
            public void notSupport() { got[0] = "notSupport"; }
            public void payOnCancel() { got[0] = "cancel"; }
            public void payOnFail() { got[0] = "fail"; }
            public void payOnSuccess(CreateDSDSOrderFb.DataBean order) { got[0] = "success"; }
        };
        PayResp resp = new PayResp();
        // The test expects this error code to reach the callback as a cancel.
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        // The response is also serialised into the launch intent so the entry activity starts as
        // it would from a real reply.
        resp.toBundle(bundle);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        // the SDK's handleIntent drops an intent that does not come from the WeChat app, so hand the reply on directly
        entry.onResp(resp);
        assertEquals("cancel", got[0]);
        // The entry activity is expected to close itself once it has passed the result on.
        assertTrue(entry.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Waits until the screen's lists together hold at least one offer. */
    private static void waitForOffers(final Activity activity, final int... ids) throws Exception {
        // Sums the item counts of all the given lists, so any single non-empty list ends the wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (int id : ids) {
                    n += count(activity, id);
                }
                return n > 0;
            }
        });
    }

    /** The package "China 1 GB" from the local shop's list, as the row opens it. */
    private GoodsDetailActivity openGoodsDetail() throws Exception {
        final LocalFlowActivity shop = Robolectric.buildActivity(LocalFlowActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(shop, R.id.flow_data_recyclerView) > 0;
            }
        });
        // list() inside row() measures and lays out the RecyclerView first; without the layout
        // pass it has no child views and the first row would be null.
        row(shop, R.id.flow_data_recyclerView).performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks on the shop
        // see only activities started after this one.
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
        // Lets the detail screen finish loading on the main thread before the caller taps its
        // buttons.
        idle();
        return detail;
    }

    /** Buy, then pick the balance in the payment dialog and pay. */
    private void payByBalance(GoodsDetailActivity detail) throws Exception {
        // Clears earlier toasts so the caller's toast checks can only match messages produced by
        // this payment.
        ShadowToast.reset();
        detail.findViewById(R.id.goods_pay).performClick();
        // The payment dialog appears asynchronously after the pay button, so the test polls for a
        // showing dialog that has the balance option.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.yue_pay_rl) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the balance row and only then pressing pay follows the order the dialog
        // expects.
        dialog.findViewById(R.id.yue_pay_rl).performClick();
        dialog.findViewById(R.id.btn_pay).performClick();
    }

    /**
     * Builds the same order JSON the app would send, with one item of the given goods id, and then
     * marks that order paid on the server.
     */
    private void topUpOnServer(String denomination) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("streamNo", "test");
        order.addProperty("orderType", "TOPUP");
        order.addProperty("payMethod", "ALIPAY");
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", denomination);
        item.addProperty("quantity", 1);
        order.add("orderItemVo", item);
        String orderSN = PackageTestSupport.post("bss/dsds/order/CreateDSDSOrder", token, order).getAsJsonObject("data").get("orderSN").getAsString();
        PackageTestSupport.markPaid(orderSN);
    }

    /**
     * Fetches up to 50 of the user's orders in one page; the tests never create more than a few.
     */
    private JsonArray orders() throws Exception {
        return post("bss/dsds/order/QueryDSDSOrderListInfo", token, "currentPage", "1", "perPageCount", "50")
                .getAsJsonObject("data").getAsJsonArray("dataList");
    }

    /**
     * Measures at 1080 wide exactly and at most 1920 high, then lays out in that box, so the
     * RecyclerView binds and attaches its visible rows.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Uses the adapter's count, not the child views, so it works without a layout pass; a missing
     * adapter counts as 0 because the data has not arrived yet.
     */
    private static int count(Activity activity, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(Activity activity, int id) {
        return list(activity, id).getChildAt(0);
    }

    private static String rowName(Activity activity, int id) {
        return ((TextView) row(activity, id).findViewById(R.id.goods_name)).getText().toString();
    }

    private static void idle() {
        // Runs every task now due on the paused main looper, including callbacks posted by network
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds; at 20 ms per round that is at most about 750 checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // The latest toast is put in the failure message because the app reports server errors
        // through toasts.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static Intent waitForStart(final Activity activity) throws Exception {
        // Peeks so the intent is not consumed while polling, then takes it with
        // getNextStartedActivity.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JsonObject post(String path, String token, String... keyValues) throws Exception {
        // The key/value strings are turned into a request body by PackageTestSupport.body; a null
        // token is passed for the noauth paths.
        return PackageTestSupport.post(path, token, PackageTestSupport.body(keyValues));
    }
}
