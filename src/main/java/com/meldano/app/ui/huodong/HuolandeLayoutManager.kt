package com.meldano.app.ui.huodong

import android.content.Context
import com.meldano.widget.ktx.adapter.LinearLayoutManager2

// Linear layout manager whose vertical and horizontal scrolling can each be switched off
class HuolandeLayoutManager(val noVerticalScroll: Boolean, val noHorizontalScroll: Boolean, val oritation: Int, context: Context) : LinearLayoutManager2(context, oritation, false) {
    override fun canScrollHorizontally(): Boolean {
        // The flag can only turn scrolling off; when it is unset, the parent's answer stands.
        return if (noHorizontalScroll) false else super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return if (noVerticalScroll) false else super.canScrollVertically()
    }
}
