package com.meldano.app.ui.cus.indicator;

import android.content.Context;

/**
 * Tab title of the community category pager: bold while selected, colour following the pager.
 */
public class IndicatorTitleView extends BoldColorTitleView {

    public IndicatorTitleView(Context context) {
        super(context);
    }
}
