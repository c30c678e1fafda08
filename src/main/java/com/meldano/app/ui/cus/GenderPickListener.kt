/*
 * Writes the chosen gender's name and id from the layout's dataBean into the sex menu bar, using
 * the first picker index.
 */
package com.meldano.app.ui.cus

import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.meldano.app.R

internal class GenderPickListener(private val ly: UserInfoEditLy) : OnOptionsSelectListener {
    override fun onOptionsSelect(options2: Int, option2: Int, options3: Int, v: View?) {
        val bar = ly.findViewById<MenuBar>(R.id.mbar_sex)!!
        // dataBean must already be loaded, or the !! throws.
        bar.content = ly.dataBean!!.gender[options2].name
        ly.findViewById<ViewGroup>(R.id.mbar_sex)!!.tag = ly.dataBean!!.gender[options2].id
    }
}
