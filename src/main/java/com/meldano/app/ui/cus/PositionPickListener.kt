/*
 * Writes the chosen position's name and id from the layout's dataBean into the position menu bar,
 * then refreshes the layout's full-info state.
 */
package com.meldano.app.ui.cus

import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.meldano.app.R

internal class PositionPickListener(private val ly: UserInfoEditLy) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val bar = ly.findViewById<MenuBar>(R.id.mbar_sf)!!
        // options1 must be a valid index into dataBean.position.
        bar.content = ly.dataBean!!.position[options1].name
        ly.findViewById<ViewGroup>(R.id.mbar_sf)!!.tag = ly.dataBean!!.position[options1].id
        ly.refreshFullInfoState()
    }
}
