/*
 * Converts Chinese text to pinyin with the pinyin4j library: toPinyin rewrites a whole string, and
 * getPinyinInitial returns one uppercase letter for the first character.
 */
package com.ixvonia.cloudsim.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 将汉字转换为小写无声调拼音，其他字符不变
     * @param text
     * @return
     */
    public static String toPinyin(String text) {
        char[] chars = text.toCharArray();
        String[] pingYinArray = new String[chars.length];
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String output = "";
        try {
            for (char aChar : chars) {
                // Only characters from U+4E00 to U+9FA5 are converted, taking the first reading of
                // a character that has several, with ü written as v. Other characters are copied,
                // so "中a1" gives "zhonga1".
                if (Character.toString(aChar).matches("[\\u4E00-\\u9FA5]+")) {
                    pingYinArray = PinyinHelper.toHanyuPinyinStringArray(aChar, outputFormat);
                    output += pingYinArray[0];
                } else {
                    output += Character.toString(aChar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 获取字符串第一个字的拼音首字母（大写），非汉字取其本身
     * @param chinese 汉字串
     * @return 大写的拼音首字母
     */
    public static String getPinyinInitial(String chinese) {
        StringBuilder pinyinName = new StringBuilder();
        char[] nameChar = chinese.toCharArray();
        for (char aNameChar : nameChar) {
            // Without a format each reading carries a tone digit, but only its first letter is
            // kept, and a character with no pinyin is kept as it is. "张三" gives "Z", "abc" gives
            // "A", and an empty string makes substring(0, 1) throw.
            String[] tempNames = PinyinHelper.toHanyuPinyinStringArray(aNameChar);
            if(tempNames != null) {
                pinyinName.append(tempNames[0].charAt(0));
            } else {
                pinyinName.append(aNameChar);
            }
        }
        return pinyinName.toString().substring(0,1).toUpperCase();
    }
}
