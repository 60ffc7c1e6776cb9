/*
 * Formats epoch milliseconds as minute-precision text in the Joda default time zone.
 */
package com.ixvonia.cloudsim.utils;

import org.joda.time.DateTime;

public class DateFormatter {
    private static String datePattern = "yyyy-MM-dd";

    public static String formatDateTime(long datetime) {
        DateTime dt = new DateTime(datetime);
        return dt.toString("yyyy/MM/dd HH:mm");
    }
}
