package com.meldano.app.ui.bbs;

import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.jvm.functions.Function1;

/**
 * Keeps the activity so menu events reach shareFromMenu. A non-EvvelioEvent argument fails the
 * cast.
 */
public final class BbsListMainCallback2 implements Function1 {
    public final ACBbsListMain activity;

    public BbsListMainCallback2(ACBbsListMain activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.shareFromMenu((EvvelioEvent) obj);
        return null;
    }
}
