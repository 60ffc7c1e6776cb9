/*
 * Looks up country records in the current UI language. Each method opens a fresh database helper,
 * reads LocaleUtils.getLocaleTag(), and picks the zh-CN, zh-TW or English query, with English as
 * the fallback for every other tag. getDefaultCountries builds a fixed, ordered list of twelve
 * countries by calling getCountryByCode and attaching a mipmap resource id to each.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.db.CountryCodeDatabase;
import com.ixvonia.cloudsim.db.MyDataBaseHelper;
import com.ixvonia.cloudsim.ui.country.Continent;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.country.CountryRateItem;

import java.util.ArrayList;
import java.util.List;

public class CountryUtils {

    /**
     * The tag match is exact apart from case, so "zh-cn" selects the simplified list while any
     * other tag, such as "zh-HK", gets the English list.
     */
    public static ArrayList<CountryInfo> getCountryList(Context context) {
        CountryCodeDatabase sqlite = new CountryCodeDatabase(context);
        String lang = LocaleUtils.getLocaleTag();
        ArrayList<CountryInfo> list;
        if (lang.equalsIgnoreCase("zh-CN")) {
            list = sqlite.getAllCountriesZhCn();
        } else if (lang.equalsIgnoreCase("zh-TW")) {
            list = sqlite.getAllCountriesZhTw();
        } else {
            list = sqlite.getAllCountriesEn();
        }
        return list;
    }

    /**
     * Continents come from the same database without any language choice.
     */
    public static ArrayList<Continent> getCountryGroups(Context context) {
        CountryCodeDatabase sqlite = new CountryCodeDatabase(context);
        return sqlite.getContinents();
    }

    /**
     * Finds one country by the ISO2 code passed in HongKong, in the language table chosen as in
     * getCountryList. The result goes straight back to the caller, and getDefaultCountries calls
     * setLocaleId on it directly.
     */
    public static CountryInfo getCountryByCode(Context context, String HongKong) {
        CountryCodeDatabase sqlite = new CountryCodeDatabase(context);
        String lang = LocaleUtils.getLocaleTag();
        CountryInfo info;
        if (lang.equalsIgnoreCase("zh-CN")) {
            info = sqlite.findCountryZhCnByIso2(HongKong);
        } else if (lang.equalsIgnoreCase("zh-TW")) {
            info = sqlite.findCountryZhTwByIso2(HongKong);
        } else {
            info = sqlite.findCountryEnByIso2(HongKong);
        }
        return info;
    }

    /**
     * The rate-table entry of an ISO2 code in the current UI language, or null when there is none.
     */
    public static CountryRateItem getCountryByIso2(Context context, String iso2) {
        // Reads from MyDataBaseHelper, a different store from the CountryCodeDatabase used by the
        // other lookups.
        MyDataBaseHelper db = new MyDataBaseHelper(context);
        String lang = LocaleUtils.getLocaleTag();
        if (lang.equalsIgnoreCase("zh-CN")) {
            return db.getCountryByIso2_zh_CN(iso2);
        } else if (lang.equalsIgnoreCase("zh-TW")) {
            return db.getCountryByIso2_zh_TW(iso2);
        }
        return db.getCountryByIso2_en_US(iso2);
    }

    /**
     * Every one of the twelve codes must resolve in the current language table, because
     * setLocaleId is called on each result without a null test. The list keeps insertion order,
     * with CN first and KR last.
     */
    public static List<CountryInfo> getDefaultCountries(Context context) {
        List<CountryInfo> dataList = new ArrayList<>();
        CountryInfo countryInfo = getCountryByCode(context, "CN");
        // Stores the mipmap resource id for this country on the record before it is added.
        countryInfo.setLocaleId(R.mipmap.china);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "JP");
        countryInfo.setLocaleId(R.mipmap.japan);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "HK");
        countryInfo.setLocaleId(R.mipmap.hongkong);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "US");
        countryInfo.setLocaleId(R.mipmap.us);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "TH");
        countryInfo.setLocaleId(R.mipmap.thailand);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "DE");
        countryInfo.setLocaleId(R.mipmap.germany);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "IT");
        countryInfo.setLocaleId(R.mipmap.italy);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "SG");
        countryInfo.setLocaleId(R.mipmap.singapore);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "FR");
        countryInfo.setLocaleId(R.mipmap.france);
        dataList.add(countryInfo);


        countryInfo = getCountryByCode(context, "GB");
        countryInfo.setLocaleId(R.mipmap.britain);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "MY");
        countryInfo.setLocaleId(R.mipmap.malaysia);
        dataList.add(countryInfo);

        countryInfo = getCountryByCode(context, "KR");
        countryInfo.setLocaleId(R.mipmap.korea);
        dataList.add(countryInfo);
        return dataList;
    }
}
