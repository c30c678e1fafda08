/*
 * Replaces a ProgressBar's progress drawable with three stacked rounded solid bars: the background
 * track, the secondary progress and the progress. Each bar sits in a horizontal ClipDrawable
 * anchored left. ProgressBar finds the layers by the standard background, secondaryProgress and
 * progress ids and sets the clip level of the last two, so those ids decide which layer grows. One
 * radius is shared by all layers. A value of -1 marks the secondary color or the height as not
 * set.
 */
package com.evvelio.alibx

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.Gravity
import android.widget.ProgressBar
import androidx.annotation.ColorInt

object ProgressBarStyler {

    fun setProgressStyle(
        bar: ProgressBar?,
        @ColorInt backgroundColor: Int,
        @ColorInt progressColor: Int,
        @ColorInt secondaryColor: Int,
        radius: Float,
        heightPx: Int
    ) {
        // A null bar leaves everything untouched.
        bar ?: return

        val backgroundDrawable = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadius = radius
        }


        val backgroundClip = ClipDrawable(
            backgroundDrawable,
            Gravity.LEFT,
            ClipDrawable.HORIZONTAL
        ).apply { level = 10000 }


        val progressDrawable = GradientDrawable().apply {
            setColor(progressColor)
            cornerRadius = radius
        }


        // Level stays at its default 0, so nothing shows until ProgressBar sets it from the
        // progress value.
        val progressClip = ClipDrawable(
            progressDrawable,
            Gravity.LEFT,
            ClipDrawable.HORIZONTAL
        )


        // -1 equals opaque white (0xFFFFFFFF) as a color int, so that color falls into the reuse
        // branch below.
        val secondaryDrawable = if (secondaryColor != -1) {
            val secondaryGradient = GradientDrawable().apply {
                setColor(secondaryColor)
                cornerRadius = radius
            }
            ClipDrawable(
                secondaryGradient,
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )
        } else ClipDrawable(  // 无第二进度时复用进度色
            GradientDrawable().apply {
                setColor(progressColor)
                cornerRadius = radius
            },
            Gravity.LEFT,
            ClipDrawable.HORIZONTAL
        )


        val layerDrawable = LayerDrawable(
            arrayOf<Drawable>(
                backgroundClip,
                secondaryDrawable,
                progressClip
            )
        ).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.secondaryProgress)
            setId(2, android.R.id.progress)

            // 自定义高度
            if (heightPx != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLayerHeight(
                    0,
                    heightPx
                )
                setLayerHeight(
                    1,
                    heightPx
                )
                setLayerHeight(
                    2,
                    heightPx
                )
            }
        }


        // The ids set above must match before assignment, since ProgressBar looks the layers up by
        // id.
        bar.progressDrawable = layerDrawable
    }
}
