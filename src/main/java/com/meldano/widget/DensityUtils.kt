package com.meldano.widget

import android.content.res.Resources

/**
 * 将dp转换成px
 */
fun dp2px(dp: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: 1.5dp at density 3 gives 5px.
    return (dp * getDensity() + 0.5f).toInt()
}

/**
 * Read once from the system resources, so later density changes are not picked up.
 */
private val densityDelegate by lazy {
    Resources.getSystem().displayMetrics.density
}

/**
 * 获取屏幕密度
 */
fun getDensity(): Float {
    return densityDelegate
}

/**
 * The same helpers for callers that name the class, Java ones included.
 */
object DensityUtils {
    @JvmStatic
    fun getDensity(): Float = com.meldano.widget.getDensity()

    @JvmStatic
    fun dp2px(dp: Float): Int = com.meldano.widget.dp2px(dp)
}
