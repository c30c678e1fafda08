/*
 * Renders a School entity as a full-width row holding a horizontal list of images inside a
 * staggered grid. The holder inflates its layout to span all grid columns, sets up the inner
 * RecyclerView once, and adds spacing by child position. SchoolBinder fills the inner list on each
 * bind. Its nested factory and binder create and fill one cell per Image, and a tap on a cell
 * opens that Image's url.
 */
package com.meldano.app.ui.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.bean.Image
import com.meldano.app.binding.FgMainSchoolBinding
import com.meldano.app.binding.FgMainSchoolItemBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity.School
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.setup
import com.evvelio.alibx.RecyclerAdapter
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ViewBindingHolder

class SchoolHolder(parent: ViewGroup) : ViewBindingHolder<School, FgMainSchoolBinding>(inflateFullSpan(parent), SchoolBinder::bind) {

    init {
        vb.recyclerView.setup(RecyclerView.HORIZONTAL, true)
        vb.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val i = parent.getChildAdapterPosition(view)
                // Spacing in px is dp times density plus 0.5, truncated. At density 3 the first
                // cell gets 48 px on the left and the others 36 px.
                outRect.left = if (i == 0) (ToolbarUtil.getDensity() * 16f + 0.5f).toInt()
                else (ToolbarUtil.getDensity() * 12f + 0.5f).toInt()
                // Only the last cell gets a right margin. With no bound item the last index is -1,
                // so no cell matches.
                outRect.right = if (i == (item?.items?.size ?: 0) - 1) (ToolbarUtil.getDensity() * 16f + 0.5f).toInt() else 0
            }
        })
    }
    companion object {
        /**
         * Inflating against the parent without attaching gives the root the parent's layout
         * params, which lets the full-span check match inside a staggered grid.
         */
        private fun inflateFullSpan(parent: ViewGroup): FgMainSchoolBinding = FgMainSchoolBinding.inflate(parent.getLayoutInflater(), parent, false).apply {
            root.layoutParams.let {
                if (it is StaggeredGridLayoutManager.LayoutParams)
                    it.isFullSpan = true // full span
            }
        }
    }

    object SchoolBinder {

        fun bind(holder: ViewBindingHolder<School, FgMainSchoolBinding>, vb: FgMainSchoolBinding, entity: School) {
            // A new adapter is made on every bind, so the inner list starts fresh for each School.
            val adapter = RecyclerAdapter(ImageFactory::invoke)
            vb.recyclerView.adapter = adapter
            adapter.setData(entity.items)
        }

        object ImageFactory {
            operator fun invoke(parent: ViewGroup): BaseViewHolder2<Image, View> = ViewBindingHolder(FgMainSchoolItemBinding.inflate(parent.getLayoutInflater(), parent, false), ImageBinder::bind)

            object ImageBinder {
                fun bind(holder: ViewBindingHolder<Image, FgMainSchoolItemBinding>, vb: FgMainSchoolItemBinding, entity: Image) {
                    // The listener is set again on each bind so a recycled cell opens the url of
                    // the entity it now shows.
                    holder.itemView.setOnClickListener {
                        ViewOpenerHelper.open(it.context, entity.url) }
                    vb.ivCover.glide(entity.image)
                    vb.tvText.text = entity.name
                }
            }

        }
    }
}
