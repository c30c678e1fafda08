/*
 * Attaches a non-underlined ClickSpan over the range described by a LinkSpanData, and sets up a
 * TextView so that such spans respond to taps.
 */
package com.meldano.app.control.n;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class LinkSpanUtils {
    public static void addClickSpan(final LinkSpanData span) {
        // The listener is fetched when the tap happens, not when the span is attached, so it may
        // be set later but must be non-null by the first tap.
        span.getText().setSpan(new ClickSpan(false) {
            @Override
            public void onClick(View view) {
                span.getListener().onSpanClick(span);
            }
        }, span.getStart(), span.getEnd(), 33);
    }

    public static void setupLinkText(TextView view, SpannableStringBuilder text, int textColor) {
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it the
        // spans draw but ignore taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(text, TextView.BufferType.SPANNABLE);
        view.setLinkTextColor(textColor);
    }
}
