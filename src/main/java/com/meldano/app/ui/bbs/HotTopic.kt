package com.meldano.app.ui.bbs

import android.graphics.Color

/**
 * init runs on every construction, copy included, so a parsable background always overrides any bg
 * passed in.
 */
data class HotTopic(
    val title: String?, val icon: String?,
    val url: String?, val background: String?,
    val items: List<HotTopicItems>?,
    var bg: Int = 0xfffff1f2.toInt()
) {
    init {
        // keeps the default bg when background is not a parsable color
        try {bg = Color.parseColor(background)
        }catch (e: Exception) {}
    }
}
