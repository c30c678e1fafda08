/*
 * Binds a user card: an optional cover banner on top, a title, and a four-column grid of entries,
 * each with an icon and an optional new-dot or count badge. onBind sizes the banner from the
 * screen width and pushes the card below it by a margin, then setupRecycler gives the grid a fresh
 * GridEntryAdapter. Tapping an entry opens its url. If the entry carried a badge, the tap also
 * clears the badge flags, redraws that cell and posts the entry name on the fgme_clearUnNum event
 * bus channel.
 */
package com.meldano.widget.sur2.item

import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.ItemUserItemBadgeBinding
import com.meldano.widget.binding.UserItemBinding
import com.meldano.widget.card.ModuleData
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.DensityUtils
import com.meldano.widget.ktx.BindingQuickAdapter
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.ktx.setGridLayoutManager
import com.meldano.widget.ktx.setLinearLayoutManager
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.ItemType
import com.bumptech.glide.Glide

class UserItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<UserItemBinding>(adapter,
        ItemType.user_item.value, {
            inflater, parent -> UserItemBinding.inflate(inflater, parent, false)
    }) {

    // 内部私有用的适配器
    private class GridEntryAdapter :
            BindingQuickAdapter<ModuleData.CardItem, ItemUserItemBadgeBinding>({
                inflater, parent -> ItemUserItemBadgeBinding.inflate(inflater, parent, false)
            }) {

        override// 绑定数据
        fun convert(vh: ViewBindingHolder<ItemUserItemBadgeBinding>, item: ModuleData.CardItem) {
            vh.binding.run {
                tvTitle.text = item.name
                GlideImageLoader.loadRoundCorner2(context, item.icon, ivIcon)
                cvNew.isVisible = item.isNew == "1"// 新的小红点
                // A missing or non-numeric extra counts as 0, which keeps the count badge hidden.
                val num = item.extra?.toIntOrNull() ?: 0// 数字小红点
                tvUnNum.isVisible = (item.isNumber == "1") && (num != 0)
                // Wider counts get smaller text: 7 gets 10f, 42 gets 9f, and 150 gets 8f and is
                // shown as 99+.
                tvUnNum.textSize = when {
                    num < 10 -> 10f
                    num < 100 -> 9f
                    else -> 8f
                }
                tvUnNum.text = if (num > 99) "99+" else "${item.extra}"
                vh.itemView.setOnClickListener(object : View.OnClickListener {
                    var lastClickTime: Long = 0
                    override fun onClick(view: View) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastClickTime > 500 || view is Checkable) {
                            lastClickTime = currentTimeMillis
                            val context = this@GridEntryAdapter.context
                            ViewOpenerHelper.openView(context, item.url, "")
                            // 去除为0
                            if(item.isNumber != "0" || item.isNew != "0") {
                                item.isNumber = "0"
                                item.isNew = "0"
                                item.extra = "0"
                                // Rebinds this cell so the badges hide at once; the event tells
                                // listeners elsewhere which entry name was cleared.
                                notifyItemChanged(vh.adapterPosition)
                                LiveEventBus.get<String>("fgme_clearUnNum").post(item.name)
                            }
                        }
                    }
                })
            }
        }
    }

    private// 初始化列表
    fun setupRecycler(rv: RecyclerView, bean: ModuleData.Card) {
        // Every bind creates a new adapter, so grid state does not carry over between cards.
        val mAdapter = GridEntryAdapter()
        rv.setLinearLayoutManager(false, false, RecyclerView.VERTICAL)
        rv.setGridLayoutManager(true, false, 4, RecyclerView.VERTICAL)
        rv.adapter = mAdapter
        // The card's items are copied into a new mutable list; when items is null, null is passed.
        mAdapter.setNewInstance(bean.items?.toMutableList())
    }
    override// 绑定数据
    fun onBind(helper: ViewBindingHolder<UserItemBinding>, item: SurLy2.Item) {
        val c = item.bean as? ModuleData.Card ?: ModuleData.Card(item.bean.obj)
        helper.binding.run {
            var topMargin = 0
            // The banner shows only when both the image and its target url are non-empty.
            if (!c.image.isNullOrEmpty() && !c.imageUrl.isNullOrEmpty()) {
                // Screen width less 24dp, rounded to pixels: at density 3 on a 1080 px screen that
                // is 1080 - 72 = 1008 px, giving a banner height of 1008 * 72 / 343 = 211 px by
                // integer division.
                val width = ScreenUtils2.getScreenWidth() - (DensityUtils.getDensity() * 24f + 0.5f).toInt()
                ivVipCover.layoutParams = FrameLayout.LayoutParams(width, width * 72 / 343)
                ivVipCover.isVisible = true
                Glide.with(context).load(c.image).into(ivVipCover)
                ivVipCover.setOnClickListener(object : View.OnClickListener {
                    var lastClickTime: Long = 0
                    override fun onClick(view: View) {
                        val currentTimeMillis = System.currentTimeMillis()
                        //防止重复点击
                        if (currentTimeMillis - lastClickTime > 500 || view is Checkable) {
                            lastClickTime = currentTimeMillis
                            ViewOpenerHelper.openView(context, c.imageUrl, "")
                        }
                    }
                })

                // The card below overlaps the banner's last 12dp; with the numbers above, that is
                // 211 - 36 = 175 px.
                topMargin = (width * 72 / 343) - (DensityUtils.getDensity() * 12f + 0.5f).toInt()
                // 有RecyclerView的形态
                (lyContainer.layoutParams as? RecyclerView.LayoutParams)?.run {
                    // Applied only when lyContainer's params are RecyclerView.LayoutParams; any
                    // other layout is left alone.
                    this.topMargin = (DensityUtils.getDensity() * 30f + 0.5f).toInt()
                }
            } else {
                // The holder may be reused, so the previous card's image load and click target are
                // cleared before the banner is hidden.
                Glide.with(context).clear(ivVipCover)
                ivVipCover.setOnClickListener(null)
                ivVipCover.isVisible = false
            }
            (cv.layoutParams as FrameLayout.LayoutParams).run {
                // This is 0 when there is no banner, so a reused holder does not keep an old
                // offset.
                this.topMargin = topMargin
            }
            tvTitle.text = c.title
            setupRecycler(rv, c)
        }
    }
}
