/*
 * Plots temperature readings as a polyline of dots with time labels. setDataSets turns a
 * minute-to-Celsius map into indexed points and requests a new layout. onMeasure widens the view
 * by one fixed column per point, and onDraw places each point with xOf and yOf. yOf maps Celsius
 * onto the selected unit's scale. Points run left to right in the map's iteration order, so the
 * map type passed in decides that order.
 */
package com.belsavex.ichoicetemp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.util.DisplayUtils;
import app.util.TemperatureConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 体温趋势曲线：与左侧 AxisY 相同的纵向刻度（35~42℃，相同边距与每度间距），
 * 每个点下方标出时间（HH:mm），宽度随点数增加以便横向滚动
 */
public class TrendChartView extends View {

    private static final float Lowest_Temp = 35.0f;
    /**
     * Number of unitDistanceY steps in the plot height; the top of the scale is this many units
     * above the bottom.
     */
    private static final int Y_Point_Numbers = 7;

    private float marginTop;
    private float marginBottom;
    private float unitDistanceY;
    private float pointDistanceX;
    private float pointRadius;
    private int tempUnit = 0;
    private List<TrendPoint> points = new ArrayList<>();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrendChartView(Context context) {
        super(context);
        marginTop = DisplayUtils.dp2px(context, 20);
        marginBottom = DisplayUtils.dp2px(context, 20);
        unitDistanceY = DisplayUtils.dp2px(context, 30);
        pointDistanceX = DisplayUtils.dp2px(context, 40);
        pointRadius = DisplayUtils.dp2px(context, 3);
        linePaint.setColor(Color.parseColor("#ff8000"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dp2px(context, 2));
        pointPaint.setColor(Color.parseColor("#ff2000"));
        labelPaint.setColor(Color.parseColor("#8a8a8a"));
        labelPaint.setTextSize(DisplayUtils.sp2px(context, 10));
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param dataSets 当日分钟数 -> 摄氏温度
     */
    public TrendChartView setDataSets(Map<Integer, String> dataSets) {
        points.clear();
        int index = 0;
        for (Map.Entry<Integer, String> e : dataSets.entrySet()) {
            int minute = e.getKey();
            // The index follows iteration order. E.g. key 1530 gives "01:30": 1530/60 is 25, and %
            // 24 wraps it to 1. A value that is not a number makes Float.parseFloat throw.
            points.add(new TrendPoint().setIndex(index++).setTimeSeries(minute)
                    .setTemp(Float.parseFloat(e.getValue()))
                    .setTimeString(String.format(Locale.ENGLISH, "%02d:%02d", minute / 60 % 24, minute % 60)));
        }
        // requestLayout is needed because the width depends on the point count; invalidate alone
        // would keep the old width.
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * @param unit 0 摄氏度，1 华氏度
     */
    public TrendChartView setTempUnit(int unit) {
        this.tempUnit = unit;
        invalidate();
        return this;
    }

    /** 与 AxisY 标签对齐的纵坐标 */
    private float yOf(float celsius) {
        // In Fahrenheit one unit is 2 °F above 95, so the seven units reach 109 °F. E.g. 37 °C in
        // Celsius is 2 units.
        float units = tempUnit == 0 ? celsius - Lowest_Temp
                : (TemperatureConverter.celsiusToFahrenheit(celsius) - 95) / 2;
        // Higher temperatures give smaller y. E.g. 2 units puts y at paddingTop + marginTop + 5 *
        // unitDistanceY. Values outside the scale are not clamped and fall outside the plot band.
        return getPaddingTop() + marginTop + (Y_Point_Numbers - units) * unitDistanceY;
    }

    private float xOf(TrendPoint point) {
        // Each point is centred in its own pointDistanceX column, so index 0 sits half a column
        // in.
        return getPaddingLeft() + pointDistanceX / 2 + point.getIndex() * pointDistanceX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one column wide even with no points. The height is set by the scale, not the
        // data.
        setMeasuredDimension((int) Math.ceil(getPaddingLeft() + getPaddingRight() + pointDistanceX * Math.max(1, points.size())),
                (int) Math.ceil(marginTop + marginBottom + getPaddingTop() + getPaddingBottom() + unitDistanceY * Y_Point_Numbers));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Time labels sit in the bottom margin, three quarters of the way down it.
        float labelY = getPaddingTop() + marginTop + Y_Point_Numbers * unitDistanceY + marginBottom * 3 / 4;
        for (TrendPoint point : points) {
            float x = xOf(point);
            float y = yOf(point.getTemp());
            // Index 0 starts the path. setDataSets numbers points in list order, so this is always
            // the first point.
            if (point.getIndex() == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, pointRadius, pointPaint);
            canvas.drawText(point.getTimeString(), x, labelY, labelPaint);
        }
        // The line is drawn after the dots, so it paints over them.
        canvas.drawPath(path, linePaint);
    }
}
