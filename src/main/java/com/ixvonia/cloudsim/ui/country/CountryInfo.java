/*
 * Holds one country's display and lookup data as a mutable bean, plus a static table from integer
 * keys to continent names. CountryListAdapter reads the name, sort key, region code, phone code
 * and English name from it to draw rows, group them into letter sections and match search text.
 */
package com.ixvonia.cloudsim.ui.country;

import java.util.HashMap;

public class CountryInfo {
    private String countryName;
    private String iso2;
    /**
     * Compared by exact equals with the region part of the adapter's "region:text" filter string,
     * so the format must match exactly.
     */
    private String regionCode;
    /**
     * Depending on its type, the adapter shows this value with a "+" prefix, unchanged, or
     * formatted as a per-MB price, so its meaning varies with the screen.
     */
    private String phoneCode;
    private int sortOrder;
    /**
     * The adapter takes the first character of this key, upper-cased, as the row's section letter
     * and reads it with charAt(0), so it must be non-empty for every listed item.
     */
    private String sortKey;
    private String englishName;
    private String alias;
    private String currencyType;
    private int localeId;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getIso2() {
        return iso2;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getLocaleId() {
        return localeId;
    }

    public void setLocaleId(int localeId) {
        this.localeId = localeId;
    }

    /**
     * Filled once in the static block below; key 0 maps to an empty string and each other key maps
     * to a continent name.
     */
    public static final HashMap<Integer, String> regionNames = new HashMap<Integer, String>();

    static {
        regionNames.put(0, "");
        regionNames.put(53, "Africa");
        regionNames.put(12, "Asia");
        regionNames.put(107, "Europe");
        regionNames.put(47, "North America");
        regionNames.put(46, "South America");
        regionNames.put(63, "Australia");
    }
}
