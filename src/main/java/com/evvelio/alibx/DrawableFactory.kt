package com.evvelio.alibx

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * Describe : Drawable / 尺寸 / 色值 工具
 *
 * Sizes use the system display density.
 */
class DrawableFactory private constructor() {

    /**
     * A rectangle filled with color (0 leaves it transparent), then shaped by block.
     */
    fun gradientDrawable(color: Int, block: GradientDrawable.() -> Unit): Drawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            if (color != 0) setColor(color)
            block()
        }

    /**
     * default shows in every state that block gives no drawable for.
     */
    fun stateListDrawable(default: Drawable, block: (ViewStateMap<Drawable>) -> Unit): StateListDrawable {
        val states = ViewStateMap<Drawable>().also(block)
        return StateListDrawable().apply {
            states.map.forEach { (state, drawable) -> addState(intArrayOf(state), drawable) }
            // The empty state set matches everything, so it must be added last.
            addState(intArrayOf(), default)
        }
    }

    /**
     * Rounded to the nearest pixel: 10dp at density 2.75 gives 28.
     */
    fun dpToPx(dp: Float): Int = (dp * density() + 0.5f).toInt()

    /**
     * The dp size of px, unrounded: 30px at density 2 gives 15.
     */
    fun pxToDp(px: Float): Float = px / density()

    /**
     * Accepts "#RRGGBB", "#AARRGGBB" and the same without "#"; anything else gives 0 (transparent)
     * instead of throwing.
     */
    fun parseColor(s: String?): Int {
        val text = s?.trim().orEmpty()
        if (text.isEmpty()) return 0
        return try {
            Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    fun density() = Resources.getSystem().displayMetrics.density

    companion object {
        @JvmStatic
        val instance: DrawableFactory by lazy { DrawableFactory() }

        @JvmStatic
        @JvmOverloads
        fun createGradientDrawable(color: Int = 0, block: GradientDrawable.() -> Unit): Drawable =
            instance.gradientDrawable(color, block)
    }
}
