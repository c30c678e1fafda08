/*
 * Contract for a host that holds a view binding. binding() throws NullPointerException while the
 * binding is null, and inflateBinding returns null unless overridden. dp converts using the system
 * density, rounding the same way as ToastStyle.
 */
package com.evvelio.alibx

import android.content.res.Resources
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

interface ViewBindingHost<VB : ViewBinding> {
    val binding: VB?

    fun binding(): VB = binding!!

    fun inflateBinding(inflater: LayoutInflater): VB? = null

    fun initView()

    fun dp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density + 0.5F
}
