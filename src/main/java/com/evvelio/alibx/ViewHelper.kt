/*
 * Static helpers for MaterialButton state, text measurement, click filtering and theme
 * backgrounds. Each click helper keeps its last click time in a local captured by the listener, so
 * every view has its own timer, and a new call replaces both the listener and the timer.
 * setLoadingIcon puts an animated spinner on a button as its icon and can disable the button.
 * applyButtonState clears the icon and can re-enable it.
 */
package com.evvelio.alibx

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.util.TypedValue
import android.view.View
import com.google.android.material.button.MaterialButton

object ViewHelper {

    fun applyButtonState(
        button: MaterialButton?,
        enabled: Boolean?
    ) {
        val targetButton = button ?: return
        enabled?.let { targetButton.isEnabled = it }
        // Clearing the icon also removes any spinner set by setLoadingIcon.
        targetButton.icon = null
    }

    fun measureText(textStr: String, textSize: Float): IntArray {
        //如果想得到一个精确值，可以调用paint.measureText();
        val paint = Paint()
        paint.textSize = textSize // 设置文字大小
        val bounds = Rect()
        // Uses tight integer glyph bounds; the result is [width, height] in pixels.
        paint.getTextBounds(textStr, 0, textStr.length, bounds)
        val width = bounds.width()
        val height = bounds.height()
        return intArrayOf(width, height)
    }

    fun <V : View> setThrottledClickListener(
        view: V?,
        delay: Long,
        onClick: (V) -> Unit
    ) {
        view ?: return
        var lastClickTime = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // A dropped tap still resets the timer. With delay 500, taps at 0, 300, 700 and 1300
            // give accept, drop, drop (400 after 300), accept.
            if (now - lastClickTime < delay) {
                lastClickTime = now
                return@setOnClickListener
            }
            lastClickTime = now
            onClick(view)
        }
    }

    fun <V : View> setDebouncedClickListener(
        view: V?,
        delay: Long,
        onClick: (V) -> Unit
    ) {
        view ?: return
        var lastClickTime = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // Only accepted taps move the timer. With delay 500, taps at 0, 300 and 700 give
            // accept, drop, accept; a gap of exactly 500 is dropped.
            if (now - lastClickTime > delay) {
                lastClickTime = now
                onClick(view)
            }
        }
    }

    fun setSelectableBackground(
        view: View?,
        isAction: Boolean
    ) {
        view ?: return
        val typedValue = TypedValue()
        val attr = if (isAction) android.R.attr.actionBarItemBackground else android.R.attr.selectableItemBackground
        // If the attribute resolves to a resource, it becomes the background; otherwise data is
        // used as a color, which is 0 (transparent) when nothing resolved.
        view.context.theme.resolveAttribute(
            attr,
            typedValue,
            true
        )
        val resourceId = typedValue.resourceId
        if (resourceId != 0) view.setBackgroundResource(resourceId)
        else view.setBackgroundColor(typedValue.data)
    }

    fun setLoadingIcon(
        button: MaterialButton?,
        tintColor: Int?,
        enabled: Boolean?,
    ) {
        val targetButton = button ?: return
        enabled?.let { targetButton.isEnabled = it }
        targetButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        var indeterminateDrawable = targetButton.icon
        // An icon that is already Animatable, for example from an earlier call, is reused and only
        // restarted.
        if (indeterminateDrawable !is Animatable) {
            val typedValue = TypedValue()
            // With resolveRefs false, data holds the style reference, from which the indeterminate
            // drawable is read; the TypedArray is recycled right after.
            targetButton.context.theme.resolveAttribute(
                android.R.attr.progressBarStyleSmall,
                typedValue,
                false
            )
            val progressBarStyle = typedValue.data
            val attrs =
                targetButton.context.obtainStyledAttributes(
                    progressBarStyle,
                    intArrayOf(android.R.attr.indeterminateDrawable)
                )
            indeterminateDrawable = attrs.getDrawable(0)
            attrs.recycle()
            targetButton.icon = indeterminateDrawable
        }
        // 设置颜色
        tintColor?.let { indeterminateDrawable?.setTint(it) }
        // Starts the animation, otherwise the spinner would stay frozen.
        if (indeterminateDrawable is Animatable) indeterminateDrawable.start()
    }

}
