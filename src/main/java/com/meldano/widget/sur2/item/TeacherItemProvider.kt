/*
 * Binds a teacher card. The bean is read as TeacherInfo2, and its text fields and avatar fill the
 * row. A strip of up to three member avatars is shown, or an empty view takes its place. The info
 * line uses the teacher's own test_info when it is non-empty, otherwise a summary built from the
 * booking and good-review counts. Two click targets each open a URL through ViewOpenerHelper, each
 * with its own 500 ms throttle.
 */
package com.meldano.widget.sur2.item

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.teacher.TeacherInfo2
import com.meldano.widget.core.GlideImageLoader
import com.meldano.widget.sur2.SurLy2.AdapterItemHolder
import com.meldano.widget.sur2.SurLy2.Item
import com.meldano.widget.sur2.SurLy2.ItemAdapter
import com.meldano.widget.sur2.SurLy2.ItemType
import com.meldano.widget.evvelio.ObjectUtils

class TeacherItemProvider(adapter: ItemAdapter) :
    AdapterItemHolder(
        adapter,
        ItemType.user_teacher_item.value,
        R.layout.mul_sur2_user_teacher_item
    ) {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Item) {
        val b = (item.bean as? TeacherInfo2) ?: TeacherInfo2(item.bean.obj)
        // An evaluateGood of exactly "0" selects a fixed no-reviews text. Any other value is shown
        // as a count, so 12 bookings and 4 good reviews give a line showing 12 and 4.
        val testNumberInfo =
            "${b.testNumber}人预约, ${if (b.evaluateGood == "0") "暂无人评价" else "${b.evaluateGood}人好评"}"
        with(helper) {
            // The subscribed marker is shown only when isSubscribe equals "1". Any other value,
            // including null, hides it.
            setGone(R.id.v_yyy, b.isSubscribe != "1")
                .setText(R.id.tv_name, b.name)
                .setText(R.id.tv_renzheng, b.certificate)
                .setText(R.id.tv_zhuanye, b.specialty)
                .setText(R.id.tv_jiaoshou, b.professor)

        }
        GlideImageLoader.loadRoundCorner2(context, b.avatar, helper.getView(R.id.iv_portrait))
        val tvEmpty: View = helper.getView(R.id.tv_empty)
        val tvInfo: TextView = helper.getView(R.id.tv_info)
        // test_info is used when ObjectUtils reports it non-empty; otherwise the computed summary
        // is shown.
        tvInfo.text = if (ObjectUtils.isNotEmpty(b.test_info)) b.test_info else testNumberInfo
        val containerImage: View = helper.getView(R.id.container_image)
        val imageViews: List<View> = listOf(
            helper.getView<View>(R.id.container_image_one),
            helper.getView<View>(R.id.container_image_two),
            helper.getView<View>(R.id.container_image_three)
        )
        // With no members, the empty view replaces the avatar strip. The strip is set INVISIBLE
        // rather than GONE, so it still takes its space in the layout.
        if (ObjectUtils.isNotEmpty(b.members)) {
            tvEmpty.visibility = View.GONE
            containerImage.visibility = View.VISIBLE
            tvInfo.visibility = View.VISIBLE
            b.members?.forEachIndexed { index, teacher ->
                when (index) {
                    // Index 0 resets alpha and hides the second and third slots, because a
                    // recycled row may still show state from an earlier card. Later indexes
                    // re-show only what they need.
                    0 -> {
                        GlideImageLoader.loadUserIcon(context, teacher.avatar, helper.getView(R.id.iv_one))
                        imageViews[0].alpha = 1f
                        imageViews[1].alpha = 1f
                        imageViews[1].visibility = View.GONE
                        imageViews[2].visibility = View.GONE
                    }
                    // With two or more members, the second slot appears and the first avatar dims
                    // to 0.3.
                    1 -> {
                        GlideImageLoader.loadUserIcon(context, teacher.avatar, helper.getView(R.id.iv_two))
                        imageViews[1].visibility = View.VISIBLE
                        imageViews[2].visibility = View.GONE
                        imageViews[0].alpha = 0.3f
                    }
                    // A third member shows the third slot and dims the second to 0.6. Members past
                    // index 2 are not drawn. Example: three members leave the first two avatars at
                    // 0.3 and 0.6.
                    2 -> {
                        GlideImageLoader.loadUserIcon(context, teacher.avatar, helper.getView(R.id.iv_three))
                        imageViews[2].visibility = View.VISIBLE
                        imageViews[1].alpha = 0.6f
                    }
                }

            }
        } else {
            tvEmpty.visibility = View.VISIBLE
            containerImage.visibility = View.INVISIBLE
            tvInfo.visibility = View.GONE
        }

        // Both click targets ignore repeated clicks within 500 ms
        val touchArea = helper.getView<View>(R.id.touch_area)
        var lastTouchClickTime = 0L
        // The whole touch area opens the teacher's url, while the test button below opens testUrl.
        touchArea.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTouchClickTime > 500L || touchArea is Checkable) {
                lastTouchClickTime = currentTimeMillis
                ViewOpenerHelper.openView(context, b.url, "")
            }
        }
        val btnTest = helper.getView<View>(R.id.btn_test)
        var lastTestClickTime = 0L
        btnTest.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTestClickTime > 500L || btnTest is Checkable) {
                lastTestClickTime = currentTimeMillis
                ViewOpenerHelper.openView(context, b.testUrl, "")
            }
        }
    }

}
