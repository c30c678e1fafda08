package com.meldano.app.ui.more;

import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.jvm.functions.Function1;

/**
 * Passes each menu event to the reference list share handler. Any other argument type fails the cast.
 */
public final class ReferenceListResultCallback implements Function1 {
    public final AcyReferenceList referenceList;

    public ReferenceListResultCallback(AcyReferenceList referenceList) {

        this.referenceList = referenceList;
    }

    @Override
    public final Object invoke(Object event) {
        referenceList.shareReference((EvvelioEvent) event);
        return null;
    }
}
