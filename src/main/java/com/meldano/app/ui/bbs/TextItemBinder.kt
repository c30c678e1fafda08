/*
 * Binds a section header: it sets the title and a "more" link whose tap opens the header's url.
 */
package com.meldano.app.ui.bbs

import android.widget.Checkable
import com.meldano.app.binding.SurBbsSubTitleBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder

object TextItemBinder : (BindingViewHolder<*, *>, SurBbsSubTitleBinding, BbsHeaderInfo) -> Unit {
    override fun invoke(holder: BindingViewHolder<*, *>, vb: SurBbsSubTitleBinding, data: BbsHeaderInfo) {
        // Every ">" and every space is removed, so "See all >" shows as "Seeall", and a null name
        // leaves the text null.
        vb.moreText.text = data.name?.replace(">", "")?.replace(" ", "")
        vb.titleText.text = data.title
        val moreText = vb.moreText
        // Clicks within 500 ms of the last handled one are ignored
        var lastClickTime = 0L
        moreText.setOnClickListener {
            val now = System.currentTimeMillis()
            // A Checkable view skips the 500 ms gate.
            if (now - lastClickTime > 500L || moreText is Checkable) {
                lastClickTime = now
                ViewOpenerHelper.openView(moreText.context, data.url, "")
            }
        }
    }
}
