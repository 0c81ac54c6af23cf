/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * 格式化时间戳，固定使用 yyyy-MM-dd HH:mm:ss 格式
     * @param originTime 时间戳
     * @param pattern 未使用
     */
    public static String formatTimestamp(Long originTime, String pattern) {
        Calendar cal = Calendar.getInstance();
        // The caller's value is read as epoch milliseconds.
        cal.setTimeInMillis(originTime);
        return formatDate(cal.getTime(),"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期格式
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter on every call, so no formatter instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,
                Locale.getDefault());
        return sdf.format(date);

    }

    /**
     * 日期解析
     */
    public static Date parseDate(String src, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,
                Locale.getDefault());
        Date date = null;
        try {
            // Unparseable input returns null instead of throwing, so callers must check for null.
            date = sdf.parse(src);
        } catch (ParseException e) {
            return null;
        }

        return date;

    }

}
