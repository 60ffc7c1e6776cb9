/*
 * Opens a SQLite database with one AccountHistory table of mobile, code, email, password and
 * status columns, created on first open and dropped and rebuilt when the schema version rises. A
 * static helper initialises the Sugar ORM context on demand for code that runs Sugar queries.
 */
package com.ixvonia.cloudsim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.orm.SugarContext;
import com.ixvonia.cloudsim.CloudsimApp;

public class AccountHistoryDbHelper extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(getTag(), "onCreate");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(getTag(), "onUpgrade");
        // Upgrading drops the table with all its rows instead of migrating them, so every stored
        // entry is lost.
        db.execSQL("DROP TABLE IF EXISTS AccountHistory");
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        Log.i(getTag(),
                "createTable : CREATE TABLE IF NOT EXISTS AccountHistory ( ID  INTEGER  PRIMARY KEY AUTOINCREMENT ,MOBILE  TEXT ,CODE  TEXT ,EMAIL  TEXT ,PASSWORD  TEXT ,STATUS  INTEGER  );");
        db.execSQL("CREATE TABLE IF NOT EXISTS AccountHistory ( ID  INTEGER  PRIMARY KEY AUTOINCREMENT ,MOBILE  TEXT ,CODE  TEXT ,EMAIL  TEXT ,PASSWORD  TEXT ,STATUS  INTEGER  );");
    }

    private String getTag(){
        return this.getClass().toString();
    }

    public static void ensureSugarContext() {
        try {
            // A NullPointerException from getSugarContext is taken to mean Sugar is not set up
            // yet, so the catch initialises it with the application context.
            SugarContext.getSugarContext();
        } catch (NullPointerException e) {
            SugarContext.init(CloudsimApp.getAppContext());
        }
    }

    /**
     * The app's own SQLite database that holds the AccountHistory table (see BaseDb).
     */
    public AccountHistoryDbHelper(Context context) {
        // onUpgrade runs only when this version number is raised above the one stored in the
        // database file.
        super(context, "account_history.db", null, 1);
    }

    protected AccountHistoryDbHelper() {
        super(null, null, 0, null);
    }
}
