package com.meldano.app.ui.bbs;

import kotlin.jvm.functions.Function2;

/**
 * Passes both strings, in order, to handleVideoResult. Both arguments must be Strings.
 */
public final class SubmitStringPairCallback implements Function2 {
    public final ACBbsSubmit activity;

    public SubmitStringPairCallback(ACBbsSubmit activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object realPath, Object mimeType) {
        this.activity.handleVideoResult((String) realPath, (String) mimeType);
        return null;
    }
}
