/*
 * Defines the AccountHistory SQLite table through schema, column-list and drop strings, and
 * deletes its rows by ID, mobile or email. Each delete calls checkDb() from BaseDb first, then
 * runs a bound-parameter statement on the inherited db.
 */
package com.ixvonia.cloudsim.db;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

public class AccountHistoryDb extends BaseDb {
	private static final String TAG = AccountHistoryDb.class.getSimpleName();
	private static final String TABLE_NAME = "AccountHistory";
	public static final String COLUMN_ID = "ID ";
	public static final String COLUMN_MOBILE = "MOBILE ";
	public static final String COLUMN_CODE = "CODE ";
	public static final String COLUMN_EMAIL = "EMAIL ";
	public static final String COLUMN_PASSWORD = "PASSWORD ";
	public static final String COLUMN_STATUS = "STATUS ";
	/**
	 * ID is an autoincrementing key and STATUS an integer; the other columns are text. IF NOT
	 * EXISTS lets this run again without error.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AccountHistory ( ID  INTEGER  PRIMARY KEY AUTOINCREMENT ,MOBILE  TEXT ,CODE  TEXT ,EMAIL  TEXT ,PASSWORD  TEXT ,STATUS  INTEGER  );";
	/**
	 * Each name keeps its trailing space, so this joins as "ID ,MOBILE ,...", which SQL treats as
	 * plain whitespace.
	 */
	public static final String TABLE_COLUMNS = COLUMN_ID + ","
			+ COLUMN_MOBILE + ","
			+ COLUMN_CODE + ","
			+ COLUMN_EMAIL + ","
			+ COLUMN_PASSWORD + ","
			+ COLUMN_STATUS;
	public static final String TABLE_COLUMNS_WITHOUT_ID = COLUMN_MOBILE + ","
			+ COLUMN_CODE + ","
			+ COLUMN_EMAIL + ","
			+ COLUMN_PASSWORD + ","
			+ COLUMN_STATUS;

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public AccountHistoryDb(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void delete(int id) {
		checkDb();
		String sql = "delete from " + TABLE_NAME
				+ " where ID "
				+ " =? ";
		Log.d(TAG, "delete : " + sql);
		try {
			// SQLException is caught and only logged, so a failed delete never reaches the caller.
			db.execSQL(sql, new Object[]{id});
		} catch (SQLException e) {
			Log.d(TAG, "delete failed");
		}
		Log.d(TAG, "delete success");
	}

	public void deleteByMobile(String mobile) {
		checkDb();
		String sql = "delete from " + TABLE_NAME
				+ " where MOBILE "
				+ " =? ";
		Log.d(TAG, "deleteByMobile : " + sql);
		try {
			// Every row with exactly this mobile is removed; a null value matches none, since =
			// NULL is never true.
			db.execSQL(sql, new Object[]{mobile});
		} catch (SQLException e) {
			Log.d(TAG, "delete failed");
		}
		Log.d(TAG, "delete success");
	}

	public void deleteByEmail(String email) {
		checkDb();
		String sql = "delete from " + TABLE_NAME
				+ " where EMAIL "
				+ " =? ";
		Log.d(TAG, "deleteByMobile : " + sql);
		try {
			// As with mobile, every row with exactly this email is removed.
			db.execSQL(sql, new Object[]{email});
		} catch (SQLException e) {
			Log.d(TAG, "delete failed");
		}
		Log.d(TAG, "delete success");
	}


}
