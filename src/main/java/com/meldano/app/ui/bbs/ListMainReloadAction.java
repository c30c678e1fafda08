package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function0;

/**
 * Stateless singleton that takes no argument and just triggers the list reload.
 */
public final class ListMainReloadAction implements Function0 {
    public static final ListMainReloadAction INSTANCE = new ListMainReloadAction();

    private ListMainReloadAction() {
    }

    @Override
    public final Object invoke() {
        ACBbsListMain.reload();
        return null;
    }
}
