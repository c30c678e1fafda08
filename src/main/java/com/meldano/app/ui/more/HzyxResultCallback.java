package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.ResultEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each ResultEvent to the AcyHZYX screen. Any other argument type fails the cast.
 */
public final class HzyxResultCallback implements Function1 {
    public final AcyHZYX activity;

    public HzyxResultCallback(AcyHZYX activity) {

        this.activity = activity;
    }

    @Override
    public final Object invoke(Object event) {
        activity.onHzyxResult((ResultEvent) event);
        return null;
    }
}
