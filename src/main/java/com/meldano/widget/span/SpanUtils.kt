package com.meldano.widget.span

import android.widget.TextView

/**
 * Entry point to [SpanBuilder] under the name some callers use.
 */
object SpanUtils {
    @JvmStatic
    fun with(textView: TextView?): SpanBuilder = SpanBuilder.with(textView)
}
