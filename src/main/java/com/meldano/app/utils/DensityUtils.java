package com.meldano.app.utils;

/**
 * dp to pixels and the screen density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static float getDensity() {
        return CommonUtils.getDensity();
    }
}
