/*
 * Formats traffic amounts into short display strings with unit suffixes. The megabyte-based
 * methods switch to gigabytes at 999 (1024 in mbToStr) by dividing by 1024; the byte-based method
 * switches to kilobytes above 999. Formatting relies on DecimalFormat with the default locale and
 * half-even rounding, and the branches inspect the formatted text to pick how many decimals to
 * keep.
 */
package com.ixvonia.cloudsim.utils;

import java.text.DecimalFormat;

public class FlowUtil {

    /**
     * Examples: 12.34 gives "12.3M" and 12 gives "12.0M"; 2048 gives "2.0G", while 1600 is 1.5625
     * G, whose one-decimal text "1.6" does not end in ".0", so it is re-formatted with two
     * decimals as "1.56G".
     */
    public static String flowConversion(double flowSize) {
        DecimalFormat df00 = new DecimalFormat("######0.00");
        DecimalFormat df0 = new DecimalFormat("######0.0");
        String flowStr;

        if (flowSize < 999 ) {
            flowStr = df0.format(flowSize);
            if(flowStr.contains(".00")) {
                int flow = (int)flowSize;
                flowStr = flow+"M";
            }else if(flowStr.contains(".0")){
                flowStr += "M";
            }else if (flowStr.endsWith("0")) {
                flowStr = df0.format(flowSize)+"M";
            } else {
                flowStr = df0.format(flowSize)+"M";
            }
        } else {
            flowStr = df0.format(flowSize /1024);
            if(flowStr.contains(".00")){
                long flow = (long)flowSize/1024;
                flowStr = flow+"G";
            }else if(flowStr.contains(".0")){
                flowStr += "G";
            }else if (flowStr.endsWith("0")) {
                flowStr = df0.format(flowSize /1024)+"G";
            } else {
                flowStr = df00.format(flowSize /1024)+"G";
            }
        }

        return flowStr;
    }

    /**
     * Examples: 2048 formats as "2.00", matched by ".00", giving "2.0KB"; 1536 gives "1.50" and
     * then "1.5KB"; 1100 gives "1.07KB"; values up to 999 stay in bytes, so 500 gives "500.0B".
     */
    public static String flowKBConversion(double flowSize) {
        DecimalFormat df00 = new DecimalFormat("######0.00");
        DecimalFormat df0 = new DecimalFormat("######0.0");
        String flowStr;

        if (flowSize > 999 ) {
            flowStr = df00.format(flowSize / 1024);
            if(flowStr.contains(".00")) {

                flowStr = df0.format(flowSize / 1024)+"KB";
            }else if(flowStr.contains(".0")){
                flowStr += "KB";
            }else if (flowStr.endsWith("0")) {
                flowStr = df0.format(flowSize / 1024)+"KB";
            } else {
                flowStr = df0.format(flowSize / 1024)+"KB";
            }
        } else {
            flowStr = df0.format(flowSize)+"B";
        }

        return flowStr;
    }

    /**
     * Truncates instead of rounding: 998.9 gives "998M" and 1536 gives "1G".
     */
    public static String flowIntConversion(double flowSize) {
        DecimalFormat df0 = new DecimalFormat("######0.0");
        String flowStr;

        if (flowSize < 999) {
            int intval = (int)flowSize;
            flowStr = Integer.toString(intval) + "M";
        } else {
            int intUint =  (int)(flowSize / 1024);
            flowStr = Integer.toString(intUint)+ "G";
        }

        return flowStr;
    }

    /**
     * Divides by 1024 twice, so 1048576 bytes gives 1.0.
     */
    public static  double byteToMB(double flowByte){
        double mb  = flowByte/1024/1024;
        return mb;
    }

    /**
     * Whole values drop the decimals, 12 giving "12M" and 2048 giving "2G"; otherwise under 1024
     * the raw double is printed, 12.345 giving "12.345M", while from 1024 up two decimals are
     * kept, 1536 giving "1.50G".
     */
    public static String mbToStr(double flow){
        DecimalFormat df = new DecimalFormat("######0.00");
        String flowStr;
        if(flow < 1024) {
            flowStr = df.format(flow);
            if(flowStr.contains(".00")){
                int indexOfDot = flowStr.indexOf('.');
                flowStr = flowStr.substring(0,indexOfDot)+"M";
            }else if(flowStr.endsWith(".0")){
                int indexOfDot = flowStr.indexOf('.');
                flowStr = flowStr.substring(0,indexOfDot)+"M";
            }else {
                flowStr = flow+"M";
            }
        }else{
            double flowD = flow/1024;
            flowStr = df.format(flowD);
            if(flowStr.contains(".00")){
                int indexOfDot = flowStr.indexOf('.');
                flowStr = flowStr.substring(0,indexOfDot)+"G";
            }else if(flowStr.endsWith(".0")){
                int indexOfDot = flowStr.indexOf('.');
                flowStr = flowStr.substring(0,indexOfDot)+"G";
            }else {
                flowStr = flowStr+"G";
            }
        }
        return flowStr;
    }

}
