/*
 * Applies a chosen student level from the picker. It writes the level's id to the bar's tag and
 * its name to the bar's text. A level name containing "届艺考生" shows the target school, source and
 * mbar_sf bars and hides the school and major bars; any other level does the reverse. The text of
 * the bars being hidden is cleared, and the user's full-info state is then refreshed.
 */
package com.meldano.app.ui.cus

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.meldano.app.R
import com.meldano.app.bean.main.InitBean

/**
 * 学生等级选定：回写菜单栏，按是否“届艺考生”切换各栏可见性并清空隐藏栏内容。
 */
internal class UserInfoEditLyStudentLevelSelectListener(
    private val bar: MenuBar,
    private val studentLevels: List<InitBean.DataBean.StudentsLevelBean>?,
    private val user: UserInfoEditLy,
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // options1 indexes studentLevels directly. This relies on the picker names having been
        // built from this same list in the same order.
        bar.setTag(studentLevels!![options1].id)
        bar.content = studentLevels[options1].name
        // A plain substring test on the name decides the mode, so any level name containing the
        // phrase counts.
        val isArtCandidate = studentLevels[options1].name.contains("届艺考生")
        // The two groups are always opposite: three bars follow isArtCandidate, and mbar_school
        // and mbar_major follow its negation.
        user.findViewById<MenuBar?>(R.id.mbar_tager_school)?.visibility =
            if (isArtCandidate) View.VISIBLE else View.GONE
        user.findViewById<MenuBar?>(R.id.mbar_source)?.visibility =
            if (isArtCandidate) View.VISIBLE else View.GONE
        user.findViewById<MenuBar?>(R.id.mbar_sf)?.visibility =
            if (isArtCandidate) View.VISIBLE else View.GONE
        user.findViewById<MenuBar?>(R.id.mbar_school)?.visibility =
            if (!isArtCandidate) View.VISIBLE else View.GONE
        user.findViewById<MenuBar?>(R.id.mbar_major)?.visibility =
            if (isArtCandidate) View.GONE else View.VISIBLE
        // Only the displayed text of the hidden bars is cleared; their tags are left as they were.
        if (isArtCandidate) {
            user.findViewById<MenuBar?>(R.id.mbar_school)?.content = ""
            user.findViewById<MenuBar?>(R.id.mbar_major)?.content = ""
        } else {
            user.findViewById<MenuBar?>(R.id.mbar_tager_school)?.content = ""
            user.findViewById<MenuBar?>(R.id.mbar_source)?.content = ""
            user.findViewById<MenuBar?>(R.id.mbar_sf)?.content = ""
        }
        // The refresh runs last, after all visibility and text changes, so it sees the final
        // state.
        UserInfoEditLy.refreshFullInfoStateOf(user)
    }
}
