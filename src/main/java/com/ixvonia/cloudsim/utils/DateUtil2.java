/*
 * Formats the current time or a given epoch-millisecond value into fixed text patterns, and turns
 * a year, month, day and time string back into milliseconds. Each method builds its own
 * SimpleDateFormat because that class is not thread-safe. Every formatter except formatTimeInZone
 * uses the device's default time zone. The duration helpers split a millisecond count into whole
 * days and leftover hours by integer division.
 */
package com.ixvonia.cloudsim.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil2{
    public static String getCompactTimestamp() {
        // Gives 14 digits with no separators; SerialNumberUtil appends this right after its
        // prefix.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getTime2() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns an empty string when time is under one full hour. Example: 5,400,000 ms gives days 0
     * and hours 1, so the result is "1" followed by the hour suffix.
     */
    public static String formatDuration(long time, String day, String hour) {
        String result = "";
        long days = time / (24 * 3600 * 1000);
        long hours = time / (3600 * 1000) - 24 * days;
        if (days >= 1) {
            result = days + 1 + day;
        } else if (hours > 0) {
            result = hours + hour;
        }
        return result;
    }

    public static String formatMonthDay(long time, String splitWord, String unit) {
        String pattern = "MM" + splitWord + "dd" + unit;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(toDate(time));
    }

    public static String getHourMinute(long time) {
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(toDate(time));
    }

    /**
     * Unlike the other formatters, this one sets the zone explicitly; TimeZone.getTimeZone falls
     * back to GMT for an unknown zoneId.
     */
    public static String formatTimeInZone(long timeInMls, String zoneId, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
        return simpleDateFormat.format(timeInMls);
    }

    public static Date toDate(long timeInMls) {
        return new Date(timeInMls);
    }

    public static long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static boolean isWithinDuration(long startTime, long endTime, long duration) {
        // The bound is inclusive, and an end before start gives a negative gap, which also counts
        // as within.
        return endTime - startTime <= duration;
    }

    /**
     * 将时间转换为天数
     */
	public static int toDays(long time) {
		return (int) (time / (24 * 3600 * 1000));
	}

    /**
     * 将时间转换为除去整天后的小时数
     */
	public static int getHoursRemainder(long time) {
		long days = time / (24 * 3600 * 1000);
		// Example: 90,000,000 ms is 25 whole hours; subtracting 24 for the one full day leaves 1.
		return (int) (time / (3600 * 1000) - 24 * days);
	}

    /**
     * 将输入的时间格式转换成时间戳格式
     *
     * @return mills
     */
    public static long parseDateToMillis(int year, int month, int day, String time) {
        // month is written as 1-based text for the MM field, and time must be six digits in HHmmss
        // form. Example: month 3 and day 7 become "03" and "07".
        String strMonth = String.valueOf(month);
        String strDay = String.valueOf(day);
        if (10 > month) {
            strMonth = "0" + strMonth;
        }
        if (10 > day) {
            strDay = "0" + strDay;
        }
        String strDate = String.valueOf(year) + strMonth + strDay + time;
        AppLogger.traceMsg("strDate:" + strDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Stays 0 when parsing fails, so callers get the epoch rather than an exception.
        long mills = 0;
        try {
            mills = format.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppLogger.traceMsg("mills:" + mills);
        return mills;
    }

    public static String getTimestampWithMillis() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return df.format(new Date(System.currentTimeMillis()));
    }
}
