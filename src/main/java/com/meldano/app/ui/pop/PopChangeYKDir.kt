/*
 * Shows a full-width popup with a four-column grid of Direction entries, each with an image and a
 * name. Tapping a cell passes that entry to lis and closes the popup; the close icon only closes
 * it. The init block inflates the binding through createContentView before configuring the
 * divider, close icon and grid. The null-safe calls after that simply do nothing if binding were
 * still null.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.app.R
import com.meldano.app.binding.PopChangeYkDirBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.meldano.widget.core.ScreenUtils2
import com.meldano.widget.ktx.getDensity
import com.meldano.widget.pop.BasePop

class PopChangeYKDir(
    context: Context?,
    data: List<Entity.Direction>,
    lis: (Entity.Direction) -> Unit
) :
    BasePop(context) {

    private var binding: PopChangeYkDirBinding? = null
    /**
     * This initializer is declared above init, so margin is already set when the decoration reads
     * it. It converts 6 dp to pixels with rounding: at density 2 it is 12.5, which truncates to
     * 12.
     */
    private val margin = (getDensity() * 6f + 0.5f).toInt()
    init {
        setContentView(createContentView())
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // The divider is stretched to the full screen height.
        binding?.divider?.layoutParams?.height = ScreenUtils2.getScreenHeight()
        binding?.ivClose?.setOnClickListener {
            dismissOnClick(this@PopChangeYKDir, it)
        }

        binding?.recyclerView?.layoutManager = GridLayoutManager(context, 4)
        // Every cell gets margin on its left and right and twice margin below it. Two neighbouring
        // cells are therefore 2*margin apart, while the outer columns sit margin from the edge.
        binding?.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = margin
                outRect.right = margin
                outRect.bottom = margin * 2
            }
        })
        binding?.recyclerView?.adapter = DirAdapter(lis,this, data)
    }

    private fun createContentView(): View {
        binding = PopChangeYkDirBinding.inflate(LayoutInflater.from(context))
        return binding!!.root
    }

    companion object {
        private fun dismissOnClick(popChangeYKDir: PopChangeYKDir, view: View) {
            popChangeYKDir.dismiss()
        }
    }

    /**
     * Keeps a reference to the popup so that a selection can close it right after notifying
     * onSelect.
     */
    class DirAdapter(
        private val onSelect: (Entity.Direction) -> Unit,
        private val dir: PopChangeYKDir,
        private val directions: List<Entity.Direction>
    ) :
        BaseQuickAdapter<Entity.Direction, BaseViewHolder>(
            R.layout.fg_main_select_item,
            directions.toMutableList()
        ) {
        override fun convert(
            holder: BaseViewHolder,
            item: Entity.Direction,
        ) {
            holder.getView<ImageView>(R.id.image).apply {
                Glide.with(this)
                    .load(item.image)
                    .into(this)
            }

            holder.setText(R.id.textview, item.name)
                .itemView.apply {
                    // convert runs on every bind, so a recycled view gets a fresh listener with
                    // its throttle reset to 0.
                    var lastClickTime = 0L
                    setOnClickListener {
                        val now = System.currentTimeMillis()
                        if (now - lastClickTime > 500L) {
                            lastClickTime = now
                            // The selection is delivered before the popup closes.
                            onSelect(item)
                            dir.dismiss()
                        }
                    }
                }
        }
    }


}
