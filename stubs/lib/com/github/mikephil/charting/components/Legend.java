/*
 * Stand-in for MPAndroidChart 2.x, which no registry here serves: only what this app calls.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    /** Enables or disables the legend. */
    public void setEnabled(boolean enabled) {
        // Stored only; this stub never draws a legend.
        this.enabled = enabled;
    }
}
