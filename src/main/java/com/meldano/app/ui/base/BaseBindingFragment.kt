package com.meldano.app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.meldano.app.utils.AnalyticsUtil

/**
 * Fragment built on a view binding. A subclass creates the binding in inflateBinding, inflate or
 * createBinding (whichever it overrides), sets its views up in initView and loads its data in
 * onLazyLoad, which runs on the first resume.
 */
abstract class BaseBindingFragment<VB : ViewBinding?> : Fragment() {

    protected var binding: VB? = null
    private var firstLoad = true

    fun isFirstLoad(): Boolean = firstLoad

    protected open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): VB =
        inflate(inflater, container, attachToRoot)

    protected open fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): VB =
        createBinding(inflater, container, attachToRoot)

    protected open fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): VB =
        throw IllegalStateException("${javaClass.name} creates no view binding")

    protected open fun initView() {}

    protected open fun onLazyLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vb = inflateBinding(inflater, container, false)
        binding = vb
        return vb?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (firstLoad) {
            firstLoad = false
            onLazyLoad()
        }
        AnalyticsUtil.recordEventDisabled(javaClass.simpleName, true)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtil.recordEventDisabled(javaClass.simpleName, false)
    }
}
