/*
 * Forwards a one-argument call to the holder's onMediaList as a raw List, so a non-List argument
 * fails the cast, and returns null.
 */
package com.meldano.app.ui.bbs;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SubmitListCallback implements Function1 {
    public final ACBbsSubmit.ImageViewHolder holder;

    public SubmitListCallback(ACBbsSubmit.ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        this.holder.onMediaList((List) obj);
        return null;
    }
}
