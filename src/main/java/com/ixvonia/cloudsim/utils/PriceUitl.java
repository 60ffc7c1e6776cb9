/*
 * Formats prices given in hundredths of a currency unit, plus period and count labels, for
 * display. Every getGoodsPrice overload divides by 100, truncates to two decimals with
 * double2Point2String, and picks a string resource by currency code (EUR, CNY, USD, HKD), using
 * the CNY resource for any other code. The overloads differ in taking a double or numeric text,
 * and in returning a String or a SpannableStringBuilder whose first character is sized at 13dip.
 * getPeriodUnit and getCasesNum append localised unit words to a number.
 */
package com.ixvonia.cloudsim.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;

import java.text.DecimalFormat;

/**
 * All members are static and read strings through CloudsimApp.getAppContext(), so the application
 * context must exist before any call.
 */
public class PriceUitl {


    /**
     * For example, 1999 with "USD" gives "19.99" in the USD resource. Putting the constant first
     * in equals lets a null currency fall through to the default resource.
     */
    public static String getGoodsPrice(double goodsPrice, String currencyType) {
        double money =  (goodsPrice /100);
        String strMoney = double2Point2String(money);
        if("EUR".equals(currencyType)){
            return  CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur,strMoney);
        }
        if("CNY".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count,strMoney);
        }
        if("USD".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd,strMoney);
        }
        if("HKD".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd,strMoney);
        }
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count,strMoney);
    }

    public static String getGoodsPrice(String goodsPriceStr, String currencyType) {
        // Double.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on null; a null currencyType fails at the first equals.
        double money =  (Double.valueOf(goodsPriceStr)/ 100);
        String strMoney = double2Point2String(money);
        String result;

        if(currencyType.equals("EUR")){

           result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, strMoney);
           SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
           spanBuilder.setSpan(new AbsoluteSizeSpan(30,true),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
           return spanBuilder.toString();

        }else if(currencyType.equals("CNY")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(40,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder.toString();

        } else if(currencyType.equals("USD")){

            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, strMoney);

        }else if(currencyType.equals("HKD")){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, strMoney);
        }
        return CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);
    }


    /**
     * Every branch sizes only the first character, index 0 up to 1, at 13 density-independent
     * pixels. With INCLUSIVE_EXCLUSIVE, text later inserted at the start takes the span, while
     * text after that character does not.
     */
    public static SpannableStringBuilder getGoodsPrice(String goodsPriceStr, String currencyType, int i) {
        double money =  (Double.valueOf(goodsPriceStr)/ 100);
        String strMoney = double2Point2String(money);
        String result;

        if(currencyType.equals("EUR")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }else if(currencyType.equals("CNY")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        } else if(currencyType.equals("USD")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }else if(currencyType.equals("HKD")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }

        // Unknown currency codes use the CNY resource, the same as the CNY branch.
        result = CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
        spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;

    }

    public static SpannableStringBuilder getGoodsPrice(double goodsPrice, String currencyType, int i) {
        // Works like the text overload but starts from a number, so there is no parsing failure; a
        // null currencyType still throws at the first equals.
        double money =  (goodsPrice /100);
        String strMoney = double2Point2String(money);
        String result;

        if(currencyType.equals("EUR")){


            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }else if(currencyType.equals("CNY")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        } else if(currencyType.equals("USD")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }else if(currencyType.equals("HKD")){

            result = CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, strMoney);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
            spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanBuilder;

        }

        result = CloudsimApp.getAppContext().getString(R.string.home_balance_count, strMoney);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(result);
        spanBuilder.setSpan(new AbsoluteSizeSpan(13,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;

    }

    /**
     * 获取单位 day;month
     *
     * @return 将期限字段转化为月或者天
     */
    public static String getPeriodUnit(int period, String periodUnit) {//天月
        // Plural words are chosen only when period is above 1, so 0, 1 and negative values get the
        // singular. periodUnit is matched to "DAY" case-sensitively, and every other value,
        // including "day", is treated as months. For example, 3 with "DAY" gives "3" followed by
        // R.string.days, with no space added here.
        return (period > 1) ? (periodUnit.equals("DAY") ? period + CloudsimApp.getAppContext().getResources().getString(R.string.days) : period + CloudsimApp.getAppContext().getResources().getString(R.string.months)) : (periodUnit.equals("DAY") ? period + CloudsimApp.getAppContext().getResources().getString(R.string.day) : period + CloudsimApp.getAppContext().getResources().getString(R.string.month));
    }

    public static String getPeriodUnit(String periodStr, String periodUnit) {//天月
        // Integer.valueOf throws NumberFormatException for text such as "1.5" or an empty string.
        int period = Integer.valueOf(periodStr);
        return (period > 1) ? (periodUnit.equals("DAY") ? period + CloudsimApp.getAppContext().getResources().getString(R.string.days) : period + CloudsimApp.getAppContext().getResources().getString(R.string.months)) : (periodUnit.equals("DAY") ? period + CloudsimApp.getAppContext().getResources().getString(R.string.day) : period + CloudsimApp.getAppContext().getResources().getString(R.string.month));
    }

    /**
     * 数量加上单位文字
     */
    public static String getCasesNum(String periodStr) {
        // A null argument becomes the text "null" before the unit word.
        return periodStr + CloudsimApp.getAppContext().getResources().getString(R.string.cases);
    }

    public static String getCasesNum(int period) {
        return period + CloudsimApp.getAppContext().getResources().getString(R.string.cases);
    }

    /**
     * Truncates, not rounds, yet formats to ten decimals first. 1999/100 is stored as
     * 19.98999999…, which becomes "19.9900000000" and so "19.99", where cutting the raw digits
     * would give 19.98. The cut is made at the default locale's decimal separator.
     */
    public static String double2Point2String(double money) {
        DecimalFormat format = new DecimalFormat("0.0000000000");
        String strNum = format.format(money);
        int ind = strNum.indexOf(format.getDecimalFormatSymbols().getDecimalSeparator());
        if(ind > -1) {
            // The ten-decimal pattern guarantees at least ten digits after the separator, so ind+3
            // never runs past the end. It keeps the separator and two digits; for example, -0.005
            // gives "-0.00".
            strNum = strNum.substring(0, ind+3);
        }
        return strNum;
    }

    public static String double2String(double money) {
        // Formats up to ten decimals, drops trailing zeros and omits the separator for whole
        // numbers: 5.0 gives "5" and 19.5 gives "19.5". Because the integer part is "#", values
        // below one lose their leading zero, so 0.5 gives ".5".
        String strNum = new DecimalFormat("#.##########").format(money);
        return strNum;
    }
}
