package com.meldano.app.ui.cus

/**
 * A province and one of its cities were picked.
 */
interface AreaSelectListener {
    fun onSelect(province: CityItem, city: CityItem)
}
