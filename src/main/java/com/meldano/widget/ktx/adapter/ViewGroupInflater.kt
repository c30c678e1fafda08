/*
 * Three ways to get a LayoutInflater from a ViewGroup's context; the function form is named
 * inflaterOf for Java callers.
 */
package com.meldano.widget.ktx.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

fun ViewGroup.layoutInflaterOf(): LayoutInflater {
    return LayoutInflater.from(context)
}

val ViewGroup.layoutInflater: LayoutInflater
    get() = layoutInflaterOf()

@JvmName("inflaterOf")
fun ViewGroup.getLayoutInflater(): LayoutInflater = layoutInflaterOf()
