/*
 * Mutable option set for an image load: error and placeholder images, corner radii, circle shape,
 * border stroke, scale type, and internal listener, cross-fade, cache and transcode settings.
 * Several public setters are aliases of one another and write the same fields. Public methods only
 * write fields, and the internal ones expose private setters. Unset error and placeholder resource
 * ids fall back to the defaults on ImageLoader whenever they are read.
 */
package com.evvelio.alibx

import android.graphics.drawable.Drawable
import android.widget.ImageView.ScaleType
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.bumptech.glide.load.engine.GlideException

class GlideOptions {
    /**
     * The getter returns ImageLoader.error whenever the field is null, so error(null) restores the
     * default instead of removing it.
     */
    var errorResId: Int? = null
        get() = field ?: ImageLoader.error
    var errorDrawable: Drawable? = null
        private set

    internal var listener: ((Boolean, Any?, GlideException?) -> Unit)? = null
        private set
    internal var crossFade: Boolean = false
        private set

    var placeholderResId: Int? = null
        get() = field ?: ImageLoader.placeholder
    var placeholder: Drawable? = null

    internal var cornerRadii: FloatArray? = null
        private set
    var scaleType: ScaleType? = null
        /**
         * Renames the JVM setter to assignScaleType so it does not clash with the explicit
         * setScaleType method below.
         */
        @JvmName("assignScaleType") set
    internal var shapeType: ShapeType = ShapeType.Default
        private set
    internal var border: Stroke? = null
        private set

    internal var transcodeType: TranscodeType = TranscodeType.Drawable
        private set

    internal var cacheType: CacheType = CacheType.All
        private set

    /**-------------------- error --------------------*/
    fun error(@DrawableRes resId: Int?) { errorResId = resId }
    /**-------------------- error --------------------*/

    /**-------------------- placeholder --------------------*/
    fun placeholder(@DrawableRes resId: Int?) { placeholderResId = resId }

    fun placeholder(drawable: Drawable?) { placeholder = drawable }
    /**-------------------- placeholder --------------------*/

    fun cornerRadius(radius: Float) { cornerRadii(radius, radius, radius, radius) }

    fun cornerRadii(topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) {
        // Stored as x and y radius pairs per corner, clockwise from top-left, with the same value
        // for both axes of each corner.
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }

    fun scaleType(type: ScaleType?) { scaleType = type }

    fun setScaleType(type: ScaleType?) { scaleType = type }

    /**
     * corners is a mask of the corners to round (1 top-left, 2 top-right, 4 bottom-right,
     * 8 bottom-left); -1 rounds all four.
     */
    @JvmOverloads
    fun setCornerRadius(radius: Float, corners: Int = -1) {
        // Example: corners 5 (1 or 4) with radius 8 gives 8, 0, 8, 0; -1 has every bit set, so all
        // four corners get the radius.
        fun r(bit: Int) = if (corners and bit != 0) radius else 0f
        cornerRadii(r(1), r(2), r(4), r(8))
    }

    fun setCornerRadii(topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) = cornerRadii(topLeft, topRight, bottomRight, bottomLeft)

    fun circleShape() { shapeType = ShapeType.Circle }

    fun useCircleShape() = circleShape()

    fun border(@Px widthPx: Float, @ColorInt color: Int) { border(Stroke(widthPx, color)) }

    /**
     * Passing null clears the border.
     */
    fun border(stroke: Stroke?) { border = stroke }

    fun setBorderWidthColor(@Px widthPx: Float, @ColorInt color: Int) = border(widthPx, color)

    fun getCacheType() = cacheType

    fun getShapeType() = shapeType

    fun getTranscodeType() = transcodeType

}
