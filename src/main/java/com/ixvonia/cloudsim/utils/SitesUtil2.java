/*
 * Keeps the current site in shared preferences as a comma-separated list of two-letter codes, and
 * rebuilds a Site from that list. Each code's country name is looked up through CountryUtils.
 * setCurrentSite writes the string that getCurrentSite later splits, and the rebuilt site is
 * always keyed "site".
 */
package com.ixvonia.cloudsim.utils;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.ui.country.Site;

public class SitesUtil2 {

    private static String KEY_SITE_NAME_2 = "KEY_SITE_NAME_2";

    public static Site getCurrentSite() {
        String iso2Str = SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), KEY_SITE_NAME_2, "CN,HK,TW,MO");
        // An empty stored string falls back to the same default as a missing one, "CN,HK,TW,MO",
        // which gives four codes.
        if(iso2Str.length() <= 0){
            iso2Str = "CN,HK,TW,MO";
        }
        String[] iso2s = iso2Str.split(",");
        String[] countrys = new String[iso2s.length];
        for (int i = 0; i < iso2s.length; i++) {
            // Names are filled in index by index, so countrys[i] always pairs with iso2s[i].
            String countryName = CountryUtils.getCountryByIso2(CloudsimApp.getAppContext(), iso2s[i]).getCountries();
            JLog.d("iso2 :" + iso2s[i]);
            JLog.d("countryName:" + countryName);
            countrys[i] = countryName;
        }
        Site site = new Site("site", iso2s, countrys);
        return site;
    }

    public static void setCurrentSite(String iso2Str){
        JLog.d("setCurrentSite : "+iso2Str);
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), KEY_SITE_NAME_2, iso2Str);
    }
}
