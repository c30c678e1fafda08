/*
 * Binds one video card of the find feed. It sets the card's top margin, sizes the cover from the
 * video's aspect, and loads the cover and avatar with fixed Glide options. It also wires two click
 * targets: the card opens url and the user row opens user_url.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import com.meldano.app.binding.VideoBinding
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.screenWidth
import com.evvelio.alibx.GlideOptions
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.ViewBindingHolder

/**
 * 发现页面视频组件
 */
class VideoViewHolder(parent: ViewGroup) : ViewBindingHolder<FmHomeFindAdapter.Entity.Video,
        VideoBinding>(VideoBinding.inflate(parent.getLayoutInflater(), parent, false), VideoBinder)

object VideoBinder : Function3<ViewBindingHolder<FmHomeFindAdapter.Entity.Video, VideoBinding>,
        VideoBinding, FmHomeFindAdapter.Entity.Video, Unit> {
    override fun invoke(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Video, VideoBinding>,
                 vb: VideoBinding,
                 entity: FmHomeFindAdapter.Entity.Video) {
        val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // At density 3 this is 48px when top2 is set and 24px otherwise. It is reapplied on each
        // bind because holders are reused.
        lp.topMargin = (if (entity.top2) (16F * ToolbarUtil.getDensity() + 0.5f).toInt()
        else (8F * ToolbarUtil.getDensity() + 0.5f).toInt())
        holder.itemView.layoutParams = lp

        holder.itemView.setOnClickListener { onCoverClick(entity, it) }  // item点击
        // 控制封面尺寸
        val width = entity.width ?: 0
        val height = entity.height ?: 0
        var coverWidth = (holder.itemView.context.screenWidth
            - (40F * ToolbarUtil.getDensity() + 0.5f).toInt()) / 2
        vb.cover.layoutParams?.also { lp ->
            if (width != height) {  // 非正方形
                // A base width of 480 (1080px screen, density 3) gives a 640px-high cover for
                // taller videos, 360px for wider ones and 480px for square ones. Only the height
                // is changed.
                coverWidth = (if (height > width) 4 * coverWidth / 3F else 3 * coverWidth / 4F).toInt()
            }
            lp.height = coverWidth
        }
        vb.cover.glide(entity.cover, CoverGlideConfig)
        vb.title.isVisible = !entity.title.isNullOrBlank()
        vb.title.text = entity.title
        vb.avatar.glide(entity.avatar, AvatarGlideConfig)
        vb.userName.text = entity.name
        vb.userLayout.setOnClickListener { onUserClick(entity, it) } // 用户点击
    }

    private fun onCoverClick(entity: FmHomeFindAdapter.Entity.Video, view: View) {
        ViewOpenerHelper.openView(view.context, entity.url)
    }

    private fun onUserClick(entity: FmHomeFindAdapter.Entity.Video, view: View) {
        ViewOpenerHelper.openView(view.context, entity.user_url)
    }

    // 封面ImageView加载配置
    object CoverGlideConfig : (GlideOptions) -> Unit {
        /**
         * Center-crop fills the fixed-height cover box, whatever the image's own aspect.
         */
        override fun invoke(options: GlideOptions) {
            options.scaleType(ImageView.ScaleType.CENTER_CROP)
        }
    }

    // 头像加载配置
    object AvatarGlideConfig : (GlideOptions) -> Unit {
        override fun invoke(options: GlideOptions) {
            UtilsK.setDefaultAvatar(options)
        }
    }
}
