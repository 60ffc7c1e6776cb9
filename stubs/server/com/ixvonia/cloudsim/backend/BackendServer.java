// Stand-in backend: a small local HTTP server that replaces the operator's backend for tests and local runs.
package com.ixvonia.cloudsim.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in for the operator's backend: answers every endpoint of http/ApiService (and the
 * password-reset, password-change, package-top, order-list and upgrade endpoints that only
 * http/IServiceApi declares) on the loopback interface. Paths are matched on their end, so the
 * payment and upgrade base URLs may carry a path prefix of their own. It also serves the web pages
 * the app opens beside its web-view base and the update download.
 *
 * Start it with {@code main} (port from the first argument, 0 = any free port; prints the base
 * URL, then the public key) or in-process with {@link #start(int)}. No SMS or mail is sent and no
 * payment is taken: the test-side accessors below give tests the codes a user would receive.
 */
public class BackendServer {

    interface Route {
        JsonObject handle(JsonObject body, String token);
    }

    private static BackendServer current;

    private final Backend backend = new Backend();
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final boolean verbose;

    private BackendServer(int port, boolean verbose) throws IOException {
        this.verbose = verbose;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        backend.setBaseUrl(baseUrl);
        register();
        http.start();
    }

    /** Starts a server (port 0 = any free port) and returns its base URL, ending in "/". */
    public static synchronized String start(int port) throws IOException {
        current = new BackendServer(port, false);
        return current.baseUrl;
    }

    /** The server started last by {@link #start(int)}. */
    public static synchronized BackendServer current() {
        return current;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        current = new BackendServer(port, true);
        System.out.println(current.baseUrl);
        // The app reads a login answer with this key when given it as -Dcloudsim.server.publicKey.
        System.out.println("publicKey=" + current.publicKeyBase64());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ test-side accessors

    /** The SMS code last "sent" to this phone number (none is really sent). */
    public String lastSmsCode(String phone) {
        return backend.lastSmsCode(phone);
    }

    /** The text shown in the picture of this picture code. */
    public String picCode(String randomId) {
        return backend.picCode(randomId);
    }

    /** The kind of the last mail "sent" to this address ("activation", "reset-password"), or null. */
    public String lastMail(String userCode) {
        return backend.lastMail(userCode);
    }

    /** The stand-in's own RSA public key (X.509, Base64), with which a login reqStr can be read. */
    public String publicKeyBase64() {
        return backend.publicKeyBase64();
    }

    public double balance(String userCode) {
        return backend.balance(userCode);
    }

    public List<JsonObject> feedback() {
        return backend.feedback();
    }

    public List<JsonObject> pushRegistrations() {
        return backend.pushRegistrations();
    }

    /** For test code only: data used by a package, as the SIM side would report it. */
    public void recordUsage(String relationId, long bytes) {
        backend.recordUsage(relationId, bytes);
    }

    // ------------------------------------------------------------------ routing

    private void register() {
        final Backend b = backend;
        // accounts and codes
        routes.put("bss/dsds/noauth/VerifyUserCode", (q, t) -> b.verifyUserCode(q));
        routes.put("bss/dsds/noauth/GetPicRandomCode", (q, t) -> b.getPicRandomCode(q));
        routes.put("bss/dsds/noauth/VerifyPicRandomCode", (q, t) -> b.verifyPicRandomCode(q));
        routes.put("bss/dsds/noauth/GetVerificationCodeFromDSDS", (q, t) -> b.sendSmsCode(q));
        routes.put("bss/dsds/noauth/RegisterDSDSUser", (q, t) -> b.register(q));
        routes.put("bss/dsds/noauth/MiUserLogin", (q, t) -> b.login(q));
        routes.put("bss/dsds/noauth/ResetPWDFromDSDS", (q, t) -> b.resetPassword(q));
        routes.put("bss/dsds/noauth/SendResetPasswordMail", (q, t) -> b.sendResetPasswordMail(q));
        routes.put("bss/dsds/noauth/SendActivationMail", (q, t) -> b.sendActivationMail(q));
        routes.put("bss/dsds/user/UpdatePWDFromDSDS", b::updatePassword);
        routes.put("bss/dsds/user/QueryDSDSUserInfo", b::queryUserInfo);
        routes.put("bss/dsds/user/UpdateDSDSUserInfo", b::updateUserInfo);
        routes.put("bss/dsds/user/UpdateBasePayFlagForDSDS", b::updateBasePay);
        // catalogue
        routes.put("bss/dsds/noauth/QueryCountyListInfo", (q, t) -> b.countries(q));
        routes.put("bss/dsds/noauth/queryEnterpriseConfigList", (q, t) -> b.enterpriseConfig(q));
        routes.put("bss/app/noauth/QueryRateList", (q, t) -> b.rateList(q));
        routes.put("bss/app/noauth/QueryMvnoParamInfo", (q, t) -> b.mvnoParam(q));
        routes.put("bss/dsds/noauth/QueryDSDSOfferListInfo", (q, t) -> b.offerList(q));
        routes.put("bss/dsds/noauth/QueryRecommendOfferList", (q, t) -> b.recommendOffers(q));
        routes.put("bss/dsds/goods/QueryDenominationInfo", b::denominations);
        // orders and payment
        routes.put("bss/dsds/order/CreateDSDSOrder", b::createOrder);
        routes.put("alipay/GetAlipayCredential", b::alipayCredential);
        routes.put("weixin/GetWeixinCredential", b::weixinCredential);
        routes.put("paypal/GetPaypalCurrencyType", b::paypalCurrency);
        routes.put("paypal/GetPaypalCredential", b::paypalCredential);
        routes.put("paypal/approve", (q, t) -> b.paypalApprove(q));
        routes.put("webmps/sgpayment/payment/gateway", b::paymentReport);
        routes.put("bss/dsds/order/QueryOrderRelationByOrderSN", b::orderRelations);
        routes.put("bss/dsds/order/QueryDSDSOrderListInfo", b::orderList);
        routes.put("bss/app/order/QueryOrderList", b::orderList);
        // packages
        routes.put("bss/dsds/orderRelation/QueryUserAvailableOfferListInfo", (q, t) -> b.availablePackages(q, t, true));
        routes.put("bss/dsds/orderRelation/QueryUserUnavailableOfferListInfo", (q, t) -> b.availablePackages(q, t, false));
        routes.put("bss/dsds/orderRelation/ActivePackage", b::activatePackage);
        routes.put("bss/dsds/orderRelation/TopUserPackageInst", b::topPackage);
        routes.put("bss/dsds/order/UnsubscribePkgByOrderId", b::unsubscribe);
        routes.put("bss/dsds/orderRelation/QueryUsingGoodsInfo", b::usingGoods);
        routes.put("bss/dsds/user/QueryFlowHistoryFromDSDS", b::flowHistory);
        routes.put("webmps/marketing/queryChangeStatus", (q, t) -> b.changeNetStatus(q));
        // promotions
        routes.put("bss/app/promotion/queryCustPromotionByGoods", b::custPromotionByGoods);
        routes.put("bss/app/order/PreCalcOrder", b::preCalcOrder);
        routes.put("bss/app/promotion/queryPromotionInst", b::promotionInst);
        routes.put("activity/coupon/checkUserOffer", (q, t) -> b.checkUserOffer(q));
        // marketing and support
        routes.put("webmps/marketing/banner/queryAll", (q, t) -> b.banners(q));
        routes.put("webmps/marketing/miPush/add", (q, t) -> b.addPush(q));
        routes.put("webmps/marketing/miPushNoAuth/add", (q, t) -> b.addPush(q));
        routes.put("webmps/user/checkVersionUpdate", (q, t) -> b.version(q));
        routes.put("VersionCheck", (q, t) -> b.version(q));
        routes.put("VersionDescribe", (q, t) -> b.version(q));
        routes.put("bss/dsds/noauth/addFeedbackInfo", (q, t) -> b.addFeedback(q));
    }

    private Route route(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        Route r = routes.get(p);
        if (r != null) {
            return r;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (p.endsWith("/" + e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/coupon")) {
            // the coupon pop-up page: its button calls the page's JS interface as the app expects
            send(exchange, 200, "text/html;charset=UTF-8", ("<html><body><p>You have coupons to use.</p>"
                    + "<button onclick=\"test.getCoupon(true)\">Get</button>"
                    + "<button onclick=\"test.closeDialog()\">Close</button></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String page = page(path, query);
        if (page != null) {
            send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith("/download/cloudsim.apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", apk());
            return;
        }
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject body = new JsonObject();
        if (!text.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
        }
        // GET requests (the upgrade checks) carry their fields in the query string.
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!body.has(e.getKey())) {
                body.addProperty(e.getKey(), e.getValue());
            }
        }
        Route r = route(path);
        int status = 200;
        JsonObject reply;
        if (r == null) {
            status = 404;
            reply = Backend.reply(body, "110404", "No such endpoint: " + path);
        } else {
            try {
                reply = r.handle(body, query.get("access_token"));
            } catch (Backend.Refused refused) {
                reply = Backend.reply(body, refused.code, refused.getMessage());
            } catch (RuntimeException e) {
                reply = Backend.reply(body, Backend.BAD_REQUEST, String.valueOf(e));
            }
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + reply.get("resultCode"));
        }
        send(exchange, status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Heading and paragraph of the pages beside the web-view base (NormalConst); the help centre pages add their links. */
    private static final String[][] TEXT_PAGES = {
            {"html/help_center_en.html", "Help centre", "Questions about data packages, connecting abroad and payment: pick a topic below."},
            {"html/help_center_zh_cn.html", "帮助中心", "关于流量套餐、境外上网和支付的问题：请选择下面的主题。"},
            {"html/privacy_policy_en.html", "Privacy policy", "The account, its orders and its data usage are kept to run the service and are shared with no one."},
            {"html/privacy_policy_zh_cn.html", "隐私政策", "账号、订单和流量使用记录只用于提供本服务，不与任何人分享。"},
            {"user_treaty_en.html", "User agreement", "Data packages are used within their countries and period; unused packages that were never activated can be unsubscribed."},
            {"user_treaty_zh_cn.html", "用户协议", "流量套餐在其国家和有效期内使用；从未激活的套餐可以退订。"},
            {"user_treaty_zh_tw.html", "用戶協議", "流量套餐在其國家和有效期內使用；從未啟用的套餐可以退訂。"}};

    /** The native pages HelpCenterActivity.jumpToNativePage routes: name, English and Chinese label. */
    private static final String[][] HELP_LINKS = {
            {"toMyFlow", "My packages", "我的套餐"}, {"toRecharge", "Top up", "充值"},
            {"buyHistory", "Order history", "订单记录"}, {"toFeedback", "Feedback", "意见反馈"},
            {"toContactUsActivity", "Contact us", "联系我们"}, {"toSettings", "Settings", "设置"},
            {"helpExplain", "Help centre", "帮助中心"}, {"toChoseNet", "Choose the network", "选择网络"},
            {"toOptimizationActivity", "Network optimisation", "网络优化"}, {"gotoChat", "Chat with us", "在线客服"},
            {"toAppUp", "Update the app", "升级应用"}};

    /**
     * The web pages the app opens, written as the coupon page is; null for other paths. Links call
     * the page's DSBridge as dsbridge.js does: _dsbridge.call(method, JSON.stringify({data: arg})).
     */
    private String page(String path, Map<String, String> query) {
        if (path.endsWith("/Nhome")) {
            return homePage(baseUrl + path.substring(1, path.lastIndexOf('/') + 1), query.get("gd"));
        }
        for (String[] p : TEXT_PAGES) {
            if (path.endsWith("/" + p[0])) {
                StringBuilder html = new StringBuilder("<h1>" + p[1] + "</h1><p>" + p[2] + "</p>");
                if (p[0].startsWith("html/help_center")) {
                    for (String[] link : HELP_LINKS) {
                        html.append(bridgeButton("jumpToNativePage", "\"" + link[0] + "\"", p[0].endsWith("_en.html") ? link[1] : link[2]));
                    }
                }
                return "<html><head><meta charset=\"UTF-8\"><title>" + p[1] + "</title></head><body>" + html + "</body></html>";
            }
        }
        return null;
    }

    /**
     * The H5 home page: the backend's offers (the deep link's goods "gd" first), each opening its
     * goods detail, then the other calls of the app's JsBridge that the home screen handles.
     */
    private String homePage(String dir, String goodsId) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Cloud SIM</title></head><body><h1>Data packages</h1>");
        List<SeedData.Goods> goods = new ArrayList<SeedData.Goods>(SeedData.GOODS);
        SeedData.Goods linked = SeedData.goods(goodsId);
        if (linked != null) {
            goods.remove(linked);
            goods.add(0, linked);
        }
        for (SeedData.Goods g : goods) {
            html.append(bridgeButton("jumpToGoodsDetailPage", g.toOffer().toString(),
                    g.goodsName + " " + g.price + " " + SeedData.CURRENCY));
        }
        html.append(bridgeButton("jumpToNativePage", "\"toMyFlow\"", "My packages"))
                .append(bridgeButton("jumpToNativePage", "\"toRecharge\"", "Top up"))
                .append(bridgeButton("jumpToNativePage", "\"buyHistory\"", "Order history"))
                .append(bridgeButton("jumpToNativePage", "\"toFeedback\"", "Feedback"))
                .append(bridgeButton("jumpToNativePage", "\"toSettings\"", "Settings"))
                .append(bridgeButton("jumpToDialog", "\"One package serves every country it lists.\"", "How packages work"))
                .append(bridgeButton("jumpToUrl", "\"" + dir + "html/help_center_en.html\"", "Help centre"))
                .append(bridgeButton("openDialog", "{\"url\":\"" + dir + "coupon\"}", "Coupons"));
        return html.append("</body></html>").toString();
    }

    /** A button calling the bridge method with this argument (a JSON value). */
    private static String bridgeButton(String method, String json, String label) {
        String call = "_dsbridge.call(\"" + method + "\", JSON.stringify({data: " + json + "}))";
        return "<p><button onclick='" + call.replace("&", "&amp;").replace("'", "&#39;") + "'>" + label + "</button></p>";
    }

    /** The update download: a small zip, as an APK is, naming the version announced. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("stand-in.txt"));
        zip.write(("Cloud SIM " + SeedData.latestVersionName()).getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
