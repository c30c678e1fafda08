/*
 * Binds a titled card whose items are listed in a nested vertical RecyclerView. onBind reads the
 * bean as a ModuleData.Card, sets the title and gives the nested list a fresh UserNewsAdapter
 * built from a copy of the card's items. Each row then shows its name and opens its url on click.
 * UserNewsHolderFactory supplies the view binding each holder inflates.
 */
package com.meldano.widget.sur2.item

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.card.ModuleData
import com.meldano.widget.binding.UserListBinding
import com.meldano.widget.ktx.setLinearLayoutManager
import com.meldano.widget.sur2.SurLy2.BindingItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType

class UserNewsProvider(adapter: ItemAdapter) : BindingItemHolder<UserListBinding>(
    adapter,
    ItemType.user_list.value,
    UserNewsHolderFactory
) {

    private var itemLimit: Int = 5

    @SuppressLint("SetTextI18n")
    override fun onBind(
        helper: com.meldano.widget.ktx.ViewBindingHolder<UserListBinding>,
        item: Item
    ) {
        val b = (item.bean as? ModuleData.Card) ?: ModuleData.Card(item.bean.obj)
        val totalCount = b.items?.size ?: 0

        with(helper.binding) {
            tvTitle.text = "${b.title}"

            rv.setLinearLayoutManager(false, false, RecyclerView.VERTICAL)
            // A new adapter is set on every bind, so a recycled row does not keep the item list of
            // an earlier card.
            rv.adapter = UserNewsAdapter(b, R.layout.item_mul_sur2_user_news, b.items?.toMutableList())
        }
    }

    /**
     * Finds the last row by comparing against the size of card.items, not the adapter's own data
     * list.
     */
    class UserNewsAdapter(
        private val card: ModuleData.Card,
        layoutResId: Int,
        data: MutableList<ModuleData.CardItem>?,
    ) :
        BaseQuickAdapter<ModuleData.CardItem, BaseViewHolder>(layoutResId, data) {

        override fun convert(holder: BaseViewHolder, item: ModuleData.CardItem) {
            // The divider is hidden only on the last row. With 4 items, position 3 has no line.
            val itemView = holder
                .setText(R.id.tv_title, item.name)
                .setGone(R.id.v_line, holder.adapterPosition == card.items!!.size - 1)
                .itemView
            // Ignore repeated clicks within 500 ms
            var lastClickTime = 0L
            itemView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // If itemView is Checkable, this check passes even within 500 ms.
                if (currentTimeMillis - lastClickTime > 500L || itemView is Checkable) {
                    lastClickTime = currentTimeMillis
                    ViewOpenerHelper.openView(context, item.url, "")
                }
            }
        }
    }

    object UserNewsHolderFactory : (LayoutInflater, ViewGroup) -> UserListBinding {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup): UserListBinding {
            // attachToRoot is false, so the parent only supplies layout params and the
            // RecyclerView attaches the view itself.
            return UserListBinding.inflate(inflater, parent, false)
        }
    }
}
