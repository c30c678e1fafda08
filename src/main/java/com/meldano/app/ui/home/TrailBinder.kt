/*
 * Builds a rounded card holding one row per trail item and rebuilds every row on each bind. Each
 * row takes its margins from its position, its text and cover from the item, and two throttled
 * click listeners, one of which also logs an analytics event before opening a link.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import com.meldano.app.binding.FgMainTrailBinding
import com.meldano.app.binding.TrailBinding
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.ViewBindingHolder

internal object TrailBinder {
    fun bind(
        holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Trail, TrailBinding>,
        vb: TrailBinding,
        entity: FmHomeFindAdapter.Entity.Trail,
    ) {
        // 容器背景与圆角
        vb.lyContainer.background = createGradientDrawable {
            setColor(-526085)
            cornerRadius = 12f.dpToPx()
        }
        // Drops the rows from the previous bind; a recycled holder would otherwise stack old rows
        // above the new ones.
        vb.lyContainer.removeAllViews()

        // A null list leaves the container empty.
        entity.items?.forEachIndexed { i, item ->
            val itemBinding = FgMainTrailBinding.inflate(
                vb.lyContainer.getLayoutInflater(),
                vb.lyContainer,
                false,
            )
            // The cast assumes the container hands out margin params. With density 3, 10dp gives
            // 10*3+0.5 = 30.5, truncated to 30 px, and 8dp gives 24 px; the +0.5 rounds to the
            // nearest pixel. A single item gets 10dp on both sides.
            itemBinding.lyRoot.layoutParams =
                (itemBinding.lyRoot.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin =
                        if (i == 0) (10 * ToolbarUtil.density + 0.5f).toInt() else (8 * ToolbarUtil.density + 0.5f).toInt()
                    bottomMargin =
                        if (entity.items?.size?.minus(1) == i) (10 * ToolbarUtil.density + 0.5f).toInt() else (8 * ToolbarUtil.density + 0.5f).toInt()
                }

            // 封面圆角
            itemBinding.cover.glide(item.image) {
                cornerRadius(12f.dpToPx())
            }
            itemBinding.title.text = item.name
            itemBinding.desc.text = item.subtitle
            itemBinding.subtitle.text = item.number
            // Compared to the number 1 here, unlike the string check in the teacher card.
            itemBinding.icon.visibility = if (item.is_subscribe == 1) View.VISIBLE else View.GONE
            itemBinding.inviteButton.text = item.button

            // 500ms 内的重复点击不处理
            var lastInviteClickTime = 0L
            itemBinding.inviteButton.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastInviteClickTime > 500L) {
                    lastInviteClickTime = currentTimeMillis
                    AnalyticsUtil.onEvent("shitingke_shouye_submit")
                    ViewOpenerHelper.openView(itemBinding.inviteButton.context, item.button_url, "")
                }
            }
            var lastRootClickTime = 0L
            itemBinding.root.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastRootClickTime > 500L) {
                    lastRootClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(itemBinding.root.context, item.url, "")
                }
            }
            vb.lyContainer.addView(itemBinding.root)
        }
    }
}
