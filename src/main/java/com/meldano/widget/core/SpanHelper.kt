package com.meldano.widget.core

import android.view.View

/**
 * Click callback of a link span (LinkSpan).
 */
object SpanHelper {

    interface OnSpanClickListener {
        fun onClick(widget: View)
    }
}
