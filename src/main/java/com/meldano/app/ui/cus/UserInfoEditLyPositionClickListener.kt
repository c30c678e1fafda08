/*
 * Shows a single-column picker for the mbar_sf bar after a debounced tap, with
 * PositionPickListener handling the choice. Names from the init data's position list are copied
 * once into the caller's Lazy list, which is read through getDirectionOptions. The preselected row
 * is found by matching the mbar_sf tag against position ids.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.meldano.app.R
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import kotlin.jvm.internal.Ref

/**
 * `mbar_sf` 职位 → 滚轮。
 * [positionOptions] 经 [UserInfoEditLy.getDirectionOptions] 取出选项列表。
 */
class UserInfoEditLyPositionClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val user: UserInfoEditLy,
    private val positionOptions: Lazy<MutableList<String>>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            if (!UserInfoEditLy.isInitFailed(user)) {
                // The list is filled only while it is empty, so index i of the names matches
                // position[i] for the preselection below.
                if (EmptyUtils.isAllEmpty(UserInfoEditLy.getDirectionOptions(positionOptions))) {
                    UserInfoEditLy.getDataBean(user)?.position?.forEach {
                        UserInfoEditLy.getDirectionOptions(positionOptions).add(it.name)
                    }
                }
                val pvOptions = CommonUtils.createPickerView(
                    user.context,
                    PositionPickListener(user),
                )
                pvOptions.setPicker(UserInfoEditLy.getDirectionOptions(positionOptions))
                var index = 0
                val mbar_sf = user.findViewById<MenuBar?>(R.id.mbar_sf)
                // The nullable lookup skips the scan when mbar_sf is missing or untagged. Inside
                // the scan, both the view and the bean are asserted non-null.
                if (EmptyUtils.isNotEmpty(mbar_sf?.getTag()?.toString())) {
                    // The scan has no break, so the last position whose id equals the tag is
                    // chosen. Without a match the first row stays selected.
                    for (i in UserInfoEditLy.getDataBean(user)!!.position.indices) {
                        if (user.findViewById<MenuBar>(R.id.mbar_sf)!!.tag.toString() ==
                            UserInfoEditLy.getDataBean(user)!!.position[i].id
                        ) {
                            index = i
                        }
                    }
                }
                pvOptions.setSelectOptions(index)
                pvOptions.show()
            }
        }
    }
}
