package com.meldano.app.ui.school;

import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a one-argument function to onShareClick. The argument must be a EvvelioEvent, and it
 * returns null.
 */
public final class PaperDetailListHandler implements Function1 {
    public final ACPaperDetailList target;

    public PaperDetailListHandler(ACPaperDetailList target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        this.target.onShareClick((EvvelioEvent) p);
        return null;
    }
}
