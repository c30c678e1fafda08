package com.meldano.app.control.advertisement;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ViewFlow used inside recycler holders; startFlow() is its name for starting the auto flow.
 */
public class ViewFlow2 extends ViewFlow {

    public ViewFlow2(Context context) {
        super(context);
    }

    public ViewFlow2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlow() {
        startAutoFlow();
    }
}
