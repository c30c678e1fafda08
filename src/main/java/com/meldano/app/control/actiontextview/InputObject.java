package com.meldano.app.control.actiontextview;

import android.text.SpannableStringBuilder;

/**
 * One clickable range of a text: where it starts and ends in the builder, what to call on a click
 * and an operation type the listener switches on.
 */
public class InputObject {
    private int startSpan;
    private int endSpan;
    private SpannableStringBuilder stringBuilder;
    private MultiActionTextviewClickListener multiActionTextviewClickListener;
    private int operationType;

    public int getStartSpan() {
        return startSpan;
    }

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public int getEndSpan() {
        return endSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public SpannableStringBuilder getStringBuilder() {
        return stringBuilder;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
        return multiActionTextviewClickListener;
    }

    public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener listener) {
        this.multiActionTextviewClickListener = listener;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
