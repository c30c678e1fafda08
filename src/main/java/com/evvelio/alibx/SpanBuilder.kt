package com.evvelio.alibx

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Describe : 富文本拼接
 *
 * Styles (clickable, strikethrough) apply to the segment appended last. create() returns the text
 * and, when built with a TextView, also shows it there.
 */
class SpanBuilder @JvmOverloads constructor(private val textView: TextView? = null) {

    private val builder = SpannableStringBuilder()
    private var lastStart = 0
    private var hasClickable = false

    fun append(text: CharSequence?): SpanBuilder {
        lastStart = builder.length
        builder.append(text ?: "")
        return this
    }

    /**
     * Needs the TextView's context, so without one the image is left out. align is an ImageSpan
     * vertical alignment (0 bottom, 1 baseline, 2 center).
     */
    @JvmOverloads
    fun appendImage(@DrawableRes resId: Int, align: Int = ImageSpan.ALIGN_BASELINE): SpanBuilder {
        val context = textView?.context ?: return this
        lastStart = builder.length
        // One placeholder character carries the image.
        builder.append(" ")
        builder.setSpan(ImageSpan(context, resId, align), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun clickable(@ColorInt color: Int, underline: Boolean, listener: View.OnClickListener?): SpanBuilder {
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hasClickable = true
        return this
    }

    fun strikethrough(): SpanBuilder {
        builder.setSpan(StrikethroughSpan(), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView?.let { tv ->
            tv.text = builder
            // Clickable spans only receive taps through LinkMovementMethod.
            if (hasClickable) {
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.highlightColor = Color.TRANSPARENT
            }
        }
        return builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanBuilder = SpanBuilder(textView)
    }
}
