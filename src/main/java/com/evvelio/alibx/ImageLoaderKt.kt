package com.evvelio.alibx

import android.content.Context
import android.widget.ImageView

// Kotlin DSL
fun ImageView?.display(url: String?, context: Context? = null, opt: GlideOptions.() -> Unit = {}) =
    ImageLoader.display(this, url, context, opt)

/**
 * The default opt changes nothing, and the view's own context is used.
 */
fun ImageView?.displayWithoutContext(url: String?, opt: GlideOptions.() -> Unit = {}) =
    display(url, null, opt)

/**
 * Loads url into this view with the view's own context; opt adjusts the request.
 */
fun ImageView?.glide(url: String?, opt: GlideOptions.() -> Unit = {}) = displayWithoutContext(url, opt)

fun ImageView?.load(url: String?, opt: GlideOptions.() -> Unit = {}) = displayWithoutContext(url, opt)

fun ImageView?.loadImage(url: String?, opt: GlideOptions.() -> Unit = {}) = displayWithoutContext(url, opt)

/**
 * Same as ImageView.displayWithoutContext, with the view as first argument.
 */
@JvmName("displayWithoutContextOf")
fun displayWithoutContext(imageView: ImageView?, url: String?, opt: GlideOptions.() -> Unit = {}) =
    ImageLoader.displayWithoutContext(imageView, url, opt)
