package com.ixvonia.cloudsim.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.ui.myflowdata.PackageTestSupport;

/**
 * Test-side setup of the stand-in backend: a fresh phone account, logged in, that owns a package
 * bought from its balance with the welcome coupon (so nothing has to be paid). The app's own
 * classes then meet this state on the server.
 */
public class BackendAccount {

    public final String phone;
    public String customerId;
    public String token;

    private BackendAccount() {
        this.phone = "1390013" + (1000 + (int) (Math.random() * 9000));
    }

    /** Registers a new phone account with the SMS code the server generated and logs it in. */
    public static BackendAccount registerAndLogin() throws Exception {
        BackendAccount a = new BackendAccount();
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", a.phone);
        sms.addProperty("businessType", "1");
        a.call("bss/dsds/noauth/GetVerificationCodeFromDSDS", sms);
        JsonObject register = new JsonObject();
        register.addProperty("userCode", a.phone);
        register.addProperty("password", "pw-1");
        register.addProperty("registerType", "PHONE");
        register.addProperty("msgCode", BackendServer.current().lastSmsCode(a.phone));
        a.customerId = a.call("bss/dsds/noauth/RegisterDSDSUser", register)
                .getAsJsonObject("data").get("customerId").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("reqStr", "pw-1|" + a.phone + "|860000000000000|0");
        String[] answer = a.call("bss/dsds/noauth/MiUserLogin", login).get("data").getAsString().split("\\|");
        a.token = answer[1];
        return a;
    }

    /** Buys one package of the goods (priced 5.00: the 5-off welcome coupon pays it); returns its relation id. */
    public String buyWithCoupon(String goodsId) throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("currentPage", 1);
        query.addProperty("perPageCount", 20);
        String coupon = null;
        for (JsonElement e : call("bss/app/promotion/queryPromotionInst", query)
                .getAsJsonObject("data").getAsJsonArray("dataList")) {
            if ("P02".equals(e.getAsJsonObject().get("promotionMode").getAsString())) {
                coupon = e.getAsJsonObject().get("promotionCode").getAsString();
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", goodsId);
        item.addProperty("quantity", 1);
        JsonObject order = new JsonObject();
        order.add("orderItemVo", item);
        order.addProperty("payMethod", "ACCOUNT_AMOUNT");
        order.addProperty("promotionCode", coupon);
        String orderSN = call("bss/dsds/order/CreateDSDSOrder", order)
                .getAsJsonObject("data").get("orderSN").getAsString();
        JsonObject relations = new JsonObject();
        relations.addProperty("orderSN", orderSN);
        JsonArray packages = call("bss/dsds/order/QueryOrderRelationByOrderSN", relations).getAsJsonArray("data");
        return packages.get(0).getAsJsonObject().get("relationId").getAsString();
    }

    public void activate(String relationId) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("orderRelationId", relationId);
        call("bss/dsds/orderRelation/ActivePackage", req);
    }

    private JsonObject call(String path, JsonObject body) throws Exception {
        JsonObject reply = PackageTestSupport.post(path, token, body);
        if (!"00000000".equals(reply.get("resultCode").getAsString())) {
            throw new AssertionError(path + " refused: " + reply);
        }
        return reply;
    }
}
