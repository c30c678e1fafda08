package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * The app's state layout: the alibx one, plus wrapping a content view built in code and the
 * reload action by its older name.
 */
open class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.evvelio.alibx.StateLayout(context, attrs, defStyleAttr) {

    fun setOnReload(action: (() -> Unit)?) = setRetryAction(action)

    fun setReloadListener(action: (() -> Unit)?) = setRetryAction(action)

    companion object {
        /**
         * Puts content into a new state layout of the same context, filling it.
         */
        @JvmStatic
        fun wrap(content: View): StateLayout = StateLayout(content.context).apply {
            addView(content, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
