/*
 * Shows an agreement row with a title and a tappable link text under the private_agreement item
 * type. convert fills both texts from a LinkInfo and wires a debounced tap on the link that opens
 * its url.
 */
package com.meldano.widget.sur2.item

import android.view.View
import android.widget.Checkable
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.lesson.link.LinkInfo
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

class PrivateAgreementItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.private_agreement.value, R.layout.mul_sur2_private_agreement) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        // An existing LinkInfo bean is reused; otherwise one is built from the bean's obj.
        val info = if (item.bean !is LinkInfo) LinkInfo(item.bean.obj) else (item.bean as LinkInfo)
        helper.setText(R.id.tv_title, info.title)
            .setText(R.id.tv_url, info.urlTitle)

        //500毫秒内防止重复点击
        val view: View = helper.getView(R.id.tv_url)
        // lastClick belongs to this listener's closure, so each bind starts a fresh timer at 0 and
        // the first tap always passes.
        var lastClick = 0L
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap within 500 ms of the last accepted one is dropped, for example one 300 ms
            // later; a Checkable view skips the time check.
            if (currentTimeMillis - lastClick > 500 || view is Checkable) {
                lastClick = currentTimeMillis
                // The title passed on is urlTitle with every 《 and 》 removed, so 《Terms》 becomes
                // Terms; a null urlTitle stays null.
                ViewOpenerHelper.openView(
                    context,
                    info.url,
                    info.urlTitle?.replace("《", "")?.replace("》", "")
                )
            }
        }
    }
}
