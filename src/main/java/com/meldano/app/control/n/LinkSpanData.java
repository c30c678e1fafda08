/*
 * Mutable holder for one clickable range: the builder that receives the span, its start and end
 * offsets, the listener to call, and an extra integer that the span code carries along without
 * reading. LinkSpanUtils reads the range and listener when it attaches the span, and passes this
 * same object back to the listener on a tap.
 */
package com.meldano.app.control.n;

import android.text.SpannableStringBuilder;

public class LinkSpanData {
    private int start;
    private int end;
    private int extraValue;
    private SpannableStringBuilder text;
    private SpanClickListener listener;

    public int getEnd() {
        return this.end;
    }

    public SpanClickListener getListener() {
        return this.listener;
    }

    public int getExtraValue() {
        return this.extraValue;
    }

    public int getStart() {
        return this.start;
    }

    public SpannableStringBuilder getText() {
        return this.text;
    }

    public void setEnd(int value) {
        this.end = value;
    }

    public void setListener(SpanClickListener value) {
        this.listener = value;
    }

    public void setExtraValue(int value) {
        this.extraValue = value;
    }

    public void setStart(int value) {
        this.start = value;
    }

    public void setText(SpannableStringBuilder value) {
        this.text = value;
    }
}
