/*
 * Maps a currency code to the text shown before an amount, which is the code followed by a space.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CurrencyPrefixes {

    private static Map<String, String> map = new HashMap<>();

    static {
        map.put("EUR", "EUR ");
        map.put("GBP", "GBP ");
        map.put("CNY", "CNY ");
        map.put("HKD", "HKD ");
        map.put("USD", "USD ");
    }

    /**
     * The lookup is exact and case-sensitive, so "usd", null, empty or unknown codes all return ""
     * rather than null.
     */
    public static String getCurrencyPrefix(String currency) {
        String currecny = null;
        if (!TextUtils.isEmpty(currency)) {
            currecny = map.get(currency);
        }
        return currecny==null? "" : currecny;
    }
}
