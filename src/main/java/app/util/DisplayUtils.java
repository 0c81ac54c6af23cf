/*
 * Converts dp and sp sizes to pixels by multiplying by the display's density or scaled density;
 * the results are unrounded floats.
 */
package app.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp 转 px
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * sp 转 px
     */
    public static float sp2px(Context context, float sp) {
        // scaledDensity also follows the user's font size setting, so sp sizes grow with it.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
