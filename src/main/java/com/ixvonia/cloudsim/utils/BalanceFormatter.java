/*
 * Turns server amounts kept in hundredths into currency display text, and turns a duration count
 * with a unit into a label. Every string resource is read through CloudsimApp's application
 * context. Each balance method divides by 100 and passes the value through formatAmount, which
 * truncates to two places. It then picks a resource by an exact, case-sensitive match on EUR, CNY,
 * USD or HKD, and any other code gets the same resource as CNY. The Spannable variants also
 * enlarge the first character with an AbsoluteSizeSpan measured in dip.
 */
package com.ixvonia.cloudsim.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class BalanceFormatter {
    private static DecimalFormat twoDecimalFormat=new DecimalFormat("0.00");

    /**
     * The balance is in hundredths: 12345 becomes 123.45, formatAmount gives "123.45", and that
     * text fills the resource's format argument. Because the literal is on the left of each
     * comparison, a null currencyType takes the fallback branch instead of throwing.
     */
    public static  String formatBalance(double balance,String currencyType){
        String balanceFloat = formatAmount(balance / 100.0);

        if("EUR".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, balanceFloat);
        }else if("CNY".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
        }else if("USD".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, balanceFloat);
        }else if("HKD".equals(currencyType)){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, balanceFloat);
        }else{
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
        }
    }
    /**
     * Unlike formatBalance, the balance arrives as text and is parsed with Double.valueOf, so a
     * non-numeric string throws NumberFormatException, and currencyType.equals throws on null.
     * Only the EUR and CNY branches build a span, at 30 and 40 dip.
     */
    public static  String formatBalanceWithSpan(String balance,String currencyType){
        String balanceFloat = formatAmount(Double.valueOf(balance) / 100.0);
        String balanceSpan;
        if(currencyType.equals("EUR")){
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, balanceFloat);
            SpannableStringBuilder ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30,true);
            // The span runs from index 0 up to 1, which is the first character of the formatted
            // resource. INCLUSIVE_EXCLUSIVE means text inserted before that character takes the
            // same size.
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb.toString();
        }else if(currencyType.equals("CNY")){
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
            SpannableStringBuilder ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(40,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb.toString();
        }else if(currencyType.equals("USD")){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, balanceFloat);
        }else if(currencyType.equals("HKD")){
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, balanceFloat);
        }else{
            return CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
        }
    }

    /**
     * Returns the builder itself, so the size span stays attached for display. Every branch
     * applies 13 dip to the first character; the branches differ only in the string resource, and
     * unknown codes fall back to the CNY one.
     */
    public static  SpannableStringBuilder formatBalanceSpanned(String balance,String currencyType,int textSize){
        String balanceFloat = formatAmount(Double.valueOf(balance) / 100.0);
        String balanceSpan;
        SpannableStringBuilder ssb;
        if(currencyType.equals("EUR")){
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count_eur, balanceFloat);
             ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(currencyType.equals("CNY")){
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
             ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(currencyType.equals("USD")){
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count_usd, balanceFloat);
             ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(currencyType.equals("HKD")){
           balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count_hkd, balanceFloat);
             ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else{
            balanceSpan = CloudsimApp.getAppContext().getString(R.string.home_balance_count, balanceFloat);
             ssb = new SpannableStringBuilder(balanceSpan);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13,true);
            ssb.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * validDuration must parse as an int, or Integer.valueOf throws NumberFormatException. Counts
     * above 1 take the plural resource, while 1, 0 and negatives take the singular one, and any
     * unit other than "DAY" is treated as months. The number is joined to the resource text with
     * nothing between, so ("3", "DAY") yields "3" followed by the days string.
     */
    public static  String formatValidity(String validDuration,String validUnit){
        int validDurationInt = Integer.valueOf(validDuration);
        String validDurationStr;
        if(validDurationInt > 1){
            if(validUnit.equals("DAY")){//天数
                 validDurationStr = validDurationInt+
                         CloudsimApp.getAppContext().getResources().getString(R.string.days);
            }else{//月数
                 validDurationStr = validDurationInt+
                         CloudsimApp.getAppContext().getResources().getString(R.string.months);
            }
        }else{
            if(validUnit.equals("DAY")){
                validDurationStr = validDurationInt+
                        CloudsimApp.getAppContext().getResources().getString(R.string.day);
            }else{
                validDurationStr = validDurationInt+
                        CloudsimApp.getAppContext().getResources().getString(R.string.month);
            }
        }
        return  validDurationStr ;
    }
    /**
     * 先格式化为十位小数，再截取到小数点后两位（不四舍五入）
     */
    public static String formatAmount(final double amount) {
        // Ten places first, then cut after two: 0.129 gives "0.1290000000" and then "0.12".
        // Rounding happens only at the tenth place. The separator follows the default locale.
        NumberFormat nf = new DecimalFormat("0.0000000000");
        String result = nf.format(amount);
        // The separator is looked up from the format's own symbols, so it matches whatever the
        // default locale printed. The pattern always prints ten fraction digits, so pos + 3 stays
        // in range and keeps the separator plus two digits. A negative value is cut toward zero,
        // so -0.129 gives "-0.12".
        int pos = result.indexOf(((DecimalFormat) nf).getDecimalFormatSymbols().getDecimalSeparator());
        if (pos > -1) {
            result = result.substring(0, pos + 3);
        }
        return result;
    }

    public static String formatTwoDecimals(final double amount) {
        // The format rounds half-even, so 0.125 gives "0.12".
        return twoDecimalFormat.format(amount);
    }
}
