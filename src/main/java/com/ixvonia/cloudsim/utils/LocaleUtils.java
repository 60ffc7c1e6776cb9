/*
 * Keeps the user's language choice as an int in the default shared preferences under "KEY_LOCALE"
 * and turns it into a Locale. getCurrentLocale maps the saved choice, or falls back to the system
 * locale when none is saved, and getLocaleTag and getLanguageCode derive their strings from that
 * result. applyLocale pushes a choice into the application resources and the JVM default, and
 * restoreSavedLocale reapplies the stored one.
 */
package com.ixvonia.cloudsim.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ixvonia.cloudsim.CloudsimApp;

import java.util.Locale;

public class LocaleUtils {

    private static final int LOCALE_ENGLISH = 1;
    private static final int LOCALE_CHINESE_SIMPLIFIED = 2;
    private static final int LOCALE_CHINESE_TRADITIONAL = 3;
    private static final int LOCALE_UNKNOW = -1;

    /**
     * Saved values 1, 2 and 3 give US English, simplified Chinese and Taiwan. Any other value,
     * including -1 when nothing is saved, uses the system default.
     */
    public static Locale getCurrentLocale(Context mContext) {
        int localeIndex = LocaleUtils.getSavedLocale();
        Locale locale;
        if (localeIndex == LocaleUtils.LOCALE_CHINESE_SIMPLIFIED) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (localeIndex == LocaleUtils.LOCALE_ENGLISH) {
            locale = Locale.US;
        } else if (localeIndex == LocaleUtils.LOCALE_CHINESE_TRADITIONAL) {
            locale = Locale.TAIWAN;
        } else {
            Locale systemLocal = Locale.getDefault();
            // A system locale of Chinese in Hong Kong is reported as Taiwan, so it shares the
            // traditional Chinese path.
            if (systemLocal.getLanguage().equalsIgnoreCase("zh") &&
                    systemLocal.getCountry().equalsIgnoreCase("HK")) {
                locale = Locale.TAIWAN;
            } else {
                locale = Locale.getDefault();
            }
        }

        return locale;
    }


    /**
     * Collapses any locale into one of three tags; for example, a French system locale with no
     * saved choice gives "en-US".
     */
    public static String getLocaleTag() {

        String localeString = "en-US";
        Locale locale = LocaleUtils.getCurrentLocale(CloudsimApp.getAppContext());
        String language = locale.getLanguage();
        String country  = locale.getCountry();

        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {
            localeString = "zh-CN";
        } else if (language.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("TW") ||
                country.equalsIgnoreCase("HK"))) {
            localeString = "zh-TW";
        } else {
            localeString = "en-US";
        }
        return localeString;
    }

    public static String getLanguageCode() {
        Locale locale = LocaleUtils.getCurrentLocale(CloudsimApp.getAppContext());
        String language = locale.getLanguage().toLowerCase();
        return language;
    }

    public static int getSavedLocale() {
        return PreferenceManager.getDefaultSharedPreferences(CloudsimApp.getAppContext()).
                getInt("KEY_LOCALE", LOCALE_UNKNOW);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getSavedLocale already sees the new value.
     */
    public static void saveLocale(int locale) {
        PreferenceManager.getDefaultSharedPreferences(CloudsimApp.getAppContext()).edit().
                putInt("KEY_LOCALE", locale).apply();
    }

    /**
     * Values other than 1, 2 and 3 change nothing in the configuration, though updateConfiguration
     * still runs. Locale.setDefault also changes the decimal separator that
     * BalanceFormatter.formatAmount prints and looks up.
     */
    public static void applyLocale(int currentLocale) {
        Configuration config = CloudsimApp.getAppContext().getResources().getConfiguration();
        DisplayMetrics dm = CloudsimApp.getAppContext().getResources().getDisplayMetrics();
        if (currentLocale == LOCALE_CHINESE_SIMPLIFIED) {
            config.locale = Locale.CHINA;
            Locale.setDefault(Locale.CHINA);
        } else if (currentLocale == LOCALE_ENGLISH) {
            config.locale = Locale.US;
            Locale.setDefault(Locale.US);
        } else if (currentLocale == LOCALE_CHINESE_TRADITIONAL) {
            config.locale = Locale.TAIWAN;
            Locale.setDefault(Locale.TAIWAN);
        }
        CloudsimApp.getAppContext().getResources().updateConfiguration(config, dm);
    }

    public static void restoreSavedLocale() {
        int saveLocal = LocaleUtils.getSavedLocale();
        AppLogger.traceMsg("onEventMainThread hint == saveLocal: " + saveLocal);
        // Without a saved choice the resources keep the system configuration.
        if(saveLocal != LocaleUtils.LOCALE_UNKNOW) {
            LocaleUtils.applyLocale(saveLocal);
        }
    }

}
