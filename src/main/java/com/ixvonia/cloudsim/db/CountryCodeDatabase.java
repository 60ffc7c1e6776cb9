/*
 * Serves country lists and single-country lookups from a bundled SQLite file in English,
 * simplified Chinese or traditional Chinese, mapping each row to a CountryInfo. The constructor
 * first copies the file from the app assets into the databases directory when the saved copy
 * version is below 6 or the file is missing, then opens it. Each public query opens a cursor on
 * the shared handle, reads rows, and closes both cursor and database in its finally block, so an
 * instance serves one query and a new instance is needed for the next. Failures are logged and
 * yield an empty list or null.
 */
package com.ixvonia.cloudsim.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvonia.cloudsim.ui.country.Continent;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.PreferenceHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CountryCodeDatabase {

	/**
	 * Opened once by the constructor and closed by whichever public query runs first; a later call
	 * on the same instance hits a closed database, its exception is caught and logged, and it
	 * returns an empty list or null.
	 */
	private SQLiteDatabase database;

	/**
	 * Opens the country code database, copying it from the assets first when needed.
	 * Each query method closes the database when it finishes.
	 * 
	 * @param context
	 *            {@code Context} used to locate and open the database
	 */
	public CountryCodeDatabase(Context context) {
		File file = prepareDatabaseFile(context);

		// If the copy failed and no file exists, this creates an empty database, whose queries
		// then fail for lack of the table and return empty results.
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/**
	 * Queries all countries with their English names, ordered by English name.
	 */
	private Cursor queryCountryEn() {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "en_US_country", "country_code", "mvno"},
				null, null, null, null, "en_US_country", null);
	}

	/**
	 * The Chinese queries sort by pinyin_country rather than by the displayed Chinese name column.
	 */
	private Cursor queryCountryZhCn() {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "zh_CN_country", "country_code", "pinyin_country","mvno"},
				null, null, null, null, "pinyin_country", null);
	}

	private Cursor queryCountryZhTw() {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "zh_TW_country", "country_code", "pinyin_country","mvno"},
				null, null, null, null, "pinyin_country", null);
	}

	/**
	 * The iso2 value is bound as a selection argument; the find methods read only the first row,
	 * so if several rows share an iso2 the sort order decides which one is returned.
	 */
	private Cursor queryCountryEnByIso2(String iso2) {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "en_US_country", "country_code", "mvno"},
				"iso2=?", new String[]{iso2}, null, null, "en_US_country", null);
	}

	private Cursor queryCountryZhCnByIso2(String iso2) {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "zh_CN_country", "country_code", "pinyin_country","mvno"},
				"iso2=?", new String[]{iso2}, null, null, "pinyin_country", null);
	}

	private Cursor queryCountryZhTwByIso2(String iso2) {
		return database.query("t_country_mvno",
				new String[] { "iso2", "continent", "zh_TW_country", "country_code", "pinyin_country","mvno"},
				"iso2=?", new String[]{iso2}, null, null, "pinyin_country", null);
	}

	/**
	 * 获取所有支持的国家-英文
	 */
	public ArrayList<CountryInfo> getAllCountriesEn() {
		Cursor cursor = null;
		ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
		try {
			cursor = queryCountryEn();

			while (cursor.moveToNext()) {
				CountryInfo simInfo = new CountryInfo();
				// Only this English list sets the region code and English name; the Chinese lists
				// and every find method leave them unset.
				simInfo.setRegionCode(cursor.getString(cursor.getColumnIndex("continent")));
				simInfo.setCountryName(cursor.getString(cursor.getColumnIndex("en_US_country")));
				simInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				simInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				// The sort key is the first character of the English name, e.g. a name starting
				// with 'A' gives "A"; an empty or null name makes this line throw and ends the
				// loop early.
				simInfo.setSortKey(cursor.getString(cursor.getColumnIndex("en_US_country")).substring(0,1));
				simInfo.setEnglishName(cursor.getString(cursor.getColumnIndex("en_US_country")));
				simInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
				countries.add(simInfo);
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countries;
	}

	/**
	 * 获取所有支持的国家-简体中文
	 */
	public ArrayList<CountryInfo> getAllCountriesZhCn() {
		Cursor cursor = null;
		ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
		try {
			cursor = queryCountryZhCn();

			while (cursor.moveToNext()) {
				CountryInfo simInfo = new CountryInfo();
				simInfo.setCountryName(cursor.getString(cursor.getColumnIndex("zh_CN_country")));
				simInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				simInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				// Here the sort key comes from pinyin_country, so entries group under its first
				// character rather than under the Chinese name.
				simInfo.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0,1));
				simInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
				countries.add(simInfo);
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countries;
	}


	public ArrayList<Continent> getContinents() {
		Cursor cursor = null;
		ArrayList<Continent> continents = new ArrayList<>();
		try {
			// Reads distinct continents from t_country, not from t_country_mvno used by the other
			// queries, and has no ORDER BY, so the list order is whatever SQLite returns; index 0
			// is the only selected column.
			cursor = database.rawQuery("select distinct(continent) from t_country",null);
			while (cursor.moveToNext()) {
				Continent continent = new Continent();
				continent.setName(cursor.getString(0));
				continents.add(continent);
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			database.close();
		}
		return continents;
	}


	/**
	 * 获取所有支持的国家-繁体中文
	 */
	public ArrayList<CountryInfo> getAllCountriesZhTw() {
		Cursor cursor = null;
		ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
		try {
			cursor = queryCountryZhTw();

			while (cursor.moveToNext()) {
				CountryInfo simInfo = new CountryInfo();
				simInfo.setCountryName(cursor.getString(cursor.getColumnIndex("zh_TW_country")));
				simInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				simInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				simInfo.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0,1));
				simInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
				countries.add(simInfo);
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countries;
	}

	/**
	 * 根据iso2 查询国家（繁体中文）
	 */
	public CountryInfo findCountryZhTwByIso2(String iso2) {
		Cursor cursor = null;
		CountryInfo countryInfo = null;
		try {
			cursor = queryCountryZhTwByIso2(iso2);

			// moveToNext is called once, so only the first matching row is mapped; with no match
			// countryInfo stays null and null is returned.
			if (cursor.moveToNext()) {
				countryInfo = new CountryInfo();
				countryInfo.setCountryName(cursor.getString(cursor.getColumnIndex("zh_TW_country")));
				countryInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				countryInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				countryInfo.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0,1));
				countryInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countryInfo;
	}

	/**
	 * 根据iso2 查询国家（简体中文）
	 */
	public CountryInfo findCountryZhCnByIso2(String iso2) {
		Cursor cursor = null;
		CountryInfo countryInfo = null;
		try {
			cursor = queryCountryZhCnByIso2(iso2);

			if (cursor.moveToNext()) {
				countryInfo = new CountryInfo();
				countryInfo.setCountryName(cursor.getString(cursor.getColumnIndex("zh_CN_country")));
				countryInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				countryInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				countryInfo.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin_country")).substring(0,1));
				countryInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countryInfo;
	}

	/**
	 * 根据iso2 字段获取国家-英文
	 */
	public CountryInfo findCountryEnByIso2(String iso2) {
		Cursor cursor = null;
		CountryInfo countryInfo = null;
		try {
			cursor = queryCountryEnByIso2(iso2);

			if (cursor.moveToNext()) {
				countryInfo = new CountryInfo();
				countryInfo.setCountryName(cursor.getString(cursor.getColumnIndex("en_US_country")));
				countryInfo.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
				countryInfo.setPhoneCode(cursor.getString(cursor.getColumnIndex("country_code")));
				countryInfo.setSortKey(cursor.getString(cursor.getColumnIndex("en_US_country")).substring(0,1));
				countryInfo.setAlias(cursor.getString(cursor.getColumnIndex("mvno")));
			}
		} catch (Exception e) {
			AppLogger.traceMsg("Exception " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();

			database.close();
		}

		return countryInfo;
	}

	private File prepareDatabaseFile(Context context) {
		File databaseFile = context.getDatabasePath("countryCode2.sqlite");
		// The saved version defaults to 0, so a fresh install always copies; after a successful
		// copy 6 is stored and later launches skip the copy while the file exists. The threshold
		// below and the value saved after the copy must change together: a threshold above the
		// saved value would recopy on every launch.
		int dbVersion = PreferenceHelper.getIntFromSpecifiedPref(context,
				"ui_system_config", "COUNTRY_DB_VERSION", 0);

		// Copy the bundled database when the stored version is older or the file is missing
		if (dbVersion < 6 || !databaseFile.exists()) {
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = context.getAssets().open("countryCode2.sqlite");

				File parentFile = databaseFile.getParentFile();
				// The databases directory may not exist before any database has been opened, and
				// FileOutputStream cannot create missing parent directories.
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}

				// Open the empty db as the output stream
				outputStream = new FileOutputStream(databaseFile);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream; each chunk is written with its actual length
				// so the last, partly filled buffer adds no stray bytes.
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}

				outputStream.flush();
				outputStream.close();
				inputStream.close();

				// The version is stored only after a complete copy, so a failed copy is redone.
				PreferenceHelper.saveIntToPref(context,
						"ui_system_config", "COUNTRY_DB_VERSION", 6);
			} catch (Exception e) {
				// On failure the path is still returned, so the constructor opens whatever the
				// file holds at that point.
				e.printStackTrace();
			} finally {
				closeQuietly(outputStream);
				closeQuietly(inputStream);
			}
		}
		return databaseFile;
	}

	/**
	 * Closes a stream if present and only prints an IOException, so cleanup in a finally block
	 * cannot replace an exception already being handled.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
