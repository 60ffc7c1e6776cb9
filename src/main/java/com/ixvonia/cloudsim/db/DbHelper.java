package com.ixvonia.cloudsim.db;

/**
 * Sugar ORM set-up before the first Sugar record is used.
 */
public class DbHelper {

    public static void initSugarContext() {
        AccountHistoryDbHelper.ensureSugarContext();
    }
}
