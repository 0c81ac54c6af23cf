/*
 * Stand-in for RobotoCalendarView (com.disegnator.robotocalendar), which no registry here serves:
 * only what this app calls.
 * A month header with previous/next buttons over a grid of the month's days; each day's view is
 * tagged "day" + day of month. Marks: current day bold, selected day highlighted, styled day red.
 */
package com.disegnator.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RobotoCalendarView extends LinearLayout {

    /** Calendar listener: the previous month, the next month, a day chosen. */
    public interface RobotoCalendarListener {
        void onLeftButtonClick();

        void onRightButtonClick();

        void onDateSelected(Date date);
    }

    private final TextView monthTitle;
    private final LinearLayout daysGrid;
    private RobotoCalendarListener listener;
    private Calendar month;
    private TextView selectedDay;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setTag("previous");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }
        });
        Button next = new Button(context);
        next.setText(">");
        next.setTag("next");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        daysGrid = new LinearLayout(context);
        daysGrid.setOrientation(VERTICAL);
        addView(daysGrid);
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month of the given calendar. */
    public void initializeCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        daysGrid.removeAllViews();
        selectedDay = null;
        int leading = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < leading + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                daysGrid.addView(row);
            }
            TextView day = new TextView(getContext());
            day.setGravity(Gravity.CENTER);
            if (cell >= leading) {
                final int dayOfMonth = cell - leading + 1;
                day.setText(String.valueOf(dayOfMonth));
                day.setTag("day" + dayOfMonth);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            Calendar chosen = (Calendar) month.clone();
                            chosen.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            listener.onDateSelected(chosen.getTime());
                        }
                    }
                });
            }
            row.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void markDayAsCurrentDay(Date date) {
        TextView day = dayView(date);
        if (day != null) {
            day.setTypeface(null, Typeface.BOLD);
        }
    }

    public void markDayAsSelectedDay(Date date) {
        if (selectedDay != null) {
            selectedDay.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedDay = dayView(date);
        if (selectedDay != null) {
            selectedDay.setBackgroundColor(Color.LTGRAY);
        }
    }

    public void markDayWithStyle(Date date) {
        TextView day = dayView(date);
        if (day != null) {
            day.setTextColor(Color.RED);
        }
    }

    /** The view of that day, if it lies in the month shown. */
    private TextView dayView(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (month == null || c.get(Calendar.YEAR) != month.get(Calendar.YEAR)
                || c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return null;
        }
        return (TextView) findViewWithTag("day" + c.get(Calendar.DAY_OF_MONTH));
    }
}
