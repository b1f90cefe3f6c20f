/*
 * Reduces a string to the initials of the pinyin for each Chinese character and copies every other
 * character unchanged, using the pinyin4j library for the lookup.
 */
package ixrano.platform6.eform.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字拼音工具
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * 取每个汉字拼音的首字母，非汉字字符原样保留。例：“用户Name1”得到“yhName1”。
     *
     * @param str 字符串
     * @return 拼音首字母串
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // For a character with several readings, the first reading's initial is used. A null
            // or empty array marks a non-Chinese character. A null str throws a
            // NullPointerException.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0) {
                result.append(pinyins[0].charAt(0));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
