/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * No setting here affects LineChart, which draws no x axis.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;
    private float textSize;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Label text size. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** Whether labels are drawn. */
    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    /** Whether grid lines are drawn. */
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }
}
