package com.ixvonia.cloudsim.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment constants.
 */
public class PayConst {

    /**
     * ISO 4217 currency code to the symbol shown before an amount (StringUtil.getCurrencyType).
     * A code not listed gives null.
     */
    public static final Map<String, String> currencyMap = new HashMap<>();

    static {
        currencyMap.put("CNY", "¥");
        currencyMap.put("RMB", "¥");
        currencyMap.put("USD", "$");
        currencyMap.put("HKD", "HK$");
        currencyMap.put("TWD", "NT$");
        currencyMap.put("MOP", "MOP$");
        currencyMap.put("EUR", "€");
        currencyMap.put("GBP", "£");
        currencyMap.put("JPY", "¥");
    }
}
