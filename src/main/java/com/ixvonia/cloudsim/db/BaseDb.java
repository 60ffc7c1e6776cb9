package com.ixvonia.cloudsim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of a table class on the app's SQLite database (AccountHistoryDbHelper): checkDb opens the
 * database, creating its tables on first use, before a statement runs on db.
 */
public abstract class BaseDb {
    protected final Context context;
    protected SQLiteDatabase db;

    public BaseDb(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract String getTableName();

    protected void checkDb() {
        if (db == null || !db.isOpen()) {
            db = new AccountHistoryDbHelper(context).getWritableDatabase();
        }
    }
}
