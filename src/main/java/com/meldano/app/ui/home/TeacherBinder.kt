/*
 * Fills one teacher card from a TeacherItem: text fields, a rounded avatar, two click targets and
 * a row of up to three member avatars. TeacherViewHolder passes bind as its binder, so it runs on
 * every bind of a possibly recycled holder, which is why each visibility and alpha set here is set
 * on both branches rather than left from a previous item.
 */
package com.meldano.app.ui.home

import android.view.View
import com.meldano.app.binding.TeacherTestItemBinding
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.setOnClickListener
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.glide
import com.evvelio.alibx.ViewBindingHolder

internal object TeacherBinder {
    fun bind(
        holder: ViewBindingHolder<FmHomeFindAdapter.Entity.TeacherItem, TeacherTestItemBinding>,
        vb: TeacherTestItemBinding,
        item: FmHomeFindAdapter.Entity.TeacherItem,
    ) {
        // Shown only for the exact string "1"; null or any other value hides it.
        vb.vYyy.visibility = if (item.is_subscribe == "1") View.VISIBLE else View.GONE
        vb.ivPortrait.glide(item.avatar) {
            cornerRadius(2f.dpToPx())
        }
        vb.tvOther.text = item.name
        vb.tvRenzheng.text = item.certificate
        vb.tvZhuanye.text = item.specialty
        vb.tvJiaoshou.text = item.professor
        vb.tvInfo.text = item.test_info

        vb.lyTeacher.setOnClickListener(500) {
            ViewOpenerHelper.openView(it.context, item.url)
        }
        vb.button.setOnClickListener(500) {
            ViewOpenerHelper.openView(it.context, item.test_url)
        }
        // 处理已有测试成员头像的显示
        val members = item.members
        // With no members the image row becomes INVISIBLE, keeping its space, while the empty text
        // takes the place of the info line.
        if (members.isNullOrEmpty()) {
            vb.tvEmpty.visibility = View.VISIBLE
            vb.containerImage.visibility = View.INVISIBLE
            vb.tvInfo.visibility = View.GONE
        } else {
            vb.tvEmpty.visibility = View.GONE
            vb.tvInfo.visibility = View.VISIBLE

            vb.containerImage.visibility = View.VISIBLE
            vb.containerImageOne.visibility = View.GONE
            vb.containerImageTwo.visibility = View.GONE
            vb.containerImageThree.visibility = View.GONE
            // Only indexes 0 to 2 have a slot, so members past the third are not shown; all three
            // slots are hidden first so a shorter list leaves no stale avatar.
            for (i in members.indices) {
                when (i) {
                    0 -> {
                        vb.containerImageOne.visibility = View.VISIBLE
                        vb.ivOne.glide(members[0].avatar) { circleShape() }
                    }
                    1 -> {
                        vb.containerImageTwo.visibility = View.VISIBLE
                        vb.ivTwo.glide(members[1].avatar) { circleShape() }
                    }
                    2 -> {
                        vb.containerImageThree.visibility = View.VISIBLE
                        vb.ivThree.glide(members[2].avatar) { circleShape() }
                    }
                }
            }
            // Reset first, then fade from the left: two members give 0.3 and 1, three give 0.3,
            // 0.6 and the third unchanged, and one member keeps 1.
            vb.ivOne.alpha = 1f
            vb.ivTwo.alpha = 1f
            if (members.size == 2) {
                vb.ivOne.alpha = 0.3f
            } else {
                // This count is read from the holder's current item rather than the local members
                // list.
                when (holder.item!!.members!!.size) {
                    3 -> {
                        vb.ivOne.alpha = 0.3f
                        vb.ivTwo.alpha = 0.6f
                    }
                }
            }
        }
    }
}
