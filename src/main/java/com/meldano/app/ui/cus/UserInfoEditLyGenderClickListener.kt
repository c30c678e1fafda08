/*
 * Shows a single-column gender picker after a debounced tap, with GenderPickListener handling the
 * choice. The option names are copied once from the init data's gender list into a caller-supplied
 * Lazy list and reused on later taps. The current selection is found by matching the mbar_sex tag
 * against gender ids.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.meldano.app.R
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import kotlin.jvm.internal.Ref

/**
 * 性别单击 → 滚轮选择。
 * [sexOptions] 经 [UserInfoEditLy.getSexOptions] 取出选项列表。
 */
class UserInfoEditLyGenderClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val user: UserInfoEditLy,
    private val sexOptions: Lazy<MutableList<String>>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            if (!UserInfoEditLy.isInitFailed(user)) {
                // The list is filled only while it is empty. Index i of the names then matches
                // gender[i], which the preselection loop depends on.
                if (EmptyUtils.isAllEmpty(UserInfoEditLy.getSexOptions(sexOptions))) {
                    UserInfoEditLy.getDataBean(user)?.gender?.forEach {
                        UserInfoEditLy.getSexOptions(sexOptions).add(it.name)
                    }
                }
                val pvOptions = CommonUtils.createPickerView(
                    user.context,
                    GenderPickListener(user),
                )
                pvOptions.setPicker(UserInfoEditLy.getSexOptions(sexOptions))
                var index = 0
                // The scan has no break, so the last gender whose id equals the tag wins. With no
                // tag or no match, index stays 0.
                if (EmptyUtils.isNotEmpty(user.findViewById<MenuBar>(R.id.mbar_sex)!!.tag?.toString())) {
                    // The data bean is asserted non-null here, so a tagged bar with a null bean
                    // throws.
                    for (i in UserInfoEditLy.getDataBean(user)!!.gender.indices) {
                        if (user.findViewById<MenuBar>(R.id.mbar_sex)!!.tag.toString() ==
                            UserInfoEditLy.getDataBean(user)!!.gender[i].id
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
