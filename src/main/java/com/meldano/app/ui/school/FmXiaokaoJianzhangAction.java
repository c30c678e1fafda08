/*
 * Adapts FmXiaokaoJianzhang to a Kotlin no-argument function: invoking it reloads the fragment's
 * first page and returns null as the result.
 */
package com.meldano.app.ui.school;

import kotlin.jvm.functions.Function0;

public final class FmXiaokaoJianzhangAction implements Function0 {

    public final FmXiaokaoJianzhang fmXiaokaoJianzhang;

    public FmXiaokaoJianzhangAction(FmXiaokaoJianzhang fmXiaokaoJianzhang) {
        this.fmXiaokaoJianzhang = fmXiaokaoJianzhang;
    }

    @Override public final Object invoke() {
        fmXiaokaoJianzhang.reloadFirstPage();

        return null;
    }

}
