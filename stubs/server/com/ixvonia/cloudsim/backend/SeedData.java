// Stand-in backend: seed data (countries, goods, top-up amounts, banners, versions) of the local replacement server.
package com.ixvonia.cloudsim.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The small catalogue the stand-in backend starts with. These are data, read by the rules in
 * {@link Backend}; nothing here is an answer by itself.
 */
final class SeedData {

    static final String CURRENCY = "CNY";
    static final String MVNO_CODE = "XiaoMi";
    static final String ORG_CODE = "XM";
    static final long MB = 1024L * 1024L;

    /** A sellable data package. price is in currency units; period is in periodUnit (DAY). */
    static final class Goods {
        final String goodsId, goodsCode, goodsName, categoryCode, goodsType;
        final double price;
        final long flowByte;
        final int periodDays;
        final List<String> iso2List, mccList;
        final boolean recommended;

        Goods(String goodsId, String goodsName, String categoryCode, double price, long flowByte, int periodDays,
              List<String> iso2List, List<String> mccList, boolean recommended) {
            this.goodsId = goodsId;
            this.goodsCode = "GC" + goodsId;
            this.goodsName = goodsName;
            this.categoryCode = categoryCode;
            this.goodsType = "PKAG";
            this.price = price;
            this.flowByte = flowByte;
            this.periodDays = periodDays;
            this.iso2List = iso2List;
            this.mccList = mccList;
            this.recommended = recommended;
        }

        /** true for day and month packages, which the server refuses to activate twice with 01040107. */
        boolean isTimePackage() {
            return "BTTC".equals(categoryCode) || "BYTC".equals(categoryCode) || "SWBY".equals(categoryCode);
        }

        JsonObject attrMap() {
            JsonObject a = new JsonObject();
            a.addProperty("pkDesc", goodsName + ": " + (flowByte / MB) + " MB in " + periodDays + " day(s)");
            a.addProperty("title", goodsName);
            a.addProperty("simCardType", "3");
            a.addProperty("flowSize", String.valueOf(flowByte));
            a.addProperty("pkType", categoryCode);
            a.addProperty("timeZone", "GMT+08:00");
            a.addProperty("period", String.valueOf(periodDays));
            a.addProperty("expType", "DAY");
            a.addProperty("activeDeadline", "180");
            a.addProperty("effType", "MANUAL");
            a.addProperty("activeType", "MANUAL");
            a.addProperty("cancelFlag", "Y");
            a.addProperty("softsimFlag", "Y");
            a.addProperty("infiniFlag", "N");
            a.addProperty("remark", "");
            return a;
        }

        JsonObject toOffer() {
            JsonObject o = new JsonObject();
            o.addProperty("goodsId", goodsId);
            o.addProperty("goodsCode", goodsCode);
            o.addProperty("goodsName", goodsName);
            o.addProperty("goodsPrice", Backend.fen(price));
            o.addProperty("mccFlag", "WHITE");
            o.addProperty("createTime", 1700000000000L);
            o.addProperty("flowByte", (double) flowByte / MB);
            o.addProperty("period", String.valueOf(periodDays));
            o.addProperty("periodUnit", "DAY");
            o.addProperty("currencyType", CURRENCY);
            o.addProperty("categoryCode", categoryCode);
            o.addProperty("goodsType", goodsType);
            o.add("attrMap", attrMap());
            o.add("mccList", strings(mccList));
            o.add("iso2List", strings(iso2List));
            return o;
        }
    }

    /** A top-up amount: pay goodsPrice, get goodsPrice + giveAmount on the balance. */
    static final class Denomination {
        final String goodsId, goodsName;
        final double goodsPrice, giveAmount;

        Denomination(String goodsId, String goodsName, double goodsPrice, double giveAmount) {
            this.goodsId = goodsId;
            this.goodsName = goodsName;
            this.goodsPrice = goodsPrice;
            this.giveAmount = giveAmount;
        }
    }

    /** Country: name, ISO2, dialling code and mobile country codes. */
    static final class Country {
        final String name, iso2, regionCode;
        final List<String> mcc;

        Country(String name, String iso2, String regionCode, String... mcc) {
            this.name = name;
            this.iso2 = iso2;
            this.regionCode = regionCode;
            this.mcc = Arrays.asList(mcc);
        }
    }

