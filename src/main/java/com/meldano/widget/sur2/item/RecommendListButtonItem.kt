/*
 * Shows a recommend-list button under the recomment_list_button item type. Its text is a
 * ReviewDetail's name, and tapping it opens that detail's url. Taps closer than 500 ms apart are
 * dropped.
 */
package com.meldano.widget.sur2.item

import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.review.ReviewDetail
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter

class RecommendListButtonItem(adapter: ItemAdapter) :
    AdapterItemHolder(adapter, SurLy2.ItemType.recomment_list_button.value, R.layout.mul_sur2_recomment_list_button) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        // An existing ReviewDetail bean is reused; otherwise one is built from the bean's obj.
        val detail = if (item.bean !is ReviewDetail) ReviewDetail(item.bean.obj) else (item.bean as ReviewDetail)

        val view: TextView = helper.getView(R.id.tv_title)
        // The string template turns a null name into the text "null".
        view.text = "${detail.name}"

        //500毫秒内防止重复点击
        var lastClick = 0L
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClick is per-bind closure state starting at 0, so the first tap always passes; a
            // Checkable view bypasses the time gap.
            if (currentTimeMillis - lastClick > 500 || view is Checkable) {
                lastClick = currentTimeMillis
                // openView is called with only the context and url, without a title argument.
                ViewOpenerHelper.openView(view.context, detail.url)
            }
        }
    }
}
