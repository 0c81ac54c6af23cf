/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Line data: the x labels and one data set. */
public class LineData {

    private final List<String> xLabels;
    private final LineDataSet dataSet;
    private boolean drawValues = true;

    public LineData(List<String> xLabels, LineDataSet dataSet) {
        this.xLabels = xLabels;
        this.dataSet = dataSet;
    }

    /** Whether the values are drawn beside the points. */
    public void setDrawValues(boolean drawValues) {
        // Stored only; this stub never draws values.
        this.drawValues = drawValues;
    }

    public int getEntryCount() {
        return dataSet.entries.size();
    }

    public float getValue(int i) {
        return dataSet.entries.get(i).value;
    }

    public int getIndex(int i) {
        return dataSet.entries.get(i).index;
    }

    public int getXCount() {
        return xLabels.size();
    }
}
