package com.evvelio.alibx

import android.content.Context
import android.widget.ImageView

// Kotlin DSL
fun ImageView?.display(url: String?, context: Context?, opt: GlideOptions.() -> Unit) =
    ImageLoader.display(this, url, context, opt)

/**
 * The default opt changes nothing, and the view's own context is used.
 */
fun ImageView?.displayWithoutContext(url: String?, opt: GlideOptions.() -> Unit = {}) =
    display(url, null, opt)