    static final List<Country> COUNTRIES = Arrays.asList(
            new Country("China", "CN", "+86", "460"),
            new Country("Hong Kong", "HK", "+852", "454"),
            new Country("Japan", "JP", "+81", "440", "441"),
            new Country("Korea", "KR", "+82", "450"),
            new Country("Thailand", "TH", "+66", "520"),
            new Country("Singapore", "SG", "+65", "525"),
            new Country("United States", "US", "+1", "310", "311"),
            new Country("United Kingdom", "GB", "+44", "234"),
            new Country("France", "FR", "+33", "208"),
            new Country("Germany", "DE", "+49", "262"));

    static final List<Goods> GOODS = Arrays.asList(
            new Goods("1001", "China 1 GB", "LLTC", 10.0, 1024 * MB, 30, list("CN"), list("460"), true),
            new Goods("1002", "China day pass", "BTTC", 5.0, 500 * MB, 1, list("CN"), list("460"), false),
            new Goods("1003", "China month pass", "SWBY", 60.0, 10240 * MB, 30, list("CN"), list("460"), false),
            new Goods("2001", "Japan 3 days", "BTTC", 25.0, 1024 * MB, 3, list("JP"), list("440", "441"), true),
            new Goods("2002", "Korea 3 days", "BTTC", 25.0, 1024 * MB, 3, list("KR"), list("450"), true),
            new Goods("2003", "Asia 5 GB", "LLTC", 68.0, 5120 * MB, 15, list("HK", "JP", "KR", "TH", "SG"),
                    list("454", "440", "441", "450", "520", "525"), true),
            new Goods("3001", "Europe 7 days", "BTTC", 99.0, 3072 * MB, 7, list("GB", "FR", "DE"), list("234", "208", "262"), true),
            new Goods("3002", "United States 2 GB", "LLTC", 79.0, 2048 * MB, 15, list("US"), list("310", "311"), true),
            new Goods("9001", "Weekend promotion", "CXTC", 1.0, 100 * MB, 2, list("CN"), list("460"), true));

    static final List<Denomination> DENOMINATIONS = Arrays.asList(
            new Denomination("R010", "Top up 10", 10.0, 0.0),
            new Denomination("R050", "Top up 50", 50.0, 5.0),
            new Denomination("R100", "Top up 100", 100.0, 15.0));

    /** MVNO parameters, read by QueryMvnoParamInfo with paramCode. */
    static final Map<String, String> MVNO_PARAMS = new LinkedHashMap<String, String>();

    static {
        MVNO_PARAMS.put("LocalIso2List", "CN");
        MVNO_PARAMS.put("NoAutoStartIso2List", "CN");
        MVNO_PARAMS.put("LocalRemainingFlow", "100");
        MVNO_PARAMS.put("LocalBalance", "5");
    }

    /** Home banners: title, image and link. */
    static JsonArray banners() {
        JsonArray a = new JsonArray();
        String[][] rows = {
                {"1", "Travel data for Asia", "toMyFlow"},
                {"2", "Europe week pass", "toRecharge"}};
        for (String[] r : rows) {
            JsonObject b = new JsonObject();
            b.addProperty("id", r[0]);
            b.addProperty("title", r[1]);
            b.addProperty("imageUrl", "banner/" + r[0] + ".png");
            b.addProperty("linkUrl", r[2]);
            a.add(b);
        }
        return a;
    }

    /**
     * Latest app version known to the stand-in: the setting cloudsim.server.latestVersionCode
     * (default 1, the app's own), named "N.0".
     */
    static final String LATEST_VERSION_SETTING = "cloudsim.server.latestVersionCode";

    static int latestVersionCode() {
        return Integer.getInteger(LATEST_VERSION_SETTING, 1);
    }

    static String latestVersionName() {
        return latestVersionCode() + ".0";
    }

    static Goods goods(String goodsId) {
        for (Goods g : GOODS) {
            if (g.goodsId.equals(goodsId) || g.goodsCode.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    static Denomination denomination(String goodsId) {
        for (Denomination d : DENOMINATIONS) {
            if (d.goodsId.equals(goodsId)) {
                return d;
            }
        }
        return null;
    }

    static Country countryByIso2(String iso2) {
        for (Country c : COUNTRIES) {
            if (c.iso2.equalsIgnoreCase(iso2)) {
                return c;
            }
        }
        return null;
    }

    static List<String> list(String... s) {
        return new ArrayList<String>(Arrays.asList(s));
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    private SeedData() {
    }
}
