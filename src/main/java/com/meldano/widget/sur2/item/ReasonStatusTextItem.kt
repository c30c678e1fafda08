/*
 * Shows a review status line under reason_status_text, together with an optional remind link.
 * convert sets the title and hides the more and remind views when subTitle is empty. It then
 * strips a trailing > from subTitle and makes the remind text open the item's url, with taps
 * debounced to 500 ms.
 */
package com.meldano.widget.sur2.item

import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.review.ReviewPanel.ReviewItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.evvelio.isEmptyText

class ReasonStatusTextItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.reason_status_text.value, R.layout.mul_sur2_reason_status_text) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        val info = if (item.bean !is ReviewItem) ReviewItem(item.bean.obj) else (item.bean as ReviewItem)

        // e is computed on the raw subTitle, before the > is stripped below.
        val e = info.subTitle.isEmptyText()
        helper.setText(R.id.tv_status_txt, info.title)
            .setGone(R.id.tv_more, e)
            .setGone(R.id.tv_remind, e)

        val view: TextView = helper.getView(R.id.tv_remind)

        //去掉末尾的">"
        info.subTitle?.trim()?.let {
            // The last-character check runs on the trimmed text, and the isNotEmpty guard keeps
            // last() from throwing on an all-blank subTitle.
            if (it.isNotEmpty() && it.last().toString() == ">") {
                // This writes back to info.subTitle, so " View details > " becomes "View details".
                // When the bean was already a ReviewItem, that shared object is changed.
                info.subTitle = it.substring(0, it.lastIndex).trim()
            }
        }
        view.text = info.subTitle

        //500毫秒内防止重复点击
        var lastClick = 0L
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClick starts at 0 for each bind, so the first tap passes. A Checkable view skips
            // the time check.
            if (currentTimeMillis - lastClick > 500 || view is Checkable) {
                lastClick = currentTimeMillis
                // The url is opened with an empty title string.
                ViewOpenerHelper.openView(view.context, info.url, "")
            }
        }
    }
}
