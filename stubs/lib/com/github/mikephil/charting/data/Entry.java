/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.data;

/** A chart entry: a value at an x index. */
public class Entry {

    final float value;
    final int index;

    public Entry(float value, int index) {
        this.value = value;
        this.index = index;
    }
}
