/*
 * Binds a horizontal strip of recommended topics inside one list row, using the same card layout
 * as the student strip. Each bind puts a new horizontal layout manager and a new adapter on the
 * nested RecyclerView and passes the adapter a copy of the tag list. A card shows the icon, topic
 * name and follow state. Tapping a card opens the topic's url, and tapping its button passes the
 * topic to the owning FmBbsListChild's followTopic.
 */
package com.meldano.app.ui.bbs

import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.binding.HorizontalRecommBinding
import com.meldano.app.binding.MulSurBbsRecommendTagListItemBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflaterOf
import com.evvelio.alibx.displayWithoutContext

class TopicListBinder(private val child: FmBbsListChild) :
    (BindingViewHolder<*, *>, HorizontalRecommBinding, TagList) -> Unit {
    override fun invoke(holder: BindingViewHolder<*, *>, vb: HorizontalRecommBinding, data: TagList) {
        vb.recyclerView.run {
            // Both lock flags start false and nothing here sets them, so scrolling follows the
            // base manager.
            layoutManager = object : LinearLayoutManager2(context, RecyclerView.HORIZONTAL, false) {
                internal var lockVertical = false
                internal var lockHorizontal = false
                override fun canScrollHorizontally(): Boolean {
                    return if (lockHorizontal) false else super.canScrollHorizontally()
                }

                override fun canScrollVertically(): Boolean {
                    return if (lockVertical) false else super.canScrollVertically()
                }
            }
            isFocusableInTouchMode = false
            requestFocus()
            adapter = object : FactoryAdapter<RecommTopic>({
                BindingViewHolder(MulSurBbsRecommendTagListItemBinding.inflate(it.layoutInflaterOf(), it, false)) { h, vvb: MulSurBbsRecommendTagListItemBinding, e: RecommTopic -> h.run {
                    displayWithoutContext(vvb.icon, e.icon)
                    // collectionId is a string here: "0" gives the first label and no selection,
                    // and any other value, such as "1", gives the second label with the button
                    // selected.
                    vvb.button.text = if (e.collectionId == "0") "关注" else "已关注"
                    vvb.button.isSelected = e.collectionId != "0"
                    // The gender icon and subtitle of the shared card layout are hidden for
                    // topics.
                    vvb.tag.visibility = View.GONE
                    vvb.text.visibility = View.GONE
                    // The left line shows only at position 0, and the right one only when
                    // isLastItem() is true.
                    vvb.leftLine.visibility = if (layoutPosition != 0) View.GONE else View.VISIBLE
                    vvb.rightLine.visibility = if (isLastItem()) View.VISIBLE else View.GONE
                    vvb.tvTitle.text = e.topicName
                    // Clicks within 500 ms of the last handled one are ignored
                    var itemClickTime = 0L
                    itemView.setOnClickListener {
                        val now = System.currentTimeMillis()
                        // A Checkable item view skips the 500 ms gate.
                        if (now - itemClickTime > 500L || itemView is Checkable) {
                            itemClickTime = now
                            ViewOpenerHelper.openView(itemView.context, e.url, "")
                        }
                    }
                    val button = vvb.button
                    // This timer is separate from the card's, so a card tap does not block a quick
                    // follow tap.
                    var followClickTime = 0L
                    button.setOnClickListener {
                        val now = System.currentTimeMillis()
                        if (now - followClickTime > 500L || button is Checkable) {
                            followClickTime = now
                            child.followTopic(e)
                        }
                    }
                } }
            }) {}.apply {
                // A new copy of the tags is passed to the new adapter on every bind.
                setDataOrNull(data.tags.toMutableList())
            }
        }
    }
}
