/*
 * Forwards a one-argument call to the activity's onMediaSelected as a raw List, so a non-List
 * argument fails the cast, and returns null.
 */
package com.meldano.app.ui.bbs;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SubmitTopicResultCallback implements Function1 {
    public final ACBbsSubmitTopic activity;

    public SubmitTopicResultCallback(ACBbsSubmitTopic activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.onMediaSelected((List) obj);
        return null;
    }
}
