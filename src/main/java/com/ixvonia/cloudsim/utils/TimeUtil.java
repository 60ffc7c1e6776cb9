/*
 * Static helpers that turn epoch milliseconds and durations into display strings, parse and format
 * date strings, and shift times by the device's default time zone. Every formatting method builds
 * a fresh SimpleDateFormat per call, so no formatter state is shared between calls or threads.
 * Duration methods split a millisecond count into days, hours, minutes and seconds by integer
 * division and attach caller-supplied unit labels. Absolute-time methods go through getDate and
 * the default time zone. converGMTStr2LocalDate chains converTime2LocalZone and converString2Time,
 * and each step returns null on failure.
 */
package com.ixvonia.cloudsim.utils;

import android.annotation.SuppressLint;

import com.ixvonia.cloudsim.constant.NormalConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Patterns for SimpleDateFormat; the DATA_ set covers full date-time, date-only and time-only
     * layouts with several separators, including Chinese unit characters.
     */
    public static final String DATA_LONG1="yyyy年MM月dd日 HH时mm分ss秒";
    public static final String DATA_LONG2="yyyy-MM-dd HH:mm:ss";
    public static final String DATA_LONG3="yyyy/MM/dd HH:mm:ss";
    public static final String DATA_SHORT1="yyyy/MM/dd";
    public static final String DATA_SHORT2="yyyy-MM-dd";
    public static final String DATA_SHORT3="yyyy-M-d";
    public static final String DATA_SHORT4="yyyy.MM.dd";
    public static final String DATA_SHORT5="yyyy MM dd";
    public static final String DATA_SHORT6="yyyy年MM月dd日";
    public static final String DATA_SHORT7="HH:mm:ss";
    public static final String DATA_SHORT8="HH时mm分ss秒";

    /**
     * Same pattern as DATA_LONG2; used by getYyyy_mmd_dd_hh_mm_ss and as the layout
     * converTime2LocalZone reads and writes.
     */
    public static final String Dataformat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Compact fourteen-digit layout with no separators, the same one convertStringDataToMills
     * parses.
     */
    public static final String DataformatSec = "yyyyMMddHHmmss";
    public static final String DataformatThird = "yyyy/MM/dd HH:mm:ss";
    public static final String DataformatFour = "yyyy/MM/dd HH:mm";

    /**
     * Formats the current instant in the default time zone; gives the same output as getDateNow.
     */
    public static String getYyyymmddhhmmss() {
        SimpleDateFormat df = new SimpleDateFormat(DataformatSec);
        return df.format(new Date());
    }

    public static String getYyyy_mmd_dd_hh_mm_ss() {
        SimpleDateFormat df = new SimpleDateFormat(Dataformat);
        return df.format(new Date());
    }

    public static String getYyyy_mm_dd() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }
    public static String getHh_mm_ss() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * Splits a duration into whole days, hours, minutes and seconds, each remainder computed by
     * subtracting the larger units already taken; labels follow their numbers and zero parts are
     * skipped. For 3,723,000 ms: day 0, hour 1, min 62-60=2, sec 3723-3600-120=3, giving
     * "1"+strhour+"2"+strmin+"3"+strsec. Input under 1000 ms returns an empty string.
     */
    public static String convertMS2DayHourMinSecond (long millisecond,String strday,String strhour,String strmin,String strsec){
        String date = "";
        long day = millisecond / (24 * 60 * 60 * 1000);
        long hour = (millisecond / (60 * 60 * 1000) - day * 24);
        long min = ((millisecond / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long sec = (millisecond/1000 - day*24*60*60 - hour*60*60 - min*60);
        if(day>0){
            date = day+strday;
        }
        if(hour>0){
            date += hour+strhour;
        }
        if(min>0){
            date += min+strmin;
        }
        if(sec>0){
            date += sec+strsec;
        }
        return date;
    }
    /**
     * Picks the largest NormalConst unit the input reaches, breaks the rest into the smaller units
     * below it, then returns only the two most significant: year and month, month and day, day and
     * hour, hour and minute, or minutes alone. Parts below the second shown unit are dropped, not
     * rounded, and input under one minute yields "0"+strmin.
     */
    public static String convertMS2YearMonthDayHourMin(long millisecond,String strYear,String strMonth,String strday,String strhour,String strmin) {
        String date;
        long day = 0;
        long hour = 0;
        long min = 0;
        long year = 0;
        long month = 0;

        if(millisecond>=NormalConst.ONE_YEAR){
            year = millisecond/NormalConst.ONE_YEAR;
            month = (millisecond - year*NormalConst.ONE_YEAR)/NormalConst.ONE_MONTH;
            day = (millisecond - year*NormalConst.ONE_YEAR - month*NormalConst.ONE_MONTH)/NormalConst.ONE_DAY;

            hour = (millisecond - year*NormalConst.ONE_YEAR - month*NormalConst.ONE_MONTH - day*NormalConst.ONE_DAY)/NormalConst.ONE_HOUR;
            min = (millisecond - year*NormalConst.ONE_YEAR - month*NormalConst.ONE_MONTH - day*NormalConst.ONE_DAY-hour*NormalConst.ONE_HOUR)/NormalConst.ONE_MINITER;
        }else if(millisecond>=NormalConst.ONE_MONTH){
            month = millisecond/NormalConst.ONE_MONTH;
            day =(millisecond - month*NormalConst.ONE_MONTH)/NormalConst.ONE_DAY;

            hour = (millisecond - month*NormalConst.ONE_MONTH - day*NormalConst.ONE_DAY)/NormalConst.ONE_HOUR;
            min = (millisecond - month*NormalConst.ONE_MONTH - day*NormalConst.ONE_DAY- hour*NormalConst.ONE_HOUR)/NormalConst.ONE_MINITER;
        }else if(millisecond>=NormalConst.ONE_DAY){
            day = millisecond/NormalConst.ONE_DAY;
            hour = (millisecond - day*NormalConst.ONE_DAY)/NormalConst.ONE_HOUR;
            min = (millisecond - day*NormalConst.ONE_DAY- hour*NormalConst.ONE_HOUR)/NormalConst.ONE_MINITER;

        }else if(millisecond>=NormalConst.ONE_HOUR){
            hour = millisecond/NormalConst.ONE_HOUR;
            min = (millisecond - hour*NormalConst.ONE_HOUR)/NormalConst.ONE_MINITER;
        }else {
            min = millisecond/NormalConst.ONE_MINITER;
        }
        JLog.d("convertMS2DayHourMin millisecond : " + millisecond);
        JLog.d("convertMS2DayHourMin year : " + year);
        JLog.d("convertMS2DayHourMin month : " + month);
        JLog.d("convertMS2DayHourMin day : " + day);
        JLog.d("convertMS2DayHourMin hour : " + hour);
        JLog.d("convertMS2DayHourMin min : " + min);
        // The label cascade mirrors the branch taken above, since only that branch can set its
        // leading unit to 1 or more.
        if(year>=1){
            date = year+strYear+" "+month+strMonth;
        }else if(month>=1){
            date = month+strMonth+" "+day+strday;
        }else if (day>=1){
            date = day+strday+" "+hour+strhour;
        }else if(hour>=1){
            date = hour+strhour+" "+min+strmin;
        }else {
            date = min+strmin;
        }
        return date;
    }
    /**
     * Splits into days, hours and minutes the same way as convertMS2DayHourMinSecond but returns
     * one unit, adding one to a day or hour count so it rounds up. For 90,000,000 ms (1 day 1
     * hour) it returns "2"+strday; for 5,400,000 ms (1 hour 30 minutes) "2"+strhour; minutes are
     * returned as counted.
     */
    public static String convertMS2DayHourMin(long millisecond,String strday,String strhour,String strmin) {
        String date;
        long day = millisecond / (24 * 60 * 60 * 1000);
        long hour = (millisecond / (60 * 60 * 1000) - day * 24);
        long min = ((millisecond / (60 * 1000)) - day * 24 * 60 - hour * 60);

        JLog.d("convertMS2DayHourMin millisecond : " + millisecond);
        JLog.d("convertMS2DayHourMin day : " + day);
        JLog.d("convertMS2DayHourMin hour : " + hour);
        JLog.d("convertMS2DayHourMin min : " + min);

        if (day>=1){
            // Java evaluates left to right, so day+1 is summed as a number before the label is
            // appended.
            date = +day+1+strday;
        }else if(hour>=1){
            date = hour+1+strhour;
        }else {
            date = min+strmin;
        }
        return date;
    }

     /**
      * Same day rounding as convertMS2DayHourMin, but hours are shown as counted and a duration
      * under one hour returns an empty string.
      */
     public static String convertMS2DayHour(long millisecond,String strday,String strhour){
         String date;
         long day = millisecond / (24 * 60 * 60 * 1000);
         long hour = (millisecond / (60 * 60 * 1000) - day * 24);
         if(day>=1){
             date = day+1+strday;
         }else if(hour>0){
             date = hour+strhour;
         }else {
             date ="";
         }
         return date;
     }
    public static String convertMS2YearMonthDay(long millisecond,String stryear,String strmonth,String strday){
        // The unit labels are written straight into the pattern, so any ASCII letters in them are
        // read as pattern letters unless quoted; the result is the calendar date of the timestamp
        // in the default time zone.
        String dateFormat = "yyyy" + stryear + "MM" + strmonth + "dd" + strday;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String date = format.format(getDate(millisecond));
        return date;
    }
    public static String convertMS2MonthDay(long millisecond,String strmonth,String strday){
        String dateFormat = "MM" + strmonth + "dd" + strday;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String date = format.format(getDate(millisecond));
        return date;
    }

    /**
     * Formats the clock time of an absolute timestamp, not a duration, as 24-hour HH:mm in the
     * default zone.
     */
    public static String convertMS2HourMin(long millisecond) {
        String dateFormat = "HH:mm" ;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String date = format.format(getDate(millisecond));
        return date;
    }
    /**
     * Both ends use one formatter and are joined with a tilde, giving text such as "08:00~09:30".
     */
    public static String convertMS2Start2End(long startmillisecond,long endmillisecond) {
        String dateFormat = "HH:mm" ;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String sdate = format.format(getDate(startmillisecond));
        String edate = format.format(getDate(endmillisecond));
        return sdate+"~"+edate;
    }

    /**
     * Takes a GMT "yyyy-MM-dd HH:mm:ss" string, re-renders it in the default zone, then parses
     * that text back with a zone-less formatter, which also uses the default zone; returns null
     * when the input is null or unparseable.
     */
    public static Date converGMTStr2LocalDate(String time) {
        String LocalTime = converTime2LocalZone(time);
        if (LocalTime != null) {
            return converString2Time(LocalTime, "yyyy-MM-dd HH:mm:ss");
        }
        return null;
    }
    /**
     * Parses the input in the GMT zone and formats the same instant in the default time zone; any
     * exception is swallowed and leaves the result null, as does a null input.
     */
    @SuppressLint("SimpleDateFormat")
    public static String converTime2LocalZone(String srcTime) {
        String s = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (srcTime != null) {
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                Date result_date = sdf.parse(srcTime);
                long result_time = result_date.getTime();
                TimeZone tz = TimeZone.getDefault();
                dspFmt.setTimeZone(tz);
                s = dspFmt.format(result_time);
            } catch (Exception e) {
            }
        }
        return s;

    }
    /**
     * Formats an epoch time in the named zone instead of the device zone; TimeZone.getTimeZone
     * returns GMT for an ID it does not recognise.
     */
    public static String converTime2PackageZone(long time,String timeZone,String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        df.setTimeZone(TimeZone.getTimeZone(timeZone));
        return df.format(time);
    }
    /**
     * Parses in the default time zone and returns null on a ParseException instead of throwing.
     */
    public static Date converString2Time(String dateStr, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {

        }
        return date;
    }

    public static String getDateNow() {
        SimpleDateFormat format = new SimpleDateFormat(DataformatSec);
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }
    public static String getDateTimeNow() {
        SimpleDateFormat format = new SimpleDateFormat(DataformatThird);
        String date = format.format(new Date(System.currentTimeMillis()));
        return date;
    }

  public static String getStrFromDate(Date time, String dateFormat) {
      SimpleDateFormat format = new SimpleDateFormat(dateFormat);
      String date = format.format(time);
      return date;
  }

    public static Date getDate(long unixTime) {
        Date date = new Date(unixTime);
        return date;

    }

    /**
     * Adds the default zone's raw offset, which excludes daylight saving, so the Date's epoch
     * value holds local wall time; getGMTUnixTime applies the opposite shift.
     */
    public static Date getGMTDate(long gmtUnixTime) {
        Date date = new Date(TimeZone.getDefault().getRawOffset() + gmtUnixTime);
        return date;

    }

    /**
     * Subtracts the raw offset; in a zone at UTC+8 the input drops by 8 × 3,600,000 = 28,800,000
     * ms.
     */
    public static long getGMTUnixTime(long unixTime) {
        return unixTime - TimeZone.getDefault().getRawOffset();
    }

    public static long getCurrentTimeZoneUnixTime(long gmtUnixTime) {
        return TimeZone.getDefault().getRawOffset() + gmtUnixTime;
    }

    /**
     * Current time minus the raw offset, the same as passing getUnixTimeByCalendar's result to
     * getGMTUnixTime.
     */
    public static long getGMTUnixTimeByCalendar() {
        Calendar calendar = Calendar.getInstance();
        long unixTime = calendar.getTimeInMillis();
        long unixTimeGMT = unixTime - TimeZone.getDefault().getRawOffset();
        return unixTimeGMT;
    }

    public static long getUnixTimeByCalendar() {
        Calendar calendar = Calendar.getInstance();
        long unixTime = calendar.getTimeInMillis();
        return unixTime;
    }

    //毫秒时间戳转日期
    public static String stampToDate(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * True when the gap from preTime to nextTime is at most intervalTime; a negative gap, where
     * nextTime is earlier, also counts as inside.
     */
    public static boolean isInIntervalTime(long preTime, long nextTime, long intervalTime) {
        boolean interval = false;
        if (nextTime - preTime <= intervalTime) {
            interval = true;
        }
        return interval;

    }
    /**
     * A time of exactly 0 returns an empty string instead of the epoch start; otherwise the time
     * is formatted in the default zone with the given pattern.
     */
    public static String long2String(long time, String toType){
        String toDateStr = "";
        if(0 == time){
            return toDateStr;
        }
        SimpleDateFormat format = new SimpleDateFormat(toType);
        try {
            toDateStr = format.format(time);
        } catch (NumberFormatException e) {
            JLog.d("long2String NumberFormatException: "+e.getMessage());
        }
        return toDateStr;
    }

    /**
     * Whole days only, truncated toward zero, then narrowed from long to int.
     */
    public static int getAvaliableDays (long millisecond) {
        long day = millisecond / (24 * 60 * 60 * 1000);
        return (int)day;

    }
    /**
     * Hours left after removing whole days, so 0 to 23 for non-negative input; 90,000,000 ms gives
     * 25 - 24 = 1.
     */
    public static int getAvaliableHours (long millisecond) {
        long day = millisecond / (24 * 60 * 60 * 1000);
        long hour = (millisecond / (60 * 60 * 1000) - day * 24);
        return (int)hour;

    }

    /**
     * Builds a yyyyMMddHHmmss string: month and day below 10 get a leading zero, so 3 and 5 become
     * "03" and "05", and extra must supply the six HHmmss digits. Parsing uses the default time
     * zone, and a ParseException leaves the result at 0.
     */
    public static long convertStringDataToMills(int year,int month,int day,String extra){
        String monthStr = String.valueOf(month);
        String dayStr = String.valueOf(day);
        String yearStr = String.valueOf(year);
        if(10>month){
            monthStr = "0"+monthStr;
        }
        if(10>day){
            dayStr = "0"+dayStr;
        }
        String strDate =  yearStr + monthStr + dayStr+extra;
        JLog.d("strDate:"+strDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long mills = 0;
        try {
            mills = sdf.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JLog.d("mills:"+mills);
        return mills;
    }

}
