/*
 * Abstract FrameLayout base that adds no behavior: its three constructors only pass the context,
 * attributes and default style attribute on to FrameLayout.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbstractFrameView extends FrameLayout {
    public AbstractFrameView(Context context) {
        super(context);
    }

    public AbstractFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
