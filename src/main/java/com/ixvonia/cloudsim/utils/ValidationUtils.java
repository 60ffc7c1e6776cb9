/*
 * Regex checks for phone numbers, digit strings and email addresses, plus a password check that
 * returns a code. The phone and digit checks go through matchesRegex, which compiles the pattern
 * on each call and requires the whole input to match.
 */
package com.ixvonia.cloudsim.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
    private static final String REGEX_EMAIL     = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
    private static final String REGEX_CUSTOM    = "[0-9]{1,20}";
    /**
     * A 1 followed by ten digits, 11 in all; the next pattern allows a 1 followed by twelve.
     */
    private static final String REGEX_CN_1      = "^1\\d{10}$";
    private static final String REGEX_CN_2      = "^1\\d{12}$";

    public static boolean isValidPhone (String countryCode, String phoneNumber) {
        if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        final String PHONE_REGEX[];
        // Country code "86" accepts 11- or 13-digit numbers starting with 1; any other code
        // accepts 1 to 20 digits.
        if(countryCode.equals("86")) {
            PHONE_REGEX = new String[]{REGEX_CN_1, REGEX_CN_2};
        } else {
            PHONE_REGEX = new String[]{REGEX_CUSTOM};
        }
        if (PHONE_REGEX == null || PHONE_REGEX.length <= 0) {
            return false;
        }

        for (int i = 0; i < PHONE_REGEX.length; i++) {
            if (matchesRegex(phoneNumber, PHONE_REGEX[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for 1 to 20 ASCII digits only; a null argument makes Pattern.matcher throw.
     */
    public static boolean isNumeric(String phoneNumber) {
        final String PHONE_REGEX[];
        PHONE_REGEX = new String[]{REGEX_CUSTOM};
        if(PHONE_REGEX != null && PHONE_REGEX.length > 0) {
            for (int i = 0; i < PHONE_REGEX.length; i++) {
                if (matchesRegex(phoneNumber, PHONE_REGEX[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesRegex(final String value, final String regex) {
        if (regex != null && regex.length() != 0) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            return m.matches();
        } else {
            return false;
        }
    }


    /**
     * <p>Title: checkPasswordStrength</p>
     * <p>Description: 检测密码长度是否在6-20之内，是否只包含数字、字母、字符三种类型中的一种</p>
     * @param inputPassword
     * @param confirmPassword
     * @return 3：长度不位于6-20之间，0：不为非法密码，2：密码相同，1：强度低
     */
    public static int checkPasswordStrength(String inputPassword, String confirmPassword) {
        // Equality is tested first, so identical passwords return 2 even at a bad length.
        // Otherwise a length outside 6 to 20 gives 3, exactly one of digit, letter or listed
        // symbol gives 1, and two, three or none of them gives 0. For example, "abcdef" against
        // "x" gives 1, and "abc123" against "x" gives 0.
        int level = 0;
        do {
            if (inputPassword.equals(confirmPassword)) {
                level = 2;
                break;
            }
            int passwordLength = inputPassword.length();
            if (passwordLength < 6 || passwordLength > 20) {
                level = 3;
                break;
            }

            int i = inputPassword.matches(".*\\d+.*") ? 1 : 0;//判断是否包含数字
            int j = inputPassword.matches(".*[a-zA-Z]+.*") ? 1 : 0;//判断是否包含字母
            int k = inputPassword.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*") ? 1 : 0;//判断是否包含字符

            AppLogger.traceMsg("i "+i+",j "+j+", k"+k);

            if(i+j+k!=1) {
                level = 0;
                break;
            }

            level = 1;
        } while(false);
        return level;
    }

    public static boolean isValidEmail(String email) {
        if(email == null || "".equals(email)) {
            return false;
        }
        Pattern p = Pattern.compile(REGEX_EMAIL);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
