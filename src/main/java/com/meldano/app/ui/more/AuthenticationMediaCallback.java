/*
 * Adapts a Kotlin one-argument function to AcyAuthentication.MediaHandler: each invocation casts
 * its argument to LocalMedia, passes it to onMediaSelected and returns null.
 */
package com.meldano.app.ui.more;

import com.luck.picture.lib.entity.LocalMedia;

import kotlin.jvm.functions.Function1;

public final class AuthenticationMediaCallback implements Function1 {
    public final AcyAuthentication.MediaHandler mediaHandler;

    public AuthenticationMediaCallback(AcyAuthentication.MediaHandler mediaHandler) {

        this.mediaHandler = mediaHandler;
    }

    @Override
    public final Object invoke(Object obj) {
        mediaHandler.onMediaSelected((LocalMedia) obj);
        return null;
    }
}
