/*
 * Helpers shared by the package, history and coupon Robolectric tests. startServer must run first,
 * because almost everything here talks to BackendServer.current(). loginNewAccount fills the phone
 * and token fields, which buy, packages and packageOf need, so it must run before them. UI steps
 * (tapDialog, waitForText, waitForToast and the engine binding) all rest on waitFor, which
 * advances the main looper in 100 ms steps while polling a condition. Backend calls go over HTTP
 * through post, except markPaid, which reaches the server's private backend object by reflection.
 */
package com.ixvonia.cloudsim.ui.myflowdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.config.UcConfig;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.service.simservice.SimManager;
import com.ixvonia.cloudsim.ui.commonservice.CommonServiceActivity;
import com.ixvonia.cloudsim.ui.login.LoginActivity;
import com.ixvonia.cloudsim.utils.CryptoUtils;
import com.ixvonia.cloudsim.utils.PasswordEncoder;
import com.ixvonia.refact.access.ui.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared steps of the my-packages, history and coupon tests: the stand-in backend, an account that
 * logs in through the login screen, buying on the backend (a gateway payment marked paid by test
 * code), and the service menu that leads to the screens.
 */
public class PackageTestSupport {

    /**
     * Set by startServer. The rest of the class reads the base URL from BackendServer.current()
     * instead.
     */
    private static String serverUrl;
    /**
     * Static, so phone numbers stay distinct across all test instances in the JVM. It is
     * incremented before use, so the first number ends in 0001.
     */
    private static int phoneSeq = 0;

    public String phone;
    public String token;

    /** The stand-in backend, one per test JVM (the app's server settings outlive a test class), with the app pointed at it; returns its base URL. */
    public static String startServer() throws Exception {
        // A server already running in this JVM is reused, so a later test class keeps the URL the
        // app has already been given.
        serverUrl = BackendServer.current() != null ? BackendServer.current().getBaseUrl() : BackendServer.start(0);
        System.setProperty(UcConfig.SERVER_SETTING, serverUrl);
        // The app reads its server URL and the server's public key from these system properties.
        System.setProperty(CryptoUtils.PUBLIC_KEY_SETTING, BackendServer.current().publicKeyBase64());
        return serverUrl;
    }

