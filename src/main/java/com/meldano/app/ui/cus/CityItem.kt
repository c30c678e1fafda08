package com.meldano.app.ui.cus

/**
 * A province or city picked in SelectCityDialog: its id and name; text is what the form shows.
 */
data class CityItem(val id: String?, val name: String?) {
    val text: String get() = name ?: ""
}
