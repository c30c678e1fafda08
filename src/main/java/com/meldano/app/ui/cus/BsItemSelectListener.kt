package com.meldano.app.ui.cus

/**
 * A row of a BottomSheet was picked.
 */
interface BsItemSelectListener {
    fun onSelect(position: Int)
}
