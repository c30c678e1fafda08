/*
 * Shows a two-level province/city picker for the location bar after a debounced tap. It fills the
 * first-level names and the per-province child name lists from the init data's district list, then
 * preselects the current value. That value is an id string, either "provinceId" or
 * "provinceId,cityId". It comes from the mbar_loc tag, or failing that from the bean's saved
 * location. The option lists come from Lazy holders supplied by the caller, so they persist across
 * taps. DistrictPickListener receives the chosen indices, together with the same addrs list.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.hjq.toast.ToastUtils
import com.meldano.app.R
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import kotlin.jvm.internal.Ref

/**
 * `mbar_loc` 省市 → 双级滚轮。
 * [locationOptions]/[locationGroups] 经 [UserInfoEditLy] 取出一级、二级选项列表。
 */
class UserInfoEditLyDistrictClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val user: UserInfoEditLy,
    private val locationOptions: Lazy<MutableList<String>>,
    private val locationGroups: Lazy<MutableList<MutableList<String>>>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            if (!UserInfoEditLy.isInitFailed(user)) {
                val addrs = UserInfoEditLy.getDataBean(user)?.district
                // The lists are filled only when the first-level list is blank and district data
                // exists, so later taps reuse them. Entry j of both lists matches addrs[j]. A
                // province with a null child list still gets an empty inner list, which keeps the
                // two lists aligned by index.
                if (EmptyUtils.isBlank(UserInfoEditLy.getLocationOptions(locationOptions)) &&
                    addrs != null
                ) {
                    addrs.forEach {
                        UserInfoEditLy.getLocationOptions(locationOptions).add(it.name)
                        val childArrayList = ArrayList<String>()
                        it.child?.forEach { child ->
                            childArrayList.add(child.name)
                        }
                        UserInfoEditLy.getLocationGroups(locationGroups).add(childArrayList)
                    }
                }
                // If either list is still empty, for example because district was null on the
                // first tap, a toast is shown instead of the picker.
                if (EmptyUtils.isAnyEmpty(
                        UserInfoEditLy.getLocationOptions(locationOptions),
                        UserInfoEditLy.getLocationGroups(locationGroups),
                    )
                ) {
                    ToastUtils.show("init数据错误")
                } else {
                    val pvOptions = CommonUtils.createPickerView(
                        user.context,
                        DistrictPickListener(addrs, user),
                    )
                    pvOptions.setPicker(
                        UserInfoEditLy.getLocationOptions(locationOptions),
                        UserInfoEditLy.getLocationGroups(locationGroups),
                    )
                    // The location bar's tag holds the last chosen id string. findViewById is
                    // asserted non-null, so a layout without mbar_loc throws here.
                    var districts = if (user.findViewById<MenuBar>(R.id.mbar_loc)!!.tag != null) {
                        user.findViewById<MenuBar>(R.id.mbar_loc)!!.tag.toString()
                    } else {
                        null
                    }
                    // With no tag, the value is built from the bean's location. A province with no
                    // city gives "p"; a province with a city gives "p,c". With no location or no
                    // province, districts stays empty.
                    if (EmptyUtils.isAllEmpty(districts)) {
                        UserInfoEditLy.getDataBean(user)?.location?.let { location ->
                            location.province?.let { province ->
                                districts = if (EmptyUtils.isAllEmpty(location.city)) {
                                    province.id
                                } else {
                                    province.id + "," + location.city.id
                                }
                            }
                        }
                    }
                    // Both indices default to 0, so the first province and its first city are
                    // preselected when nothing matches.
                    var optionsIndex2 = 0
                    var optionsIndex = 0
                    if (EmptyUtils.isNotEmpty(districts)) {
                        val split = districts!!.split(",")
                        // 二级命中时记下两级下标并转到下一项；否则只记下一级下标
                        loop1@ for (j in addrs!!.indices) {
                            if (addrs[j].id == split[0]) {
                                if (split.size == 2) {
                                    val children = addrs[j].child
                                    if (children != null) {
                                        for (k in children.indices) {
                                            if (children[k].id == split[1]) {
                                                optionsIndex = j
                                                optionsIndex2 = k
                                                continue@loop1
                                            }
                                        }
                                    }
                                }
                                optionsIndex = j
                            }
                        }
                        // Preselection is applied only when a value was found; otherwise the
                        // picker keeps its own default.
                        pvOptions.setSelectOptions(optionsIndex, optionsIndex2)
                    }
                    pvOptions.show()
                }
            }
        }
    }
}
