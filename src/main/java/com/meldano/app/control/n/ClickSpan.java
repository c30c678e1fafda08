/*
 * Base for clickable text spans: subclasses supply onClick, and the text is drawn in the paint's
 * link colour, underlined only when the constructor flag is true.
 */
package com.meldano.app.control.n;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickSpan extends ClickableSpan {
    private boolean underline;

    public ClickSpan(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(this.underline);
    }
}
