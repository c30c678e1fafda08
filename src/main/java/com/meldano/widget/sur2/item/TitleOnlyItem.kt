/*
 * Binds a row holding only a title, registered as enroll_detail_title; the bean is used as a
 * ContentItem or, failing that, rebuilt from its raw obj before its title is shown.
 */
package com.meldano.widget.sur2.item

import com.meldano.widget.binding.MulSur2EnrollDetailTitleBinding
import com.meldano.widget.ktx.ViewBindingHolder
import com.meldano.widget.lesson.course.CourseDetail.ContentItem
import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.sur2.SurLy2.ItemType

// 标题Only
class TitleOnlyItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.BindingItemHolder<MulSur2EnrollDetailTitleBinding>(adapter,
        ItemType.enroll_detail_title.value, {
            inflater, parent -> MulSur2EnrollDetailTitleBinding.inflate(inflater, parent, false)
    }) {

    override// 绑定数据
    fun onBind(helper: ViewBindingHolder<MulSur2EnrollDetailTitleBinding>, item: SurLy2.Item) {
        val c = item.bean as? ContentItem ?: ContentItem(item.bean.obj)
        helper.binding.tvTitle.text = c.title;
    }
}
