/*
 * Forwards a one-argument call to the holder's replaceMedia as a raw List, so a non-List argument
 * fails the cast, and returns null.
 */
package com.meldano.app.ui.bbs;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SubmitTopicListCallback implements Function1 {
    public final ACBbsSubmitTopic.ImageViewHolder holder;

    public SubmitTopicListCallback(ACBbsSubmitTopic.ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        this.holder.replaceMedia((List) obj);
        return null;
    }
}
