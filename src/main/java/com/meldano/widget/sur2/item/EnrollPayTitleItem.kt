/*
 * Binds a course-detail title row that has a pay link. Title, subtitle and pay label are filled
 * from the item's content, and tapping the label opens the content's pay address through
 * ViewOpenerHelper.
 */
package com.meldano.widget.sur2.item

import android.view.View
import android.widget.Checkable
import com.meldano.widget.ViewOpenerHelper
import com.meldano.widget.binding.MulSur2EnrollDetailItemTitlePayBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.lesson.course.CourseDetail.ContentItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.ItemType

class EnrollPayTitleItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2EnrollDetailItemTitlePayBinding>(adapter,
        ItemType.enroll_detail_item_title_pay.value, {
            inflater, parent -> MulSur2EnrollDetailItemTitlePayBinding.inflate(inflater, parent, false)
    }) {

    override// 绑定数据
    fun onBind(helper: ViewBindingHolder<MulSur2EnrollDetailItemTitlePayBinding>, item: SurLy2.Item) {
        // Uses the bean directly when it is already a ContentItem; otherwise builds one from the
        // bean's raw obj.
        val c = item.bean as? ContentItem ?: ContentItem(item.bean.obj)
        helper.binding.run {
            tvTitle.setMaxW(c.price)
            tvTitle.text = c.title;
            tvSubtitle.text = c.subtitle
            tvPay.text = c.payButton + " >"
            tvPay.setOnClickListener(object : View.OnClickListener {
                var lastClickTime: Long = 0
                override fun onClick(view: View) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Taps within 500 ms of the last accepted one are dropped unless the view is
                    // Checkable; lastClickTime lives in this listener, so each bind starts again
                    // at 0.
                    if (currentTimeMillis - lastClickTime > 500 || view is Checkable) {
                        lastClickTime = currentTimeMillis
                        ViewOpenerHelper.openView(context, c.payUrl, "")
                    }
                }
            })
        }
    }
}
