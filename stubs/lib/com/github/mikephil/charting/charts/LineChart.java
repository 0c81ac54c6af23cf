/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/** A view that draws its data set as one line, scaled to the left axis' range. */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private boolean highlightIndicatorEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float scaleMinimaX;
    private float scaleMinimaY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(255, 128, 0));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data set; nothing is drawn until the next one. */
    public void clear() {
        setData(null);
    }

    public LineData getLineData() {
        return data;
    }

    /**
     * This setter and the ones below it only keep their values in this stub; MPAndroidChart uses
     * them for the description text, highlighting, touch drag, zoom and the grid.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinimaX = scaleX;
        scaleMinimaY = scaleY;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No data draws nothing here, where MPAndroidChart draws a no-data message.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        // Only the line is drawn, and startAtZero is ignored; MPAndroidChart also draws axes,
        // labels and the legend.
        float min = axisLeft.getMinimum();
        float max = axisLeft.getMaximum();
        if (Float.isNaN(min) || Float.isNaN(max) || max <= min) {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;
            for (int i = 0; i < data.getEntryCount(); i++) {
                min = Math.min(min, data.getValue(i));
                max = Math.max(max, data.getValue(i));
            }
            max = max > min ? max : min + 1;
        }
        float stepX = getWidth() / (float) Math.max(1, data.getXCount() - 1);
        Path path = new Path();
        for (int i = 0; i < data.getEntryCount(); i++) {
            float x = data.getIndex(i) * stepX;
            float y = getHeight() - (data.getValue(i) - min) / (max - min) * getHeight();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
