/*
 * Callback run when a span added by LinkSpanUtils is tapped; it receives that span's data.
 */
package com.meldano.app.control.n;

public interface SpanClickListener {
    void onSpanClick(LinkSpanData span);
}
