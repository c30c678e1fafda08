/*
 * Forwards the navigation bar margin call to ScreenHelper, static for Java callers.
 */
package com.evvelio.alibx

import android.view.View

/**
 * Describe : 系统栏边距
 */
object SystemBarHelper {
    @JvmStatic
    fun addNavigationBarMargin(view: View?) = ScreenHelper.addNavigationBarMargin(view)
}
