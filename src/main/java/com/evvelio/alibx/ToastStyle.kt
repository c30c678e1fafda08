/*
 * Mutable toast style whose pixel defaults come from the system display density, with a copy
 * method that duplicates it for per-call changes.
 */
package com.evvelio.alibx

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity

class ToastStyle {
    var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    var xOffset: Int = 0
    /**
     * At density 2.0: 80 * 2.0 + 0.5 = 160.5, truncated to 160 px.
     */
    var yOffset: Int = 80F.dpToPx().toInt()

    var marginVertical: Int = 6F.dpToPx().toInt()
    var marginHorizontal: Int = 14F.dpToPx().toInt()
    /**
     * Kept as a float, so at density 3.0 it is 42.5 px, later applied with COMPLEX_UNIT_PX.
     */
    var textSize: Float = 14F.dpToPx() // px
    var textColor: Int = Color.WHITE
    var background: GradientDrawable = GradientDrawable().apply {
        setColor(0xBB000000.toInt())
        cornerRadius = 6F.dpToPx()
    }

    /**
     * Adding 0.5 makes a later toInt round to the nearest whole pixel instead of always truncating
     * down.
     */
    private fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density + 0.5F

    /**
     * Mutating the shared background inside a per-call block also changes the default.
     */
    fun copy(): ToastStyle {
        return ToastStyle().apply {
            gravity = this@ToastStyle.gravity
            xOffset = this@ToastStyle.xOffset
            yOffset = this@ToastStyle.yOffset
            marginVertical = this@ToastStyle.marginVertical
            marginHorizontal = this@ToastStyle.marginHorizontal
            textSize = this@ToastStyle.textSize
            textColor = this@ToastStyle.textColor
            // 浅拷贝复用 GradientDrawable
            background = this@ToastStyle.background
        }
    }
}
