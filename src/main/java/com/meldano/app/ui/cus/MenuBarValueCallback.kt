/*
 * Stores a tag and text on one menu bar, then refreshes the layout's full-info state.
 */
package com.meldano.app.ui.cus

internal class MenuBarValueCallback(
    val bar: MenuBar,
    val ly: UserInfoEditLy
) : (String?, String?) -> Unit {

    override fun invoke(tag: String?, content: String?) {
        bar.tag = tag
        bar.content = content
        ly.refreshFullInfoState()
    }
}
