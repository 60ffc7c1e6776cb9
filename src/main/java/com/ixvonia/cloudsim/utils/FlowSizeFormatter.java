/*
 * Turns data amounts into short display strings with unit suffixes, switching to the larger unit
 * above 999 and dividing by 1024.
 */
package com.ixvonia.cloudsim.utils;

import java.text.DecimalFormat;

public class FlowSizeFormatter {
    /**
     * Traced: 512 gives "512.0M"; 1000 gives 1000/1024 ≈ 0.977, rounded to "1.0G"; 1536 gives
     * "1.5", which has no ".0" and no trailing zero, so it is formatted again with two decimals as
     * "1.50G".
     */
    public static String formatDataSize(double value) {
        DecimalFormat df2 = new DecimalFormat("######0.00");
        DecimalFormat df1 = new DecimalFormat("######0.0");
        String result;
        if (value < 999) {
            result = df1.format(value);
            if (result.contains(".00")) {
                result = (int) value + "M";
            } else if (result.contains(".0")) {
                result = result + "M";
            } else if (result.endsWith("0")) {
                result = df1.format(value) + "M";
            } else {
                result = df1.format(value) + "M";
            }
        } else {
            result = df1.format(value / 1024);
            if (result.contains(".00")) {
                result = (long) value / 1024 + "G";
            } else if (result.contains(".0")) {
                result = result + "G";
            } else if (result.endsWith("0")) {
                result = df1.format(value / 1024) + "G";
            } else {
                result = df2.format(value / 1024) + "G";
            }
        }
        return result;
    }

    /**
     * Values up to 999 keep one decimal with a "B" suffix, so 512 gives "512.0B". Larger values
     * are divided by 1024, so 2048 gives "2.00" and then "2.0KB", and 1536 gives "1.50" and then
     * "1.5KB".
     */
    public static String formatDataSizeKb(double value) {
        DecimalFormat df2 = new DecimalFormat("######0.00");
        DecimalFormat df1 = new DecimalFormat("######0.0");
        String result;
        if (value > 999) {
            result = df2.format(value / 1024);
            if (result.contains(".00")) {
                result = df1.format(value / 1024) + "KB";
            } else if (result.contains(".0")) {
                result = result + "KB";
            } else if (result.endsWith("0")) {
                result = df1.format(value / 1024) + "KB";
            } else {
                result = df1.format(value / 1024) + "KB";
            }
        } else {
            result = df1.format(value) + "B";
        }
        return result;
    }

    /**
     * Casting truncates toward zero, so 998.7 gives "998M" and 999.9 gives 0.976, truncated to
     * "0G".
     */
    public static String formatDataSizeShort(double value) {
        DecimalFormat df1 = new DecimalFormat("######0.0");
        String result;
        if (value < 999) {
            result = Integer.toString((int)value) + "M";
        } else {
            result = Integer.toString((int)(value / 1024)) + "G";
        }
        return result;
    }
}
