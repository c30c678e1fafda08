/*
 * Shows one full-width row of the find feed that holds a horizontally scrolling list of user
 * cards. The outer holder inflates FgMainSchoolBinding, asks a staggered grid to span it over all
 * columns, and installs the spacing once in init. UsersBinder then attaches a fresh
 * RecyclerAdapter loaded with entity.items on each bind. That adapter builds card holders through
 * UserItemHolderFactory, and UserItemBinder sizes each card, fills it and opens entity.url on tap.
 * The spacing reads the currently bound item's list to find the last card.
 */
package com.meldano.app.ui.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.FgMainSchoolBinding
import com.meldano.app.binding.UserItemBinding
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.setup
import com.evvelio.alibx.screenWidth
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ViewBindingHolder

/**
 * 发现页面用户列表
 */
class FindUsersHolder(parent: ViewGroup) :
    ViewBindingHolder<FmHomeFindAdapter.Entity.Users, FgMainSchoolBinding>(
        FgMainSchoolBinding.inflate(parent.getLayoutInflater(), parent, false)
            .also { (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true },
        UsersBinder) {

    init {
        // The decoration is added here rather than in UsersBinder because the holder is reused,
        // and adding it on each bind would stack the offsets.
        vb.recyclerView.setup(RecyclerView.HORIZONTAL, true)
        vb.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Offsets are rounded dp values. At density 3 the first card gets 16*3+0.5 = 48px
                // on the left and every other card 24px, which gives a 16dp start inset and 8dp
                // gaps.
                val position = parent.getChildAdapterPosition(view)
                // 设置left,除第一个其他每个item左边设为8dp
                outRect.left = if (position == 0) (16F * ToolbarUtil.getDensity() + 0.5f).toInt() else (8F * ToolbarUtil.getDensity() + 0.5f).toInt()
                // 设置right,最后一个item右边设为16dp,其余为0
                val lastPosition = (item?.items?.size ?: 0) - 1
                // Only the card whose position equals the bound list's last index gets the 16dp
                // end inset.
                outRect.right = if (position == lastPosition) (16F * ToolbarUtil.getDensity() + 0.5f).toInt() else 0
            }
        })
    }

    // Passed to the base holder constructor and invoked with the holder, its binding and the
    // entity on every bind.
    object UsersBinder : Function3<ViewBindingHolder<FmHomeFindAdapter.Entity.Users, FgMainSchoolBinding>,
            FgMainSchoolBinding, FmHomeFindAdapter.Entity.Users, Unit> {
        override fun invoke(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.Users, FgMainSchoolBinding>,
                            vb: FgMainSchoolBinding,
                            entity: FmHomeFindAdapter.Entity.Users) {
            // A new adapter is built on every bind, so the inner list is always rebuilt from
            // entity.items.
            val adapter = RecyclerAdapter(UserItemHolderFactory)
            vb.recyclerView.adapter = adapter
            // 加载数据
            adapter.setData(entity.items)
        }
    }

    // Used by the inner adapter to build card holders, each inflating an unattached
    // UserItemBinding wired to UserItemBinder.
    object UserItemHolderFactory : (ViewGroup) -> BaseViewHolder2<FmHomeFindAdapter.Entity.User, View> {
        override fun invoke(parent: ViewGroup): BaseViewHolder2<FmHomeFindAdapter.Entity.User, View> {
            return ViewBindingHolder(
                UserItemBinding.inflate(parent.getLayoutInflater(), parent, false),
                UserItemBinder)
        }
    }

    /**
     * 寻找用户item
     */
    object UserItemBinder : Function3<ViewBindingHolder<FmHomeFindAdapter.Entity.User, UserItemBinding>,
            UserItemBinding, FmHomeFindAdapter.Entity.User, Unit> {

        /**
         * Two items share the width left after 40dp. For example, screenWidth of 1080 at density 3 gives
         * (1080 - 120) / 2 = 480.
         */
        override fun invoke(holder: ViewBindingHolder<FmHomeFindAdapter.Entity.User, UserItemBinding>,
                            vb: UserItemBinding,
                            entity: FmHomeFindAdapter.Entity.User) {
            // 根据屏幕尺寸设置宽度
            holder.itemView.layoutParams.width = (holder.itemView.context.screenWidth
                    - (40F * ToolbarUtil.getDensity() + 0.5f).toInt()) / 2
            // item点击
            holder.itemView.setOnClickListener { onItemClick(entity, it) }
            vb.tvName.text = entity.name
            // Subtitle, description and region tag are hidden when null or blank, while test info
            // is always set as given.
            vb.tvSubtitle.isVisible = !entity.subtitle.isNullOrBlank()
            vb.tvSubtitle.text = entity.subtitle
            vb.tvDescription.isVisible = !entity.description.isNullOrBlank()
            vb.tvDescription.text = entity.description
            vb.tvTestInfo.text = entity.test_info
            vb.tvLocal.isVisible = !entity.local.isNullOrBlank()
            // 地区标签背景：仅右上角圆角
            vb.tvLocal.background = createGradientDrawable {
                // A new drawable is built on each bind. cornerRadii holds x/y pairs for the
                // top-left, top-right, bottom-right and bottom-left corners, so only the third and
                // fourth values round a corner.
                setColor(0x99000000.toInt())
                val r = 8f.dpToPx()
                cornerRadii = floatArrayOf(0f, 0f, r, r, 0f, 0f, 0f, 0f)
            }
            vb.tvLocal.text = entity.local
            vb.ivImage.glide(entity.image)
        }

        /**
         * Each card's listener captures its own entity, so a rebound holder opens the newly bound
         * url.
         */
        private fun onItemClick(entity: FmHomeFindAdapter.Entity.User, view: View) {
            ViewOpenerHelper.openView(view.context, entity.url)
        }
    }
}
