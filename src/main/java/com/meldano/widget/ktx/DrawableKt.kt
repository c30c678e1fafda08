/*
 * Helpers for converting dp to px and for building shape and state-list drawables.
 */
@file:JvmName("DrawableKt")

package com.meldano.widget.ktx

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat

/**
 * Uses the system display metrics rather than any Context's, so it ignores per-context density
 * overrides.
 */
val density: Float by lazy { Resources.getSystem().displayMetrics.density }

/**
 * Adds 0.5 before truncating, which rounds positive values. For example, 3dp at density 2.75 gives
 * 8.25 + 0.5 = 8.75, which becomes 8.
 */
fun Float.dpToPx(): Int = (this * density + 0.5F).toInt()

fun dp2px(dp: Float): Int = dp.dpToPx()

fun <T : GradientDrawable> T.applyShape(dsl: T.() -> Unit): Drawable {
    // The rectangle shape is set before the block runs, so the block can still replace it.
    shape = GradientDrawable.RECTANGLE
    dsl()
    return this
}

/**
 * Each value may be a Drawable or a drawable resource Int. Any other type fails its cast. With a
 * null context, the drawable is returned unchanged.
 */
inline fun <T> StateListDrawable.stateDrawable(context: Context?, defaultValue: T, dsl: StateBuilder<T>.() -> Unit) =
    context?.let { ctx ->
        StateBuilder<T>().let {
            dsl.invoke(it)
            it.map.forEach { entry ->
                addState(
                    intArrayOf(entry.key),
                    if (entry.value is Drawable) entry.value as Drawable
                    else ContextCompat.getDrawable(ctx, entry.value as Int)
                )
            }
            // The empty state set is added last, so it matches only when no earlier checked or
            // selected state does.
            addState(intArrayOf(), if (defaultValue is Drawable) defaultValue else ContextCompat.getDrawable(ctx, defaultValue as Int))
            this
        }
    } ?: this
