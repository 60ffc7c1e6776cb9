/*
 * Keeps the user's language choice as an integer in default SharedPreferences (1 US, 2 simplified
 * Chinese, 3 Taiwan, -1 unset) and turns it into a Locale, server language tags and the app's
 * resource configuration. getUserLocale maps the stored code to a Locale, and getLocaleLang and
 * getLocaleLang4UpgradeSer derive their strings from it. setLanguage, setAppLanguageWithPrefs and
 * isSetValue apply the choice to the resources or compare it with their current locale.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ixvonia.cloudsim.CloudsimApp;

import java.util.Locale;

public class Prefs {
    public static final String KEY_LOCALE_LANG = "key_locale_lang";
    public static final String KEY_LOCALE = "KEY_LOCALE";
    public static final String KEY_LOCALE_COUNTRY = "key_locale_country";

    public static Locale getUserLocale(Context context) {
        int saveLocal = getUserLocal();
        Locale locale;
        if (saveLocal == 2) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }else if (saveLocal == 1) {
            locale = Locale.US;
        }else if (saveLocal == 3) {
            locale = Locale.TAIWAN;
        }else{
            // Unset or unknown codes fall back to the system locale, except that zh_HK is mapped
            // to Locale.TAIWAN, so a Hong Kong device reports "zh-TW".
            Locale lc = Locale.getDefault();

            if(lc.getLanguage().equalsIgnoreCase("zh") && lc.getCountry().equalsIgnoreCase("HK")){
                locale = Locale.TAIWAN;
            } else{
                locale = Locale.getDefault();
            }
        }
        return locale;
    }

    /**
     * 获取语言信息，-CN,-US,-TW
     */
    public static String getLocaleLang() {

        Locale locale = Prefs.getUserLocale(CloudsimApp.getAppContext());
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        // Only zh_CN gives "zh-CN", and only zh_TW or zh_HK gives "zh-TW". Every other locale,
        // including a bare "zh" or fr_FR, is sent as "en-US".
        return lang.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN") ? "zh-CN" : (lang.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) ? "zh-TW" : "en-US";

    }

    /**
     * 升级服务器语言字段
     */

    public static String getLocaleLang4UpgradeSer() {
        String lang = getLocaleLang();
        // Any value other than the two Chinese tags maps to "en_us".
        return lang.equalsIgnoreCase("zh-CN") ? "zh_cn" : (lang.equalsIgnoreCase("zh-TW") ? "zh_tw" : "en_us");
    }


    public static void setUserLocale(Context context, String lang, String country) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit()
                .putString(KEY_LOCALE_LANG, lang)
                .putString(KEY_LOCALE_COUNTRY, country)
                .apply();
    }

    public static int getUserLocal() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CloudsimApp.getAppContext());
        return settings.getInt(KEY_LOCALE, -1);//1-US  2-CN 3-TW
    }

    public static void setUserLocal(int curLanguage) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CloudsimApp.getAppContext());
        settings.edit()
                .putInt(KEY_LOCALE, curLanguage)
                .apply();
    }

    /**
     * Codes outside 1 to 3 leave config.locale as it is but still push the configuration to the
     * resources. The Configuration returned by getConfiguration is changed in place before
     * updateConfiguration is called.
     */
    public static void setLanguage(int curLanguage)
    {
        Resources resources = CloudsimApp.getAppContext().getResources();
        Configuration config = resources.getConfiguration();

        DisplayMetrics dm = CloudsimApp.getAppContext().getResources().getDisplayMetrics();

        if (curLanguage == 2) {
            config.locale = Locale.CHINA;
            Locale.setDefault(Locale.CHINA);
        } else if (curLanguage == 1) {
            config.locale = Locale.US;
            Locale.setDefault(Locale.US);
        }else if (curLanguage == 3) {
            config.locale = Locale.TAIWAN;
            Locale.setDefault(Locale.TAIWAN);
        }
        CloudsimApp.getAppContext().getResources().updateConfiguration(config, dm);
    }

    public static void setAppLanguageConfigChange() {
        int saveLocal = Prefs.getUserLocal();
        JLog.d("onEventMainThread" + " hint == saveLocal: " + saveLocal);
        // With nothing stored (-1), the system language is left alone.
        if(saveLocal != -1) {
            Prefs.setLanguage(saveLocal);
        }
    }

    public static void setAppLanguageWithPrefs(Context context) {
        Locale locale = Prefs.getUserLocale(context);
        JLog.d("setAppLanguageWithPrefs " + " lang:" + locale.getLanguage()
                + " country:" + locale.getCountry());
        Locale.setDefault(locale);
        // A fresh Configuration holds only the locale, unlike setLanguage, which edits the current
        // one; null metrics are passed.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, null);
    }

    public static boolean isSetValue() {
        // For example, with no stored code on a zh_HK device, getUserLocale returns zh_TW, so this
        // returns false until the resources are switched to Taiwan.
        Locale currentLocale = CloudsimApp.getAppContext().getResources().getConfiguration().locale;
        if(!currentLocale.equals(Prefs.getUserLocale(CloudsimApp.getAppContext()))) {
            return false;
        }

        return true;
    }
}
