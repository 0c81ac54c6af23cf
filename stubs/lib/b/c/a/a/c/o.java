/*
 * Stand-in for MPAndroidChart 2.x (as the app calls it, with its shrunk one-letter names),
 * which no registry here serves: only what this app calls.
 */
package b.c.a.a.c;

/** A chart entry: a value at an x index. */
public class o {

    final float value;
    final int index;

    public o(float value, int index) {
        this.value = value;
        this.index = index;
    }
}
