/*
 * Gets the LayoutInflater of a parent's context, for inflating rows and pages.
 */
package com.evvelio.alibx

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Describe : LayoutInflater 获取
 */
object InflaterHelper {
    @JvmStatic
    infix fun from(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    /**
     * Delegates to from under another name.
     */
    @JvmStatic
    fun inflater(parent: ViewGroup): LayoutInflater = from(parent)
}
