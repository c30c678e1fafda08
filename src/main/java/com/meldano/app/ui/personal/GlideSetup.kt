/*
 * Forwards the given Glide options unchanged to UtilsK.setDefaultAvatar.
 */
package com.meldano.app.ui.personal

import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.GlideOptions

internal object GlideSetup {

    fun configureGlide(options: GlideOptions) {
        UtilsK.setDefaultAvatar(options)
    }
}
