/*
 * Plain data holder for one country row: display name, code and rate text, ISO code, continent as
 * text and as an int, index letters, currency and an icon int, all set through setters. A static
 * map turns integer continent codes into English names that match the keys used by
 * ContinentItem.getVisibleName.
 */
package com.ixvonia.cloudsim.ui.country;

import java.util.HashMap;

public class CountryRateItem {
    private String countries; // 国家 大陆-China 中国
    private String codeRates; // 国家码/资费 大陆:0086 中国:0086
    /**
     * letter and pinyinIndex are only stored here, and nothing in this class derives them from
     * countries.
     */
    private String letter;
    private String iso2;
    private String sub;
    private String mvno;
    private String continent; //洲
    /**
     * Independent of the continent string, so setting one does not update the other.
     */
    private int icontinent; //洲对应的int格式
    private String pinyinIndex;
    private String currencyType;
    private int countryIcon;

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public CountryRateItem() {
    }

    /**
     * The second argument is stored as iso2, not codeRates, and every other field keeps its
     * default of null or 0.
     */
    public CountryRateItem(String countries, String codes) {
        this.countries = countries;
        this.iso2 = codes;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCodeRates() {
        return codeRates;
    }

    public void setCodeRates(String codeRates) {
        this.codeRates = codeRates;
    }

    public String getCountries() {
        return countries;
    }

    public String getIso2() {
        return iso2;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public int getiContinent() {
        return icontinent;
    }

    public void setiContinent(int iContinent) {
        this.icontinent = iContinent;
    }

    public String getPinyinIndex() {
        return pinyinIndex;
    }

    public void setPinyinIndex(String pinyinIndex) {
        this.pinyinIndex = pinyinIndex;
    }

    public String getMvno() {
        return mvno;
    }

    public void setMvno(String mvno) {
        this.mvno = mvno;
    }

    /**
     * Public, so any class can read or add entries. Its names match keys in ContinentItem's map,
     * except code 0, whose empty string has no key there, so getVisibleName returns null for it.
     */
    public static final HashMap<Integer,String> mLocaleMap = new HashMap<Integer,String>();

    static{
        mLocaleMap.put(0, "");
        mLocaleMap.put(53, "Africa");
        mLocaleMap.put(12, "Asia");
        mLocaleMap.put(107, "Europe");
        mLocaleMap.put(47, "North America");
        mLocaleMap.put(46, "South America");
        mLocaleMap.put(63, "Australia");
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getCountryIcon() {
        return countryIcon;
    }

    public void setCountryIcon(int countryIcon) {
        this.countryIcon = countryIcon;
    }
}
