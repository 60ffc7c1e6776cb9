/*
 * Small string checks: a digits-only test, a currency lookup in PayConst.currencyMap, and
 * case-insensitive containment.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import com.ixvonia.cloudsim.constant.PayConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static boolean isNumeric(String str) {
        // The * allows zero digits, so an empty string counts as numeric, and a null str throws
        // from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static String getCurrencyType(String requestType) {
        String getType = "";
        try {
            // The map's result replaces the empty default even when the key is missing; only an
            // exception keeps "".
            getType = PayConst.currencyMap.get(requestType);
            AppLogger.traceMsg("requestType: " + requestType + "  getType: " + getType);
        } catch (Exception e) {
            AppLogger.traceMsg("requestType: Exception 这里没有对应国家货币  " + e.toString());
        }
        return getType;
    }

    /**
     * @param contain 包含，大小写无所谓，返回true,所有字母变大写以后，包含为真
     */
    public static boolean containsIgnoreCase(String str, String contain) {
        if (TextUtils.isEmpty(str)||TextUtils.isEmpty(contain))return false;
        // A shorter str cannot contain the other string, so the uppercase copies are skipped.
        if (str.length() >= contain.length()) {
            return str.toUpperCase().contains(contain.toUpperCase());
        } else {
            return false;
        }
    }
}
