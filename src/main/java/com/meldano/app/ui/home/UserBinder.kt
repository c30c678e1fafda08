/*
 * Binds a user card: a top margin from the top2 flag, a whole-card click that opens the entity's
 * url, and optional text fields that collapse when empty.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import com.meldano.app.binding.UserItemBinding
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.glide
import com.evvelio.alibx.ViewBindingHolder

internal object UserBinder {
    private fun openEntityUrl(entity: FmHomeFindAdapter.Entity.User, view: View) {
        ViewOpenerHelper.openView(view.context, entity.url)
    }

    fun bind(
        holder: ViewBindingHolder<FmHomeFindAdapter.Entity.User, UserItemBinding>,
        vb: UserItemBinding,
        entity: FmHomeFindAdapter.Entity.User,
    ) {
        // Set on every bind so a recycled holder does not keep the previous user's margin: 16dp
        // when top2, else 8dp, rounded to the nearest pixel.
        holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = if (entity.top2) (16 * ToolbarUtil.density + 0.5f).toInt() else (8 * ToolbarUtil.density + 0.5f).toInt()
        }
        holder.itemView.setOnClickListener { openEntityUrl(entity, it) }

        vb.tvName.text = entity.name
        // Null or blank hides the view; the text is assigned either way.
        vb.tvSubtitle.visibility = if (entity.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        vb.tvSubtitle.text = entity.subtitle
        vb.tvDescription.visibility = if (entity.description.isNullOrBlank()) View.GONE else View.VISIBLE
        vb.tvDescription.text = entity.description
        vb.tvTestInfo.text = entity.test_info
        vb.tvLocal.visibility = if (entity.local.isNullOrBlank()) View.GONE else View.VISIBLE
        vb.tvLocal.background = createGradientDrawable {
            setColor(-0x67000000)
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top-right corner is rounded, by 8dp.
            cornerRadii = floatArrayOf(0f, 0f, 8f.dpToPx(), 8f.dpToPx(), 0f, 0f, 0f, 0f)
        }
        vb.tvLocal.text = entity.local
        vb.ivImage.glide(entity.image)
    }
}
