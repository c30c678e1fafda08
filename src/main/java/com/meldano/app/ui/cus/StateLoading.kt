/*
 * Wraps exactly one inflated child and switches between it and a loading view by making one
 * VISIBLE and the other GONE. onFinishInflate captures that child, and the loading view is added
 * on the first showLoading and reused afterwards.
 */
package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

class StateLoading @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private var contentView: View? = null
    private var loadingView: View? = null
    fun showContent() {
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    fun showLoading(view: View? = null) {
        if (loadingView == null) {
            // The view argument only counts on the first call; once a loading view exists, later
            // arguments are ignored.
            loadingView = view ?: ProgressBar(context)
            addView(loadingView)
        }
        loadingView?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Zero or several children fail here at inflation time.
        if (childCount != 1) {
            throw IllegalStateException("child view only one")
        }
        contentView = getChildAt(0)
    }
}
