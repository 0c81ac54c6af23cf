/*
 * Stand-in for MPAndroidChart 2.x (as the app calls it, with its shrunk one-letter names),
 * which no registry here serves: only what this app calls.
 */
package b.c.a.a.c;

import java.util.List;

/** A line data set: its entries and label. */
public class q {

    final List<o> entries;
    final String label;

    public q(List<o> entries, String label) {
        this.entries = entries;
        this.label = label;
    }
}
