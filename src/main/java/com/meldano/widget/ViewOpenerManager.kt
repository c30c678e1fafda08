/*
 * Holds a replaceable opener callback whose default does nothing.
 */
package com.meldano.widget

import android.content.Context

object ViewOpenerManager {
    var opener: (context: Context, view: String?, params: String?) -> Unit = { _, _, _ ->

    }
}
