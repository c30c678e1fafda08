/*
 * Reads the screen size and the system bar heights from the system Resources, so callers need no
 * Context. The bar heights come from framework dimen names looked up at run time.
 */
package com.meldano.widget.core

import android.content.res.Resources

/**
 * 屏幕尺寸工具：读取系统资源，不需要 Context
 */
object ScreenUtils2 {

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * 状态栏高度；系统没有这个尺寸时为 0
     */
    @JvmStatic
    fun getStatusBarHeight(): Int = systemDimen("status_bar_height")

    @JvmStatic
    fun statusBarHeight(): Int = getStatusBarHeight()

    /**
     * 底部导航栏高度；系统没有这个尺寸时为 0
     */
    @JvmStatic
    fun getNavigationBarHeight(): Int = systemDimen("navigation_bar_height")

    private fun systemDimen(name: String): Int {
        val resources = Resources.getSystem()
        // getIdentifier answers 0 when the framework defines no dimen by that name. The check
        // returns 0 then, because looking up id 0 would throw.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
