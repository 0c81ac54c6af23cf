/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * Only the minimum and maximum reach LineChart. Labels, grid lines and the enabled flag are stored
 * only, unlike MPAndroidChart.
 */
public class YAxis {

    private float maximum = Float.NaN;
    private float minimum = Float.NaN;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean dashedLine;
    private boolean startAtZero = true;
    private boolean enabled = true;

    /** Drops the limit lines: this stand-in draws none. */
    public void removeAllLimitLines() {
    }

    /** Enables or disables the axis. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Dashed grid line: length, space, phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = lineLength > 0;
    }

    /** Top of the range. */
    public void setAxisMaxValue(float maximum) {
        this.maximum = maximum;
    }

    /** Whether labels are drawn. */
    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    /** Bottom of the range. */
    public void setAxisMinValue(float minimum) {
        this.minimum = minimum;
    }

    /** Whether grid lines are drawn. */
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    /** Whether the axis line is drawn. */
    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    /** Whether the axis starts at zero. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public float getMaximum() {
        return maximum;
    }

    public float getMinimum() {
        return minimum;
    }
}
