/*
 * Binds a horizontal strip of recommended students inside one list row. Each bind puts a new
 * horizontal layout manager and a new adapter on the nested RecyclerView, then passes the adapter
 * a copy of the user list. A student card shows the avatar, name, school, gender icon and follow
 * state. Tapping the card opens the student's url, and tapping the button passes the student to
 * the owning FmBbsListChild's followStudent.
 */
package com.meldano.app.ui.bbs

import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.R
import com.meldano.app.binding.HorizontalRecommBinding
import com.meldano.app.binding.MulSurBbsRecommendTagListItemBinding
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter
import com.meldano.widget.ktx.adapter.LinearLayoutManager2
import com.meldano.widget.ktx.adapter.layoutInflaterOf
import com.evvelio.alibx.displayWithoutContext

class StudentListBinder(private val child: FmBbsListChild) :
    (BindingViewHolder<*, *>, HorizontalRecommBinding, RecommendUserList) -> Unit {
    override fun invoke(holder: BindingViewHolder<*, *>, vb: HorizontalRecommBinding, data: RecommendUserList) {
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
            adapter = object :
                FactoryAdapter<RecommStudent>({
                    BindingViewHolder(MulSurBbsRecommendTagListItemBinding.inflate(it.layoutInflaterOf(), it, false)) { h, vvb: MulSurBbsRecommendTagListItemBinding, e: RecommStudent -> h.run {
                        displayWithoutContext(vvb.icon, e.avatar, StudentGlideConfigurer)
                        // The label and the selected state are set by separate checks:
                        // collectionId 0 gives the first label and no selection, and 1 gives the
                        // second label with the button selected.
                        vvb.button.text = if (e.collectionId == 0) "关注" else "已关注"
                        vvb.button.isSelected = e.collectionId == 1
                        // The edge lines frame the strip: the left one shows only at position 0,
                        // and the right one only when isLastItem() is true.
                        vvb.leftLine.visibility = if (layoutPosition != 0) View.GONE else View.VISIBLE
                        vvb.rightLine.visibility = if (!isLastItem()) View.GONE else View.VISIBLE
                        vvb.tvTitle.text = e.studentName
                        vvb.text.text = e.school
                        // Only a gender of exactly "1" gets the male icon, and any other value
                        // gets the female one.
                        vvb.tag.setImageResource(if ("1" == e.gender) R.drawable.icon_sex_man else R.drawable.icon_sex_woman)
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
                        // This timer is separate from the card's, so a card tap does not block a
                        // quick follow tap.
                        var followClickTime = 0L
                        button.setOnClickListener {
                            val now = System.currentTimeMillis()
                            if (now - followClickTime > 500L || button is Checkable) {
                                followClickTime = now
                                // The owning child handles the follow, and this handler does not
                                // change the button's label.
                                child.followStudent(e)
                            }
                        }
                    } }
                }) {}.apply {
                // The users are copied into a new mutable list before they are passed to the
                // adapter.
                setDataOrNull(data.users.toMutableList())
            }
        }
    }
}
