/*
 * Gives the country picker its country and continent data from a bundled SQLite file, with names
 * in English, simplified Chinese or traditional Chinese. The constructor first makes sure the
 * asset database has been copied to the app's database directory, then opens it once. Private
 * helpers build the queries and the public methods turn each row into a CountryRateItem or
 * ContinentItem. Every public method closes the shared connection in its finally block, so one
 * instance answers only one public call and callers should build a new helper for each lookup.
 */
package com.ixvonia.cloudsim.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvonia.cloudsim.ui.country.ContinentItem;
import com.ixvonia.cloudsim.ui.country.CountryRateItem;
import com.ixvonia.cloudsim.utils.JLog;
import com.ixvonia.cloudsim.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MyDataBaseHelper {

    /**
     * Checked against the version saved in shared preferences; raising it, say from 6 to 7, makes
     * every install copy the asset over its existing database file on the next construction.
     */
    private static final int DB_VERSION = 6;

    /**
     * The same name is used both for the asset and for the file under the app's database
     * directory, so the copy replaces the file that is opened.
     */
    private static final String dbName = "countryCode2.sqlite";
    private static final String tableName = "t_country_mvno";
    /**
     * Opened in the constructor and closed in the finally block of every public method; after any
     * public call, later queries run on a closed connection.
     */
    private SQLiteDatabase dataBase;
    private static final String dbPath = "/data/data/com.ixvonia.cloudsim/";


    /**
     * The copy has to finish before opening, because openOrCreateDatabase would otherwise create
     * an empty file with no tables.
     */
    public MyDataBaseHelper(Context c) {
        dataBase = SQLiteDatabase.openOrCreateDatabase(getDatebaseFile(c), null);
    }

    /**
     * The English query has no pinyin_country column and sorts by the English name; both Chinese
     * queries sort by pinyin_country, so simplified and traditional lists come out in the same
     * order.
     */
    private Cursor onTableQuery_en_US() {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "en_US_country", "country_code", "mvno"}, null, null, null, null, "en_US_country", null);
    }

    private Cursor onTableQuery_zh_CN() {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_CN_country", "country_code", "pinyin_country", "mvno"}, null, null, null, null, "pinyin_country", null);
    }

    private Cursor onTableQuery_zh_TW() {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_TW_country", "country_code", "pinyin_country", "mvno"}, null, null, null, null, "pinyin_country", null);
    }

    /**
     * The ISO code is passed as a bound argument rather than spliced into the SQL, so it is
     * matched as a literal value; rows are sorted only so that a caller taking the first row gets
     * a fixed choice.
     */
    private Cursor onQueryCodeByIso2_en_US(String iso2) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "en_US_country", "country_code", "mvno"}, "iso2=?", new String[]{iso2}, null, null, "en_US_country", null);
    }

    private Cursor onQueryCodeByIso2_zh_CN(String iso2) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_CN_country", "country_code", "pinyin_country", "mvno"}, "iso2=?", new String[]{iso2}, null, null, "pinyin_country", null);
    }

    private Cursor onQueryCodeByIso2_zh_TW(String iso2) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_TW_country", "country_code", "pinyin_country", "mvno"}, "iso2=?", new String[]{iso2}, null, null, "pinyin_country", null);
    }

    /**
     * Same shape as the ISO lookups, but it filters on country_code, which several rows may share;
     * callers keep only the first row in name order.
     */
    private Cursor onQueryCountryByCode_en_US(String code) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "en_US_country", "country_code", "mvno"}, "country_code=?", new String[]{code}, null, null, "en_US_country", null);
    }

    private Cursor onQueryCountryByCode_zh_CN(String code) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_CN_country", "country_code", "pinyin_country", "mvno"}, "country_code=?", new String[]{code}, null, null, "pinyin_country", null);
    }

    private Cursor onQueryCountryByCode_zh_TW(String code) {
        return dataBase.query(tableName, new String[]{"iso2", "continent", "zh_TW_country", "country_code", "pinyin_country", "mvno"}, "country_code=?", new String[]{code}, null, null, "pinyin_country", null);
    }


    /**
     * Reads every row in English name order and builds one item per row. The cursor and the
     * connection are closed even when a row fails, and the rows read before the failure are still
     * returned.
     */
    public ArrayList<CountryRateItem> getCountryList_en_US() {
        ArrayList<CountryRateItem> list = new ArrayList<CountryRateItem>();
        Cursor cursor = null;
        try {
            cursor = onTableQuery_en_US();
            while (cursor.moveToNext()) {
                CountryRateItem bean = new CountryRateItem();
                // Only the English list fills in the continent; the Chinese builders leave it
                // unset.
                bean.setContinent(cursor.getString(cursor.getColumnIndex("continent")));
                bean.setCountries(cursor.getString(cursor.getColumnIndex("en_US_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));

                // The index letter is the first character of the English name, so "Japan" gives
                // "J". A null or empty name throws here, which ends the loop in the catch below.
                bean.setLetter(cursor.getString(cursor.getColumnIndex("en_US_country")).substring(0, 1));
                // With no pinyin for English, the English name itself is used as the sort and
                // search key.
                bean.setPinyinIndex(cursor.getString(cursor.getColumnIndex("en_US_country")));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));
                list.add(bean);
            }
        } catch (Exception e) {
            // Any failure, including one partway through the rows, is only logged, so callers see
            // a short or empty list rather than an exception.
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            // Closing here ends this helper's usefulness; a second call fails inside the try and
            // returns an empty result.
            dataBase.close();
        }
        return list;
    }

    /**
     * The name comes from zh_CN_country, but the index letter comes from the pinyin column, so a
     * name whose pinyin starts with "Zh" is filed under "Z".
     */
    public ArrayList<CountryRateItem> getCountryList_zh_CN() {
        ArrayList<CountryRateItem> list = new ArrayList<CountryRateItem>();
        Cursor cursor = null;
        try {
            cursor = onTableQuery_zh_CN();
            while (cursor.moveToNext()) {
                CountryRateItem bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_CN_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));
                list.add(bean);
            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return list;
    }

    /**
     * Returns one item per distinct continent value, in whatever order SQLite returns them,
     * because the query has no ORDER BY.
     */
    public ArrayList<ContinentItem> getContinentList() {
        ArrayList<ContinentItem> list = new ArrayList<ContinentItem>();
        Cursor cursor = null;
        try {
            // This query reads the t_country table rather than tableName, so the continent list
            // depends on that table being present in the copied file.
            cursor = dataBase.rawQuery("select distinct(continent) from t_country", null);
            while (cursor.moveToNext()) {
                ContinentItem bean = new ContinentItem();
                // Column 0 is the only column in the result, the distinct continent value.
                bean.setName(cursor.getString(0));
                list.add(bean);
            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return list;
    }

    /**
     * Matches the simplified Chinese builder except that it reads zh_TW_country; both share
     * pinyin_country for sorting and index letters.
     */
    public ArrayList<CountryRateItem> getCountryList_zh_TW() {
        ArrayList<CountryRateItem> list = new ArrayList<CountryRateItem>();
        Cursor cursor = null;
        try {
            cursor = onTableQuery_zh_TW();
            while (cursor.moveToNext()) {
                CountryRateItem bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_TW_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));
                list.add(bean);
            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return list;
    }


    /**
     * Returns null if no row matches, if a column read fails, or if the connection was already
     * closed by an earlier call, so callers must null-check.
     */
    public CountryRateItem getCountryByIso2_zh_TW(String iso2) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCodeByIso2_zh_TW(iso2);
            // On a new cursor, moveToNext moves to the first row, so only the first match is used
            // and any other rows are ignored.
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_TW_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));

            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }

    /**
     * Same as the traditional Chinese lookup but with the simplified name column.
     */
    public CountryRateItem getCountryByIso2_zh_CN(String iso2) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCodeByIso2_zh_CN(iso2);
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_CN_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));

            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }

    /**
     * The English lookup takes its index letter from the English name, as the English list does.
     */
    public CountryRateItem getCountryByIso2_en_US(String iso2) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCodeByIso2_en_US(iso2);
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("en_US_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("en_US_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));

            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }

    /**
     * Several countries can share a dialling code, so this returns only the first match in pinyin
     * order, or null if none matches.
     */
    public CountryRateItem getCountryByCode_zh_TW(String code) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCountryByCode_zh_TW((code));
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_TW_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));

            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }

    /**
     * Same single-row rule as the other code lookups, with the simplified Chinese name.
     */
    public CountryRateItem getCountryByCode_zh_CN(String code) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCountryByCode_zh_CN((code));
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("zh_CN_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));

            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }

    /**
     * Returns the first country with this code in English name order, or null if none matches or
     * the query fails.
     */
    public CountryRateItem getCountryByCode_en_US(String code) {
        CountryRateItem bean = null;
        Cursor cursor = null;
        try {
            cursor = onQueryCountryByCode_en_US(code);
            if (cursor.moveToNext()) {
                bean = new CountryRateItem();
                bean.setCountries(cursor.getString(cursor.getColumnIndex("en_US_country")));
                bean.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
                bean.setCodeRates(cursor.getString(cursor.getColumnIndex("country_code")));
                bean.setLetter(cursor.getString(cursor.getColumnIndex("en_US_country")).substring(0, 1));
                bean.setMvno(cursor.getString(cursor.getColumnIndex("mvno")));
            }
        } catch (Exception e) {
            JLog.d("Exception " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            dataBase.close();
        }
        return bean;
    }






    // Copies the bundled database from assets when the stored version is older or the file is missing
    private File getDatebaseFile(Context context) {
        File file = context.getDatabasePath(dbName);
        // A missing preference reads as 0, so a fresh install always takes the copy branch.
        int dbVersion = SharedPreferencesUtil.getInt(context, "system_config", "COUNTRY_DB_VERSION",0);
        InputStream is = null;
        FileOutputStream fos = null;
        // The brace-less if covers the whole try statement, finally block included; example:
        // stored 6, file present, so no copy is made and the existing file is returned.
        if(dbVersion < DB_VERSION || !file.exists())
        try {
            // The new version is written only after the copy completes, so a copy that fails
            // partway is repeated on a later run.
            is = context.getAssets().open(dbName);
            // getDatabasePath does not create its directory, and FileOutputStream would fail if
            // the parent did not exist.
            File file_parent = file.getParentFile();
            if(file_parent!=null && !file_parent.exists()){
                file_parent.mkdirs();
            }
            // Opening the stream truncates any older database file, so the new asset replaces it
            // completely instead of being merged.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and a positive count otherwise while data remains,
            // so the loop copies the asset in chunks of up to 1024 bytes until it is exhausted.
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            is.close();
            // Saved with the constant, not the old value plus one, so an install that skipped
            // several versions copies once and then matches.
            SharedPreferencesUtil.putInt(context, "system_config", "COUNTRY_DB_VERSION", DB_VERSION);
        } catch (Exception e) {
            // A failed copy is only printed; the file is still returned, and the stored version
            // stays old so the copy runs again next time.
            e.printStackTrace();
        } finally {
            // Each close is wrapped on its own so that a failure closing the output stream still
            // lets the input stream close.
            try { if (fos != null) fos.close(); } catch (Exception ignored) { }
            try { if (is != null) is.close(); } catch (Exception ignored) { }
        }
        // The same File is returned whether or not a copy happened; the constructor opens it in
        // both cases.
        return file;
    }


}
