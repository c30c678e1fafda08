/*
 * Shows a single-column student-level picker after a debounced tap on a MenuBar. The level names
 * are copied once from the init data into a caller-supplied Lazy list. The same levels list and
 * the bar are passed to UserInfoEditLyStudentLevelSelectListener, which writes the chosen index
 * back. The current row is preselected by the bar's displayed text.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.hjq.toast.ToastUtils
import com.meldano.app.utils.CommonUtils
import com.meldano.app.utils.EmptyUtils
import kotlin.jvm.internal.Ref

/**
 * 学生等级 → 滚轮选择，确定后交给 [UserInfoEditLyStudentLevelSelectListener]。
 */
class UserInfoEditLyStudentLevelClickListener(
    private val lastClickTime: Ref.LongRef,
    private val interval: Long,
    private val target: View,
    private val user: UserInfoEditLy,
    private val levelOptions: Lazy<MutableList<String>>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        if (current - lastClickTime.element > interval) {
            lastClickTime.element = current
            val bar = target as MenuBar
            if (!UserInfoEditLy.isInitFailed(user)) {
                val levels = UserInfoEditLy.getDataBean(user)?.students_level
                // A null or empty level list shows an error toast and no picker.
                if (EmptyUtils.isAllEmpty(levels)) {
                    ToastUtils.show("init数据错误")
                } else {
                    // The names are filled only while the list is empty, so index i matches
                    // levels[i], as the select listener expects.
                    if (EmptyUtils.isAllEmpty(UserInfoEditLy.getLevelOptions(levelOptions))) {
                        levels!!.forEach {
                            UserInfoEditLy.getLevelOptions(levelOptions).add(it.name)
                        }
                    }
                    val pvOptions = CommonUtils.createPickerView(
                        user.context,
                        UserInfoEditLyStudentLevelSelectListener(
                            bar,
                            levels,
                            user,
                        ),
                    )
                    pvOptions.setPicker(UserInfoEditLy.getLevelOptions(levelOptions))
                    // Unlike the other pickers, the match is by displayed name, not by tag id. A
                    // bar whose text is not in the list gives indexOf -1.
                    pvOptions.setSelectOptions(UserInfoEditLy.getLevelOptions(levelOptions).indexOf(bar.content))
                    pvOptions.show()
                }
            }
        }
    }
}
