/*
 * Holds one SpannableStringBuilder and the offset where the newest piece began; every style call
 * spans from that offset to the current end. create gives the builder to the view, turning on link
 * handling only when a click span was set, and returns it; build and show call create.
 */
package com.meldano.app.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Builds the text of a TextView piece by piece: each append (or text) adds a piece, and the style
 * calls after it (color, setForegroundColor, setBold, setClickSpan) apply to that last piece.
 * create / build / show put the result into the view.
 */
class SpanTextBuilder(private val textView: TextView?) {

    private val builder = SpannableStringBuilder()
    /**
     * Offset of the newest piece, moved by append and icon; read by each style call.
     */
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence?): SpanTextBuilder {
        start = builder.length
        builder.append(text ?: "")
        return this
    }

    fun text(text: CharSequence?): SpanTextBuilder = append(text)

    /**
     * An image the height of the text, followed by spaces spaces.
     */
    fun icon(@DrawableRes resId: Int, spaces: Int): SpanTextBuilder {
        val view = textView ?: return this
        val drawable = ContextCompat.getDrawable(view.context, resId) ?: return this
        val height = view.textSize.toInt()
        // Keeps the aspect ratio at text height: a 48 x 24 drawable with 36 px text becomes 72 x
        // 36; with no intrinsic height it is drawn square.
        val width = if (drawable.intrinsicHeight > 0) drawable.intrinsicWidth * height / drawable.intrinsicHeight else height
        drawable.setBounds(0, 0, width, height)
        start = builder.length
        // One placeholder character carries the ImageSpan, which draws the image in its place.
        builder.append("\u0000")
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // start still points at the image, so a style set next covers the image and these spaces;
        // a negative count adds none.
        repeat(spaces.coerceAtLeast(0)) { builder.append(' ') }
        return this
    }

    fun color(@ColorInt color: Int): SpanTextBuilder = setForegroundColor(color)

    fun setForegroundColor(@ColorInt color: Int): SpanTextBuilder {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this span, so styles stay on their
        // own piece.
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setBold(): SpanTextBuilder {
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Makes the last piece clickable, in color, underlined or not.
     */
    fun setClickSpan(@ColorInt color: Int, underline: Boolean, onClick: (View) -> Unit): SpanTextBuilder {
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Makes create set LinkMovementMethod, without which the span gets no taps.
        clickable = true
        return this
    }

    fun create(): CharSequence {
        textView?.let {
            if (clickable) {
                it.movementMethod = LinkMovementMethod.getInstance()
                // Highlight color 0 hides the box shown behind a pressed link.
                it.highlightColor = 0
            }
            it.text = builder
        }
        return builder
    }

    fun build(): CharSequence = create()

    fun show(): CharSequence = create()

    companion object {
        @JvmStatic
        fun with(textView: TextView?) = SpanTextBuilder(textView)

        @JvmStatic
        fun of(textView: TextView?) = SpanTextBuilder(textView)
    }
}
