/*
 * Converts density-independent pixel values to pixels, using the display metrics from
 * App.getContext()'s resources.
 */
package com.meldano.app.util;

import android.util.TypedValue;

import com.meldano.app.App;

public class DpUtils {

    /**
     * Returns the exact float. At a density of 2.0, 16 dp gives 32.0.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                App.getContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * The int cast truncates toward zero. At a density of 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dpToPxInt(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                App.getContext().getResources().getDisplayMetrics()
        );
    }

}
