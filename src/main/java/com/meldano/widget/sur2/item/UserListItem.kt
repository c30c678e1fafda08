/*
 * Binds one reviewed-provider row from a ReviewDetail: name, rating, description, location, two
 * rounded images and up to four tag chips. Tapping the row opens the detail url. Unlike the other
 * rows, it uses a BaseViewHolder layout addressed by id rather than a view binding.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.review.ReviewDetail
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.ItemType
import com.meldano.widget.evvelio.ObjectUtils

class UserListItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, ItemType.user_list_item.value, R.layout.mul_sur2_user_list_item) {

    // 默认值
    private val defaultColor = Color.WHITE
    // 高亮
    private val highlightColor = Color.parseColor("#0A84FF")

    override// 绑定数据
    fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val c = item.bean as? ReviewDetail ?: ReviewDetail(item.bean.obj)
        helper.setText(R.id.tv_name, c.name)
                .setText(R.id.tv_rating, c.evaluateGood)
                .setText(R.id.tv_des, c.description)
                .setText(R.id.tv_local, c.local)
                .setGone(R.id.tv_local, ObjectUtils.isAllEmpty(c.local))
                .setVisible(R.id.container_tags, !ObjectUtils.isAllEmpty(c.tags))
        GlideImageLoader.loadRoundCorner5(context, c.image, helper.getView<ImageView>(R.id.iv_icon))
        GlideImageLoader.loadRoundCorner2(context, c.levelIcon, helper.getView<ImageView>(R.id.iv_jigou_badge))
        // All four chips are hidden first because the holder is reused; a card with two tags shown
        // after one with four would otherwise keep the old third and fourth chips.
        helper.setGone(R.id.tv_tag_one, true).setGone(R.id.tv_tag_two, true)
                .setGone(R.id.tv_tag_three, true).setGone(R.id.tv_tag_four, true)
        // Only the first four tags get a chip and any further ones are skipped; null tags leave
        // all chips hidden.
        c.tags?.forEachIndexed { index, tag ->
            when(index) {
                0 -> helper.getView<TextView>(R.id.tv_tag_one).run {
                    visibility = View.VISIBLE
                    text = tag
                }
                1 -> helper.getView<TextView>(R.id.tv_tag_two).run {
                    visibility = View.VISIBLE
                    text = tag
                }
                2 -> helper.getView<TextView>(R.id.tv_tag_three).run {
                    visibility = View.VISIBLE
                    text = tag
                }
                3 -> helper.getView<TextView>(R.id.tv_tag_four).run {
                    visibility = View.VISIBLE
                    text = tag
                }
            }
        }
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            var lastClickTime: Long = 0
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Same 500 ms tap guard as the other rows; the name is passed along with the url
                // to ViewOpenerHelper.
                if (currentTimeMillis - lastClickTime > 500 || view is Checkable) {
                    lastClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(context, c.url, c.name)
                }
            }
        })
    }
}
