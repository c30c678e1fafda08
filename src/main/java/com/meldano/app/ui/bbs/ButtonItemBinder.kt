/*
 * Binds a banner card from the banner's fields, and a tap on its button opens buttonUrl through
 * ViewOpenerHelper.
 */
package com.meldano.app.ui.bbs

import android.widget.Checkable
import com.meldano.app.binding.FollowEmptyBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.evvelio.alibx.displayWithoutContext

object ButtonItemBinder : (BindingViewHolder<*, *>, FollowEmptyBinding, RecommendBanner) -> Unit {
    override fun invoke(holder: BindingViewHolder<*, *>, vb: FollowEmptyBinding, data: RecommendBanner) {
        displayWithoutContext(vb.ivBg, data.background)
        vb.tvTitle.text = data.title
        vb.btnAll.text = data.button
        val btnAll = vb.btnAll
        // Clicks within 500 ms of the last handled one are ignored
        var lastClickTime = 0L
        btnAll.setOnClickListener {
            val now = System.currentTimeMillis()
            // A Checkable button skips the 500 ms gate, so every tap on it is handled.
            if (now - lastClickTime > 500L || btnAll is Checkable) {
                lastClickTime = now
                ViewOpenerHelper.openView(btnAll.context, data.buttonUrl, "")
            }
        }
    }
}
