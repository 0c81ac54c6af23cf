/*
 * Stand-in for MPAndroidChart 2.x (as the app calls it, with its shrunk one-letter names),
 * which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    private float maximum = Float.NaN;
    private float minimum = Float.NaN;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean dashedLine = true;
    private boolean enabled = true;

    /** Resets the axis range to follow the data. */
    public void q() {
        maximum = Float.NaN;
        minimum = Float.NaN;
    }

    /** Enables or disables the axis. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /** Dashed grid line: length, space, phase. */
    public void a(float lineLength, float spaceLength, float phase) {
        dashedLine = lineLength > 0;
    }

    /** Top of the range. */
    public void b(float maximum) {
        this.maximum = maximum;
    }

    /** Whether labels are drawn. */
    public void b(boolean draw) {
        drawLabels = draw;
    }

    /** Bottom of the range. */
    public void c(float minimum) {
        this.minimum = minimum;
    }

    /** Whether grid lines are drawn. */
    public void c(boolean draw) {
        drawGridLines = draw;
    }

    /** Whether the axis line is drawn. */
    public void d(boolean draw) {
        drawAxisLine = draw;
    }

    /** Whether the grid line is dashed. */
    public void e(boolean dashed) {
        dashedLine = dashed;
    }

    public float getMaximum() {
        return maximum;
    }

    public float getMinimum() {
        return minimum;
    }
}
