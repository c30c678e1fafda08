package com.meldano.widget.sur2.item

import android.widget.Checkable
import android.widget.TextView
import java.util.WeakHashMap
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldano.widget.R
import com.meldano.widget.course.CourseGroup
import com.meldano.widget.pop.PopRegion2
import com.meldano.widget.sur2.SurLy2

class ProvincePickerItem(adapter: SurLy2.ItemAdapter) :
    SurLy2.AdapterItemHolder(adapter, SurLy2.ItemType.step_list_province_picker.value, R.layout.mul_sur2_step_list_province_picker) {

    private val selectedProvs = WeakHashMap<SurLy2.Item, String?>()

    override fun convert(helper: BaseViewHolder, item: SurLy2.Item) {
        val bean = item.bean
        val region = if (bean is CourseGroup.CourseRegion) bean else CourseGroup.CourseRegion(bean.obj)
        // Restored on every bind from the province id last picked for this item, so the popup
        // opens with it preselected.
        var selectedProv: String? = selectedProvs[item]

        val tv_title = helper.getView<TextView>(R.id.tv_title)
        tv_title.text = region.title

        // Ignores repeated clicks within 500 ms
        var lastClickTime = 0L
        tv_title.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime > 500L || tv_title is Checkable) {
                lastClickTime = now
                // The popup returns a province name, its id and a display address; the name is
                // stored as region.value2 while the address is what the view shows.
                PopRegion2(tv_title.context, region.province, region.items, region.value2, selectedProv) { freePostAddressProvince, freePostAddressProvinceId, freePostAddress ->
                    if (region.value2 != freePostAddressProvince || selectedProv != freePostAddressProvinceId) {
                        // A new name or a new id alone counts as a change and notifies the
                        // adapter.
                        region.value2 = freePostAddressProvince
                        selectedProv = freePostAddressProvinceId
                        selectedProvs[item] = selectedProv
                        tv_title.text = freePostAddress
                        itemAdapter.dispatchDataChanged()
                    }
                }.showPopup()
            }
        }
    }
}
