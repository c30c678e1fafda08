/*
 * Passes both arguments, in order, as path and mime type to the activity's postMediaPath, and both
 * must be Strings or the cast fails.
 */
package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function2;

public final class SubmitTopicPairCallback implements Function2 {
    public final ACBbsSubmitTopic activity;

    public SubmitTopicPairCallback(ACBbsSubmitTopic activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object path, Object mimeType) {
        this.activity.postMediaPath((String) path, (String) mimeType);
        return null;
    }
}
