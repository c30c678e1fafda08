/*
 * Turns a province and city picker choice into the location menu bar's text and tag, then has the
 * edit layout refresh its full-info state.
 */
package com.meldano.app.ui.cus

import android.view.View

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.meldano.app.R
import com.meldano.app.bean.main.InitBean
import com.meldano.app.utils.EmptyUtils

internal class DistrictPickListener(private val districts: List<InitBean.DataBean.DistrictBean?>?, private val ly: UserInfoEditLy) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // districts must not be null, and options1 must index it; options2 indexes that province's
        // city list.
        val cityBeans = districts!![options1]?.child
        // Example: province "A" with city "B" gives "AB"; a province with no city at options2
        // appends nothing.
        val content = districts[options1]?.name + (cityBeans?.getOrNull(options2)?.name ?: "")
        // Tag is "provinceId" or "provinceId,cityId" when the province has cities
        var tag: String =
            districts[options1]?.id + if (EmptyUtils.isNotEmpty(cityBeans)) "," + cityBeans?.get(
                options2
            )?.id else ""
        ly.findViewById<MenuBar>(R.id.mbar_loc)!!.content = content
        ly.findViewById<MenuBar>(R.id.mbar_loc)!!.tag = tag
        ly.refreshFullInfoState()
    }
}
