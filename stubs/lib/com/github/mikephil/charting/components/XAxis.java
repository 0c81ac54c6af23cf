/*
 * Stand-in for MPAndroidChart 2.x (as the app calls it, with its shrunk one-letter names),
 * which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;
    private float textSize;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Label text size. */
    public void a(float textSize) {
        this.textSize = textSize;
    }

    /** Whether the axis line is drawn. */
    public void b(boolean draw) {
        drawAxisLine = draw;
    }

    /** Whether grid lines are drawn. */
    public void c(boolean draw) {
        drawGridLines = draw;
    }
}
