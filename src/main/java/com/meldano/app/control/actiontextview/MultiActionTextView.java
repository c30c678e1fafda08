package com.meldano.app.control.actiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Puts clickable ranges into a text: addActionOnTextViewWithoutLink marks the range of an
 * InputObject, setSpannableText shows the text with those ranges in the given colour.
 */
public class MultiActionTextView {

    private static final class ActionSpan extends ClickableSpan {
        private final InputObject inputObject;
        private int color;

        ActionSpan(InputObject inputObject) {
            this.inputObject = inputObject;
        }

        @Override
        public void onClick(View widget) {
            if (inputObject.getMultiActionTextviewClickListener() != null) {
                inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            // no underline: the range reads as a name, not a link
            ds.setUnderlineText(false);
        }
    }

    /**
     * Marks [startSpan, endSpan) of the InputObject's builder as clickable. Ranges outside the
     * text are clamped.
     */
    public static void addActionOnTextViewWithoutLink(InputObject inputObject) {
        SpannableStringBuilder builder = inputObject.getStringBuilder();
        if (builder == null) return;
        int start = Math.max(0, Math.min(inputObject.getStartSpan(), builder.length()));
        int end = Math.max(start, Math.min(inputObject.getEndSpan(), builder.length()));
        builder.setSpan(new ActionSpan(inputObject), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setSpannableText(TextView textView, SpannableStringBuilder builder, int color) {
        for (ActionSpan span : builder.getSpans(0, builder.length(), ActionSpan.class)) {
            span.color = color;
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
    }
}
