/*
 * Binds the plain course-detail title card (the enroll_detail_item_title type) with the same title
 * and subtitle fill as the pay variant, but with no click handling.
 */
package com.meldano.widget.sur2.item

import com.meldano.widget.binding.MulSur2EnrollDetailItemTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.lesson.course.CourseDetail.ContentItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.ItemType

// 标题信息卡
class TitleItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2EnrollDetailItemTitleBinding>(adapter,
        ItemType.enroll_detail_item_title.value, {
            inflater, parent -> MulSur2EnrollDetailItemTitleBinding.inflate(inflater, parent, false)
    }) {

    override// 绑定数据
    fun onBind(helper: ViewBindingHolder<MulSur2EnrollDetailItemTitleBinding>, item: SurLy2.Item) {
        // A bean that is not already a ContentItem is rebuilt from its raw obj.
        val c = item.bean as? ContentItem ?: ContentItem(item.bean.obj)
        helper.binding.run {
            tvTitle.setMaxW(c.price)
            tvTitle.text = c.title;
            tvSubtitle.text = c.subtitle
        }
    }
}
