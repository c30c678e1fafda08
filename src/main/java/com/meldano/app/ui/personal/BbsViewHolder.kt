/*
 * Binds one video post for each entity given to the holder. Most of the work is the cover height.
 * The cover's width comes from the layout, and only its height is set here: half the screen less
 * 40dp of margins, scaled by the entity's shape.
 */
package com.meldano.app.ui.personal

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import com.meldano.app.binding.HomeFindVideoBinding
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.screenWidth

/**
 * A video post of the profile's video tab ([LayerTagDyVideo]): cover sized to the two-column grid
 * (portrait 4:3, landscape 3:4, square 1:1), title, author; the card opens the post, the author
 * row the author's page.
 */
class BbsViewHolder(parent: ViewGroup) : ViewBindingHolder<LayerTagDyVideo.Entity.Bbs, HomeFindVideoBinding>(
    HomeFindVideoBinding.inflate(parent.getLayoutInflater(), parent, false), { vb, entity ->
        itemView.setOnClickListener { ViewOpenerHelper.openView(it.context, entity.url) }
        /**
         * A missing size counts as 0, so a post with neither size counts as square.
         */
        val width = entity.width ?: 0
        val height = entity.height ?: 0
        /**
         * For example, a 1080px screen at density 3 gives (1080 - 120) / 2 = 480.
         */
        var coverWidth = (itemView.context.screenWidth - (40F * ToolbarUtil.getDensity() + 0.5f).toInt()) / 2
        if (width != height) {
            // With 480, a taller-than-wide post gets 640 and a wider one gets 360.
            coverWidth = (if (height > width) 4 * coverWidth / 3F else 3 * coverWidth / 4F).toInt()
        }
        vb.coverImage.layoutParams?.height = coverWidth
        vb.coverImage.glide(entity.cover) { scaleType(ImageView.ScaleType.CENTER_CROP) }
        /**
         * A blank title hides the row, so the card does not keep an empty line.
         */
        vb.titleText.isVisible = !entity.title.isNullOrBlank()
        vb.titleText.text = entity.title
        vb.imageView.glide(entity.avatar) { UtilsK.setDefaultAvatar(this) }
        vb.userText.text = entity.name
        vb.userLayout.setOnClickListener { ViewOpenerHelper.openView(it.context, entity.user_url) }
    })
