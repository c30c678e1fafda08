/*
 * Binds one card from a ReviewDetail: text fields, image, level icon, up to four tags and a check
 * toggle. The level icon opens a message built from levelToastTitle and levelToastContent. The
 * check card flips organ.checked, rebinds that row and dispatches a change, and tapping the card
 * itself opens organ.url. Each of the three click listeners keeps its own 500 ms guard, which
 * Checkable views bypass.
 */
package com.meldano.widget.sur2.item

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ViewOpenerManager
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.review.ReviewDetail
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ObjectUtils
import com.evvelio.alibx.displayWithoutContext

class OrganListItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.organ_list_item.value, R.layout.mul_sur2_organ_list_item) {

    /**
     * The checked state swaps these two colours: checked gives a white label on an accent card,
     * unchecked gives an accent label on a white card.
     */
    private val accentColor = Color.parseColor("#0A84FF")
    private val unselectedColor = Color.WHITE

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val organ = if (bean is ReviewDetail) bean else ReviewDetail(bean.obj)
        // local is hidden when ObjectUtils.isAllEmpty reports it empty, and the tag container is
        // shown only when tags are not empty.
        helper.setText(R.id.tv_name, organ.name)
            .setText(R.id.tv_rating, organ.evaluateGood)
            .setText(R.id.tv_des, organ.description)
            .setText(R.id.tv_local, organ.local)
            .setGone(R.id.tv_local, ObjectUtils.isAllEmpty(organ.local))
            .setVisible(R.id.container_tags, !ObjectUtils.isAllEmpty(organ.tags))


        val iconView = helper.getView<ImageView>(R.id.icon_v)
        iconView.displayWithoutContext(organ.levelIcon)
        // The listener captures this bind's organ, so a recycled view always shows the current
        // row's level text.
        iconView.setOnClickListener { view ->
            ViewOpenerManager.opener(view.context, organ.levelToastTitle, organ.levelToastContent)
        }

        helper.getView<TextView>(R.id.tv_check).setTextColor(if (organ.checked) unselectedColor else accentColor)
        helper.getView<View>(R.id.iv_check).isSelected = organ.checked
        val checkCard = helper.getView<CardView>(R.id.ly_check)
        checkCard.setCardBackgroundColor(if (organ.checked) accentColor else unselectedColor)
        checkCard.setOnClickListener(object : View.OnClickListener {
            // time of the last accepted click, used to drop repeated clicks within 500 ms
            var lastClick = 0L

            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClick > 500L || checkCard is Checkable) {
                    lastClick = currentTimeMillis
                    // Toggling changes the ReviewDetail held in the adapter's data.
                    // notifyItemChanged then rebinds this row, so the colours above follow the new
                    // state before listeners are told of the change.
                    organ.checked = !organ.checked
                    itemAdapter.notifyItemChanged(helper.adapterPosition)
                    itemAdapter.dispatchDataChanged()
                }
            }
        })

        GlideImageLoader.loadRoundCorner5(context, organ.image, helper.getView<ImageView>(R.id.iv_icon))
        // All four tag views are hidden first, so a recycled card never shows tags from its
        // previous bean. With a list of 6 tags, only indexes 0 to 3 are shown and the rest are
        // ignored.
        helper.setGone(R.id.tv_tag_one, true).setGone(R.id.tv_tag_two, true)
            .setGone(R.id.tv_tag_three, true).setGone(R.id.tv_tag_four, true)
        organ.tags?.forEachIndexed { index, s ->
            when (index) {
                0 -> helper.getView<TextView>(R.id.tv_tag_one).apply {
                    visibility = View.VISIBLE
                    text = s
                }
                1 -> helper.getView<TextView>(R.id.tv_tag_two).apply {
                    visibility = View.VISIBLE
                    text = s
                }
                2 -> helper.getView<TextView>(R.id.tv_tag_three).apply {
                    visibility = View.VISIBLE
                    text = s
                }
                3 -> helper.getView<TextView>(R.id.tv_tag_four).apply {
                    visibility = View.VISIBLE
                    text = s
                }
            }
        }
        val itemView = helper.itemView
        itemView.setOnClickListener(object : View.OnClickListener {
            // time of the last accepted click, used to drop repeated clicks within 500 ms
            var lastClick = 0L

            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClick > 500L || itemView is Checkable) {
                    lastClick = currentTimeMillis
                    ViewOpenerHelper.openView(context, organ.url, organ.name)
                }
            }
        })
    }
}
