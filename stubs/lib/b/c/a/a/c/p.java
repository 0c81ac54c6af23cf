/*
 * Stand-in for MPAndroidChart 2.x (as the app calls it, with its shrunk one-letter names),
 * which no registry here serves: only what this app calls.
 */
package b.c.a.a.c;

import java.util.List;

/** Line data: the x labels and one data set. */
public class p {

    private final List<String> xLabels;
    private final q dataSet;
    private boolean drawValues = true;

    public p(List<String> xLabels, q dataSet) {
        this.xLabels = xLabels;
        this.dataSet = dataSet;
    }

    /** Whether the values are drawn beside the points. */
    public void a(boolean drawValues) {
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