    /** A new account, logged in through the login screen. */
    public void loginNewAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the login screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // For example, the first call gives 13900240001. The suffix is padded to four digits and
        // would only grow longer after 9999 accounts.
        phone = "1390024" + String.format("%04d", ++phoneSeq);
        JsonObject sms = post("bss/dsds/noauth/GetVerificationCodeFromDSDS", null, body("phone", phone, "nationNum", "86", "businessType", "1"));
        assertEquals("00000000", sms.get("resultCode").getAsString());
        // The SMS code is taken from the server after the request above, so registration uses the
        // code just issued for this phone.
        JsonObject reg = post("bss/dsds/noauth/RegisterDSDSUser", null, body("userCode", phone, "countryCode", "86", "registerType", "PHONE",
                "password", PasswordEncoder.encode("abc12345"), "msgCode", BackendServer.current().lastSmsCode(phone)));
        assertEquals("00000000", reg.get("resultCode").getAsString());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work the login screen posted during setup before its fields are filled in.
        idle();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.passwd_et)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        // Successful login is detected by the screen starting another activity.
        // peekNextStartedActivity does not consume that intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // Login stores the token in the UserInfo singleton, and backend calls made by test code
        // reuse it.
        token = UserInfo.getInstance().getAccessToken();
        assertNotNull(token);
    }

    /** Binds the engine stand-in as SimManager binds it, so soft SIM downloads can run. */
    public static void bindEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears engine state held by CoreService, so soft SIM downloads from an earlier test do
        // not remain.
        CoreService.resetEngine();
        // SimManager is a singleton that outlives each test's application, so its context is
        // replaced with the current one before it binds.
        setField(SimManager.getInstance(), "mContext", app);
        IBinder engine = Robolectric.buildService(CoreService.class).create().get().onBind(new Intent());
        // Robolectric hands this binder to any bindService call for that component, which is how
        // SimManager reaches the engine.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.ixvonia.refact.access.ui.CoreService"), engine);
        // Clearing the field first makes the wait below succeed only once a new connection has set
        // it.
        SimManager.getInstance().accessService = null;
        SimManager.getInstance().bindCoreService();
        // The connection callback is delivered on the main looper, which waitFor advances.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SimManager.getInstance().accessService != null;
            }
        });
    }

    /** Buys goods on the backend with a gateway payment, which test code then reports as paid. */
    public String buy(String goodsId, String promotionCode) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", goodsId);
        item.addProperty("quantity", 1);
        // The goods item is nested under orderItemVo; the other fields are plain strings made by
        // body.
        JsonObject req = body("orderType", "BUYPKG", "payMethod", "ALIPAY");
        req.add("orderItemVo", item);
        // Without a promotion code the property is left out entirely, not sent as null.
        if (promotionCode != null) {
            req.addProperty("promotionCode", promotionCode);
        }
        JsonObject order = post("bss/dsds/order/CreateDSDSOrder", token, req);
        assertEquals("00000000", order.get("resultCode").getAsString());
        String orderSN = order.getAsJsonObject("data").get("orderSN").getAsString();
        // The order is completed before returning, so its packages already exist when the caller
        // looks them up.
        markPaid(orderSN);
        return orderSN;
    }

    /**
     * Test code only: the payment gateway reports the order paid, so the backend completes it
     * (creates its packages). The stand-in itself never takes a payment.
     */
    public static void markPaid(String orderSN) throws Exception {
        // Reflection reaches the server's private backend field, its order lookup by serial number
        // and its complete method.
        Field f = BackendServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        Object backend = f.get(BackendServer.current());
        Method order = backend.getClass().getDeclaredMethod("order", String.class);
        order.setAccessible(true);
        // Lookup and completion happen under the backend object's monitor, so other code that
        // synchronizes on it cannot interleave between them.
        synchronized (backend) {
            Object o = order.invoke(backend, orderSN);
            // getDeclaredMethod matches the parameter type exactly, so it relies on the runtime
            // class of the looked-up order.
            Method complete = backend.getClass().getDeclaredMethod("complete", o.getClass());
            complete.setAccessible(true);
            complete.invoke(backend, o);
        }
    }

    /** The account's package records on the backend (available or unavailable list). */
    public JsonArray packages(boolean available) throws Exception {
        // Only the first page of up to 50 records is read.
        JsonObject r = post(available ? "bss/dsds/orderRelation/QueryUserAvailableOfferListInfo"
                : "bss/dsds/orderRelation/QueryUserUnavailableOfferListInfo", token, body("currentPage", "1", "perPageCount", "50"));
        return r.getAsJsonObject("data").getAsJsonArray("dataList");
    }

    public JsonObject packageOf(String orderSN) throws Exception {
        // The available list is searched before the unavailable one, so a record is found
        // whichever list holds it. If neither holds it, an AssertionError ends the test.
        for (boolean available : new boolean[]{true, false}) {
            for (JsonElement e : packages(available)) {
                if (orderSN.equals(e.getAsJsonObject().get("orderId").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no package for order " + orderSN);
    }

    /** Opens the service menu, taps the row and starts the screen the row asks for. */
    public static <T extends Activity> T openFromServiceMenu(int rowId, Class<T> screen) throws Exception {
        // Each call builds a new menu activity and runs its posted work before the row is tapped.
        CommonServiceActivity menu = Robolectric.buildActivity(CommonServiceActivity.class).setup().get();
        idle();
        menu.findViewById(rowId).performClick();
        // getNextStartedActivity consumes the intent, so a later call will not see it again.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume until it is visible, and
        // idle() then runs whatever it posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the OK (or, with ok false, the cancel) button of the dialog on top. */
    public static void tapDialog(boolean ok) throws Exception {
        // The wait accepts only a showing dialog that contains the OK button id, so a dialog of
        // another layout on top keeps it waiting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.dialog_qa_tv_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.dialog_qa_tv_ok : R.id.dialog_qa_tv_cancel).performClick();
        idle();
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // The search is depth-first and takes the view itself before its children. isShown
        // excludes views that are hidden or have a hidden ancestor, and the text must match
        // exactly.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * After the wait succeeds, the same search runs once more to return the matching view.
     */
    public static View waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return findText(activity.getWindow().getDecorView(), text) != null;
                }
            });
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            texts(activity.getWindow().getDecorView(), shown);
            // On timeout, the message lists every visible text, for example "\"China 1 GB\" not
            // shown; the screen shows: [My packages] [Activate]".
            throw new AssertionError("\"" + text + "\" not shown; the screen shows:" + shown, e);
        }
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static void texts(View root, StringBuilder out) {
        // Empty texts are skipped so the failure message lists only visible content.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.append(" [").append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Runs only the tasks already due on the main looper, without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (requests run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of real time. Each round advances looper time by 100 ms, then
        // sleeps 20 ms of real time so network threads can progress. A condition that never holds
        // ends in an AssertionError quoting the latest toast.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static JsonObject body(String... keyValues) {
        JsonObject body = new JsonObject();
        // Every body carries streamNo "test". Arguments are read as key-value pairs, so
        // body("orderId", "X") gives {"streamNo":"test","orderId":"X"}, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        body.addProperty("streamNo", "test");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    public static JsonObject post(String path, String token, JsonObject body) throws Exception {
        // The token travels as the access_token query parameter, and a null token sends no
        // parameter at all.
        String url = BackendServer.current().getBaseUrl() + path + (token == null ? "" : "?access_token=" + token);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // HttpURLConnection throws from getInputStream when the server answers with an error
        // status, so such answers fail the test instead of being parsed.
        return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
    }

    /** A page of the stand-in backend (as the app's web views load it): its text, once it answered 200. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion message, so a failing status names the page.
        assertEquals(url, 200, c.getResponseCode());
        return read(c.getInputStream());
    }

    /**
     * The bridge calls of a page's buttons, as dsbridge.js makes them: {method, argument JSON} of
     * each onclick='_dsbridge.call("method", JSON.stringify({data: arg}))'.
     */
    public static List<String[]> bridgeCalls(String html) {
        List<String[]> calls = new ArrayList<String[]>();
        // Group 1 is the method name. Group 2 matches lazily up to the first "}))'". For example,
        // onclick='_dsbridge.call("buy", JSON.stringify({data: {id: 1}}))' yields {"buy",
        // "{\"data\":{id: 1}}"}.
        Matcher m = Pattern.compile("_dsbridge\\.call\\(\"(\\w+)\", JSON\\.stringify\\(\\{data: (.*?)\\}\\)\\)'").matcher(html);
        while (m.find()) {
            // &amp; is decoded after &#39;, so "&amp;#39;" ends up as "&#39;" and is not decoded
            // twice.
            calls.add(new String[]{m.group(1), "{\"data\":" + m.group(2).replace("&#39;", "'").replace("&amp;", "&") + "}"});
        }
        return calls;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
        // loop ends only at end of stream.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
