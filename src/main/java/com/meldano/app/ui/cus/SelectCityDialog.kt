package com.meldano.app.ui.cus

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Two-step picker: a province from provinceNames, then one of its cities from provinceCityList
 * (the list at the province's position). Ids are the positions in those lists. level "max" asks
 * for both steps; any other level stops at the province and reports it as the city too.
 */
class SelectCityDialog(
    private val context: Context,
    private val provinceNames: List<String>,
    private val provinceCityList: List<List<String>>,
    private val level: String?
) {

    fun show(listener: AreaSelectListener) {
        AlertDialog.Builder(context)
            .setTitle("选择省份")
            .setItems(provinceNames.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                val province = CityItem(which.toString(), provinceNames[which])
                val cities = provinceCityList.getOrNull(which).orEmpty()
                if (level != "max" || cities.isEmpty()) {
                    listener.onSelect(province, CityItem(null, ""))
                    return@setItems
                }
                AlertDialog.Builder(context)
                    .setTitle(provinceNames[which])
                    .setItems(cities.toTypedArray()) { d, city ->
                        d.dismiss()
                        listener.onSelect(province, CityItem(city.toString(), cities[city]))
                    }
                    .show()
            }
            .show()
    }
}
