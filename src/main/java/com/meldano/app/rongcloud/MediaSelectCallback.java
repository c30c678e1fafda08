/*
 * Adapts the picker's Kotlin one-argument callback into a call to
 * ImagePluginModule.onMediaSelected, casting the argument to LocalMedia.
 */
package com.meldano.app.rongcloud;

import com.luck.picture.lib.entity.LocalMedia;

import kotlin.jvm.functions.Function1;

public final class MediaSelectCallback
        implements Function1 {
    public final ImagePluginModule plugin;

    public MediaSelectCallback(ImagePluginModule plugin) {
        this.plugin = plugin;
    }

    @Override
    public final Object invoke(Object p1) {
        return plugin.onMediaSelected((LocalMedia) p1);
    }
}
