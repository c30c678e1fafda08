package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function0;

/**
 * Keeps the activity so the state layout's retry reaches its reload.
 */
public final class ListMainReloadAction implements Function0 {
    public final ACBbsListMain activity;

    public ListMainReloadAction(ACBbsListMain activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.reload();
        return null;
    }
}
