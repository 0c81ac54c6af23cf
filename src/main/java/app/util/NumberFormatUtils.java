/*
 * String helpers for checking blanks, formatting to two decimals and cleaning typed numbers before
 * parsing.
 */
package app.util;

import java.util.Locale;

public class NumberFormatUtils {

    /**
     * 字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // Strings of only whitespace also count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 保留两位小数
     */
    public static String format(float value) {
        // Locale.ENGLISH keeps '.' as the separator whatever the device locale, e.g. 36.5f gives
        // "36.50".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * 去掉空白并把小数逗号换成小数点，如 "0,5 h" 为 "0.5h"
     */
    public static String normalize(String str) {
        return str.replaceAll("\\s", "").replace(',', '.');
    }
}
