/*
 * Passes the single argument, cast to String, to the activity's postError, so a non-String
 * argument fails the cast.
 */
package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function1;

public final class SubmitTopicStringCallback implements Function1 {
    public final ACBbsSubmitTopic activity;

    public SubmitTopicStringCallback(ACBbsSubmitTopic activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.postError((String) obj);
        return null;
    }
}
