package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.MenuEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each menu event to the AcyHZYX share handler. Any other argument type fails the cast.
 */
public final class HzyxResultCallback implements Function1 {
    public final AcyHZYX activity;

    public HzyxResultCallback(AcyHZYX activity) {

        this.activity = activity;
    }

    @Override
    public final Object invoke(Object event) {
        activity.onShareClick((MenuEvent) event);
        return null;
    }
}
