package com.meldano.app.utils;

/**
 * Screen density (pixels per dp).
 */
public class DensityUtil {

    public static float getDensity() {
        return CommonUtils.getDensity();
    }
}
