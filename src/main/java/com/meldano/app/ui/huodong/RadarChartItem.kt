/*
 * Parses the JSON items into RadarItems, turning each entry's score text into an integer.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class RadarChartItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var radarItems: List<RadarItems>? = null

    init {
        json?.let {

            radarItems = ItemData.parseList(it, "items") {
                val title = it.optString("title")
                // Strips the 分 suffix before parsing, so "85分" becomes 85; any text that is still
                // not an integer gives 0.
                val score = it.optString("score").let {
                    try {
                        it.replace("分", "").toInt()
                    } catch (e: Exception) {
                        0
                    }
                }
                RadarItems(title, score)

            }

        }
    }

}
