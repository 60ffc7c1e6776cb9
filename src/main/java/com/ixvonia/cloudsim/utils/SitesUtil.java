/*
 * Manages sites, each a key plus parallel arrays of two-letter codes and country names. They are
 * stored as "CODES:NAMES" values in sites.properties at the root of external storage. On first use
 * getAllSites creates the file and seeds it through put; after that it parses every entry.
 * getCurrentSite reads the entry whose key was saved in shared preferences by setCurrentSize,
 * defaulting to "site0". If the file is absent, getCurrentSite returns only a built-in first site
 * and does not create the file.
 */
package com.ixvonia.cloudsim.utils;

import android.os.Environment;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.ui.country.Site;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class SitesUtil {

    /**
     * Shared-preferences key that holds the current site's properties key, such as "site0".
     */
    private static String KEY_SITE_NAME = "KEY_SITE_NAME";

    public static Site getCurrentSite() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "sites.properties");
        if (!file.exists()) {
            // There is only one built-in value, so the loop builds exactly one Site, named
            // "site0".
            String[] values = {"CN,HK,TW,MO:中国,香港,台湾,澳门"};
            Site site = null;
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                // Codes come before the first ':' and names after it, each list comma-separated.
                // "CN,HK,TW,MO:中国,香港,台湾,澳门" therefore gives four codes and four names.
                String iso2 = value.substring(0, value.indexOf(':'));
                String country = value.substring(value.indexOf(':') + 1, value.length());
                System.out.println("dddddddd   iso2  ==" + iso2);
                System.out.println("dddddddd   country  =" + country);
                String[] iso2s = iso2.split(",");
                String[] countrys = country.split(",");
                site = new Site("site" + i, iso2s, countrys);

            }
            return site;
        } else {
            // The default "site0" is the key put gives to the first seeded entry.
            String key = SharedPreferencesUtil.getString(CloudsimApp.getAppContext(), KEY_SITE_NAME, "site0");
            Properties pro = new Properties();
            // An IOException while reading is printed, and the method falls through to return
            // null.
            try (InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + File.separator + "sites.properties")) {
                pro.load(in);
                String value = pro.getProperty(key);
                String iso2 = value.substring(0, value.indexOf(':'));
                String country = value.substring(value.indexOf(':') + 1, value.length());

                String[] iso2s = iso2.split(",");
                String[] countrys = country.split(",");

                Site site = new Site(key, iso2s, countrys);
                return site;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the properties key that getCurrentSite reads, such as "site2"; the key is not checked
     * against the file.
     */
    public static void setCurrentSize(String size) {
        SharedPreferencesUtil.putString(CloudsimApp.getAppContext(), KEY_SITE_NAME, size);
    }

    public static List<Site> getAllSites() {
        JLog.e("dddddddd   11111111111111111");
        List<Site> sites = new ArrayList<Site>();
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "sites.properties");
        if (!file.exists()) {
            try {
                JLog.e("dddddddd  222222222222222");
                // The file is created empty first. Each put call then reloads and rewrites it, so
                // after the loop it holds site0 to site3.
                file.createNewFile();
                // The first seed groups four codes into one site and the rest are single-code
                // sites, so a fresh file yields four Site objects.
                String[] values = {"CN,HK,TW,MO:中国,香港,台湾,澳门", "ID:印尼", "MY:马来西亚", "SG:新加坡"};
                for (int i = 0; i < values.length; i++) {
                    String value = values[i];
                    put("site" + i, value);
                    String iso2 = value.substring(0, value.indexOf(':'));
                    String country = value.substring(value.indexOf(':') + 1, value.length());
                    System.out.println("dddddddd   iso2  ==" + iso2);
                    System.out.println("dddddddd   country  =" + country);
                    String[] iso2s = iso2.split(",");
                    String[] countrys = country.split(",");
                    Site site = new Site("site" + i, iso2s, countrys);
                    sites.add(site);

                }
            } catch (IOException e) {
                // An IOException from createNewFile skips seeding and returns an empty list. A
                // write failure inside put surfaces as a RuntimeException instead.
                e.printStackTrace();
            }
        } else {
            JLog.e("3333333333333333333333");
            Properties pro = new Properties();
            try (InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + File.separator + "sites.properties")) {
                pro.load(in);
                // Properties is hash-based, so the keys come in no guaranteed order and the list
                // need not run site0, site1, and so on.
                Enumeration<?> enums = pro.propertyNames();
                if (enums.hasMoreElements()) {
                    while (enums.hasMoreElements()) {
                        String key = (String) enums.nextElement();
                        String value = pro.getProperty(key);
                        String iso2 = value.substring(0, value.indexOf(':'));
                        String country = value.substring(value.indexOf(':') + 1, value.length());

                        String[] iso2s = iso2.split(",");
                        String[] countrys = country.split(",");

                        Site site = new Site(key, iso2s, countrys);
                        sites.add(site);

                        JLog.e("dddddddd   nextElement  : " + key + "=" + pro.getProperty(key));
                        JLog.e("dddddddd   nextElement  : " + iso2 + "=" + iso2);
                        JLog.e("dddddddd   nextElement  : " + country + "=" + country);
                    }
                } else {
                    JLog.e("dddddddd   nextElement  : 没有元素");
                }

            } catch (FileNotFoundException e) {
                // A missing file or a failed load is only logged, and the list is returned empty.
                JLog.e("dddddddd   config.properties Not Found Exception", e);
            } catch (IOException e) {
                JLog.e("dddddddd   config.properties IO Exception", e);
            }
        }
        return sites;
    }


    public static void put(String key, String value) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "sites.properties");
        // The file is created first so the FileInputStream below can open it. If loading fails,
        // the error is printed and the method continues with whatever was loaded.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Properties p = new Properties();
        try (InputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + File.separator + "sites.properties")) {
            p.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // setProperty replaces any existing value for the key, and store rewrites the whole file
        // with every loaded entry plus this one.
        p.setProperty(key, value);
        try (OutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "sites.properties")) {

            p.store(fos, null);
        } catch (Exception e) {
            // Write failures are rethrown unchecked, while read failures above are only printed.
            throw new RuntimeException(e);
        }
    }
}
