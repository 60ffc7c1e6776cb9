/*
 * Validates phone numbers, passwords and email addresses with regular expressions. Every phone
 * check ends in isPhone(String, String), which compiles the given pattern and requires the whole
 * string to match. The country-code and one-argument variants only choose which pattern constants
 * to try, and they return true on the first one that matches. Passwords get two checks: a boolean
 * regex test, and a numeric result code that also compares the password with the user name. No
 * state is kept between calls.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {
    public static final String PHONE_CALL_PATTERN = "^(\\(\\d{3,4}\\)|\\d{3,4}-)?\\d{7,8}(-\\d{1,4})?$";
    public static final String PHONE_11_PATTERN = "[0-9]{1,20}";
    //China
    public static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    public static final String CHINA_UNICOM_PATTERN = "(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";
    public static final String CHINA_TELECOM_PATTERN = "(^1(33|53|77|8[019])\\d{8}$)|(^1700\\d{7}$)";
    //HK-MO-TW
    public static final String HONG_KONG_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    //other
    public static final String DIGIT_11_PATTERN = "^1\\d{10}$";
    public static final String DIGIT_13_PATTERN = "^1\\d{12}$";
    public static final String DIGIT_1_20_PATTERN = "[0-9]{1,20}";


    /**
     * For country code "86" the phone must be "1" followed by 10 or 12 more digits, so "1" plus
     * ten digits passes. Any other code accepts 1 to 20 digits. A null or empty code or phone
     * returns false before any pattern is compiled.
     */
    public static boolean isPhoneByCountryCode(String countryCode, String phone){
        if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phone)){
            return false;
        }else{
            String[] patterns = null;
            if(countryCode.equals("86")){
                patterns = new String[]{DIGIT_11_PATTERN, DIGIT_13_PATTERN};
            }else{
                patterns = new String[]{DIGIT_1_20_PATTERN};
            }
            if (patterns != null && patterns.length > 0) {
                for(int i=0;i<patterns.length;i++){
                    if(isPhone(phone,patterns[i])){
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }


    /**
     * Tries only DIGIT_1_20_PATTERN, so any string of 1 to 20 ASCII digits is accepted: "007"
     * passes and "12a" fails.
     */
    public static boolean isPhone(String phone) {
        String[] patterns = { DIGIT_1_20_PATTERN};
        if (patterns != null && patterns.length > 0) {
            for(int i=0;i<patterns.length;i++){
                if(isPhone(phone,patterns[i])){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true as soon as any pattern matches; a null or empty pattern array gives false. The
     * call inside the loop passes a single String, so it binds to the two-String overload, not
     * back to this varargs one.
     */
    public static boolean isPhone(String phone, String... patterns) {
        if (patterns != null && patterns.length > 0) {
            for(int i=0;i<patterns.length;i++){
                if(isPhone(phone,patterns[i])){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * A null or empty pattern gives false. Otherwise the pattern is compiled on every call, and
     * matches() demands that the entire phone string match, not just a substring.
     */
    public static boolean isPhone(String phone, String regExp) {
        boolean b = false;
        if (regExp == null || regExp.length() == 0) {
            return false;
        }
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        b = m.matches();
        return b;
    }

    /**
     * 6--16位字母、数字、特殊符号至少两种组合
     */
    public static boolean isPasswd2(String passwd) {
        // The two lookaheads reject strings made only of digits or only of ASCII letters, and
        // .{6,16} then requires 6 to 16 characters of any kind. So "abc123" passes, while "123456"
        // and "abcdef" fail.
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$).{6,16}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(passwd);
        return m.matches();
    }

    /**
     * 判断密码是否合法
     * 0--合法
     * 1--不符合至少由字母|数字|特殊符号任意两种组成
     * 2--密码与用户名相同
     * 3--不符合至少由6-20位字符构成
     * @param newPwd 密码
     * @param userName 用户名
     */
    public static int isPasswd(String newPwd, String userName){
    	// Starts at 1 (too few character classes), so only a passing class check below can change
    	// it to 0. The user-name equality check runs first and takes precedence over the length
    	// check.
    	int result = 1;
    	
        if(newPwd.equals(userName)){
        	//密码与用户名相同
        	result = 2;
        }else{
        	int length = newPwd.length();
        	if(length < 6 || length > 20){
        		//不符合至少由6-20位字符构成
        		result = 3;
        	}else{
        		//至少由字母|数字|特殊符号任意两种组成
                int i = 0;
                int j = 0;
                int k = 0;
                // i, j and k are 0/1 flags for digits, ASCII letters and the listed punctuation.
                // For "abc123" they are 1, 1 and 0, summing to 2, so the result is 0.
                if (newPwd.matches(".*\\d+.*")) {
                    i = 1;
                }
                if (newPwd.matches(".*[a-zA-Z]+.*")) {
                    j = 1;
                }
                // Only the characters inside the bracket count as special; a space, "-", "=" or a
                // backtick leaves k at 0.
                if (newPwd.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
                    k = 1;
                }
                JLog.d("i "+i+",j "+j+", k"+k);
                // Fewer than two matched classes keep result 1; two or three classes give 0.
                if ((i + j + k) >= 2) {
                	result = 0;
                } 
        	}
        }
        return result;
    }
    
    /**
     * 验证Email
     * @param email email地址
     * @return 验证成功返回true，验证失败返回false
     */
    public static boolean isEmail(String email) {
        if (null == email || "".equals(email)) return false;
        Pattern p = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
