/*
 * Binds one FollowFindSection: its icon and title, then a nested vertical list of topics built by
 * an inline factory and row binder. Each topic row shows a follow button whose colour and label
 * depend on collectionId. Tapping the button passes a RecommTopic to the FmBbsListChild given at
 * construction, and tapping the row itself opens buttonUrl. Both taps are throttled to one per 500
 * ms.
 */
package com.meldano.app.ui.bbs

import android.content.res.ColorStateList
import android.widget.Checkable
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.binding.FollowRecommBinding
import com.meldano.app.binding.FollowRecommBinding2
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflater
import com.evvelio.alibx.displayWithoutContext
import kotlin.jvm.internal.Ref

internal class RecommBinder(private val child: FmBbsListChild) :
    Function3<BindingViewHolder<*, *>, FollowRecommBinding, FollowFindSection, Unit> {
    override fun invoke(
        holder: BindingViewHolder<*, *>,
        vb: FollowRecommBinding,
        entity: FollowFindSection,
    ) {
        vb.imageView.displayWithoutContext(entity.icon)
        vb.textView.text = entity.title
        vb.recyclerView.run {
            // Vertical list; its own vertical scrolling is disabled
            layoutManager = object : LinearLayoutManager2(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            // A fresh adapter and factory are built on every bind; inside the row lambda, holder
            // and vb name the inner row and shadow the outer ones.
            adapter = RecommAdapter(factory = { parent ->
                val vb2 = FollowRecommBinding2.inflate(parent.layoutInflater, parent, false)
                BindingViewHolder(vb2) { holder, vb, item ->
                    vb.secondaryImage.displayWithoutContext(item.icon)
                    vb.titleText.text = item.name
                    vb.descText.text = item.subjectNumber
                    vb.followButton.apply {
                        // A collectionId of "0" selects blue and the "关注" label; any other value,
                        // such as "12", selects grey and "取消关注".
                        val color =
                            if (item.collectionId == "0") 0xFF0A84FF else 0xFF999999
                        // toInt keeps the low 32 bits of the Long literal, which is the ARGB
                        // colour int that Android expects.
                        strokeColor = ColorStateList.valueOf(color.toInt())
                        setTextColor(color.toInt())
                        text = if (item.collectionId == "0") "关注" else "取消关注"
                        val lastClick = Ref.LongRef()
                        setOnClickListener {
                            // Ignore repeated taps within 500 ms, except on checkable views
                            val now = System.currentTimeMillis()
                            // Here this is the follow button from apply, not the row, and its
                            // lastClick counter is separate from lastItemClick.
                            if (now - lastClick.element > 500L || this is Checkable) {
                                lastClick.element = now
                                // Copies the item's fields into a RecommTopic; collectionId is the
                                // value captured at bind time.
                                child.followTopic(
                                    RecommTopic(
                                        item.id,
                                        item.name,
                                        item.icon,
                                        item.buttonUrl,
                                        item.collectionId
                                    )
                                )
                            }
                        }
                    }
                    val itemView = holder.itemView
                    val lastItemClick = Ref.LongRef()
                    itemView.setOnClickListener {
                        val now = System.currentTimeMillis()
                        if (now - lastItemClick.element > 500L || itemView is Checkable) {
                            lastItemClick.element = now
                            ViewOpenerHelper.openView(itemView.context, item.buttonUrl, "")
                        }
                    }
                    // Hides the divider under the last row only.
                    vb.divider.isVisible = !holder.isLastItem()
                }
            }).apply { setData(entity.items.toMutableList()) }
        }
    }
}
