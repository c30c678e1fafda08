package com.meldano.widget.span

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * Builds styled text for a TextView piece by piece: each append starts a new piece, and the style
 * calls after it apply to that piece only. create (or show/apply) puts the text on the view.
 */
class SpanBuilder private constructor(private val textView: TextView?) {

    private val builder = SpannableStringBuilder()

    /**
     * Start of the piece appended last.
     */
    private var start = 0

    companion object {
        @JvmStatic
        fun with(textView: TextView?): SpanBuilder = SpanBuilder(textView)

        @JvmStatic
        fun of(textView: TextView?): SpanBuilder = SpanBuilder(textView)
    }

    /**
     * Null appends nothing but still starts a new, empty piece.
     */
    fun append(text: CharSequence?): SpanBuilder {
        start = builder.length
        if (text != null) builder.append(text)
        return this
    }

    fun setForegroundColor(@ColorInt color: Int): SpanBuilder = span(ForegroundColorSpan(color))

    fun color(@ColorInt color: Int): SpanBuilder = setForegroundColor(color)

    /**
     * With isSp the size is scaled by the display density, otherwise it is in px.
     */
    fun setFontSize(size: Int, isSp: Boolean): SpanBuilder = span(AbsoluteSizeSpan(size, isSp))

    fun size(size: Int, isSp: Boolean): SpanBuilder = setFontSize(size, isSp)

    fun setBold(): SpanBuilder = span(StyleSpan(Typeface.BOLD))

    fun bold(): SpanBuilder = setBold()

    /**
     * Sets the text on the view, if there is one, and returns it.
     */
    fun create(): SpannableStringBuilder {
        textView?.text = builder
        return builder
    }

    fun build(): SpanBuilder = this

    fun show() {
        create()
    }

    fun apply() {
        create()
    }

    private fun span(what: Any): SpanBuilder {
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
