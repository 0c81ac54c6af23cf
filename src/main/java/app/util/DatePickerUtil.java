/*
 * Shows date-picker dialogs whose latest selectable date is the current moment.
 */
package app.util;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;

import java.util.Calendar;

public class DatePickerUtil {

    /**
     * 显示日期选择控件
     */
    public static void showDatePicker(Context context, OnDateSetListener callback){
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                context, callback,
                1970,
                0,                                // 月份减1
                1);
        // The maximum date is taken when the dialog opens, so future dates cannot be picked.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    /**
     * 显示日期选择控件
     * @param year 默认年
     * @param month 默认月
     * @param dayOfMonth 默认日
     */
    public static void showDatePicker(Context context, OnDateSetListener callback, int year, int month, int dayOfMonth){
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                context, callback,
                year,
                month-1,                // 月份减1
                dayOfMonth);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }
}
