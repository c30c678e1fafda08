package com.meldano.app.utils

import android.widget.TextView

/**
 * Another entry to SpanTextBuilder: SpanUtils.with(textView).append(...).create().
 */
object SpanUtils {

    @JvmStatic
    fun with(textView: TextView?) = SpanTextBuilder(textView)
}
