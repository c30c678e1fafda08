package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.ResultEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each ResultEvent to the reference list screen. Any other argument type fails the cast.
 */
public final class ReferenceListResultCallback implements Function1 {
    public final AcyReferenceList referenceList;

    public ReferenceListResultCallback(AcyReferenceList referenceList) {

        this.referenceList = referenceList;
    }

    @Override
    public final Object invoke(Object event) {
        referenceList.onReferenceResult((ResultEvent) event);
        return null;
    }
}
