/*
 * Clickable text span that passes clicks to its listener. A non-zero color draws the text in that
 * color with the chosen underline, and color 0 keeps the platform's default link style.
 */
package com.meldano.widget.core;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    SpanHelper.OnSpanClickListener clickListener;
    int color;
    boolean underline;

    @Override
    public void onClick(View widget) {
        clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
            ds.setUnderlineText(underline);
        } else {
            super.updateDrawState(ds);
        }
    }
}
