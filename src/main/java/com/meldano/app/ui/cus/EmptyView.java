/*
 * Placeholder for empty content. It inflates the empty_view layout into itself and lays it out as
 * a white, vertical, centered column.
 */
package com.meldano.app.ui.cus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.meldano.app.R;

public class EmptyView extends LinearLayout {
    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The inflated children are added to this view directly, so its gravity and orientation
        // apply to them.
        inflate(context, R.layout.empty_view, this);

        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }
}
