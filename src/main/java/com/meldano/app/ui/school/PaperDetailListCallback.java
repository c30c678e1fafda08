/*
 * Adapts ACPaperDetailListBefore to a Kotlin one-argument function: invoking it passes the
 * argument unchanged to onClearExamServerRecord and returns null as the result.
 */
package com.meldano.app.ui.school;

import kotlin.jvm.functions.Function1;

public final class PaperDetailListCallback implements Function1 {

    public final ACPaperDetailListBefore paperDetailList;

    public PaperDetailListCallback(ACPaperDetailListBefore paperDetailList) {
        this.paperDetailList = paperDetailList;
    }

    @Override public final Object invoke(Object o) {
        paperDetailList.onClearExamServerRecord(o);

        return null;
    }

}
