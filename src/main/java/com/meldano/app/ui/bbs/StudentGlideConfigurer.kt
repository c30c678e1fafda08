/*
 * Passes the given GlideOptions to UtilsK.instance.setDefaultAvatar and does nothing else.
 */
package com.meldano.app.ui.bbs

import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.GlideOptions

internal object StudentGlideConfigurer : Function1<GlideOptions, Unit> {

    override fun invoke(glide: GlideOptions) {
        UtilsK.instance.setDefaultAvatar(glide)
    }
}
