/*
 * Contract for a page with a view binding, an optional progress controller and a first-visible
 * hook. binding() throws NullPointerException while the binding is null, and inflateBinding
 * returns null unless overridden.
 */
package com.evvelio.alibx

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

interface ViewBindingPage<VB : ViewBinding> {
    val progressController: BaseLoadingActivity<*>?
    val binding: VB?

    fun binding(): VB = binding!!

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): VB? = null

    fun initView()

    fun onFirstVisible() {  }

    fun setProgressVisible(isVisible: Boolean) {
        // A null progressController makes this a no-op.
        progressController?.hideLoading(isVisible)
    }
}
