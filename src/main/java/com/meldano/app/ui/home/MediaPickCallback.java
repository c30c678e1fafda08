/*
 * Adapts a one-argument Kotlin function to the upload interface: invoke casts its argument to
 * LocalMedia, passes it to onMediaSelected and returns null.
 */
package com.meldano.app.ui.home;

import com.luck.picture.lib.entity.LocalMedia;

import kotlin.jvm.functions.Function1;

public final class MediaPickCallback implements Function1 {
    public final ACWebview.UploadJsInterface callback;

    public MediaPickCallback(ACWebview.UploadJsInterface receiver) {
        this.callback = receiver;
    }

    @Override
    public final Object invoke(Object p1) {
        this.callback.onMediaSelected((LocalMedia) p1);
        return null;
    }
}
