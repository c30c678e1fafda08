/*
 * Walks the JSON items and, based on each entry's style value, fills a head title, a head
 * description or a list of cards, so one JSON object can set up to three separate fields.
 */
package com.meldano.app.ui.huodong

import com.meldano.widget.WidgetHelper
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class HollandResultItem(json: JSONObject?) : WidgetHelper.StyleItem(json) {
    var headTitle:String? = null
    var headDesc:String? = null
    var headMaster:List<CardItems>? = null



    init {
        ItemData.forEachItem(json, "items"){
            // Styles not listed here are ignored; if two entries share a style, the one handled
            // last overwrites the earlier value.
            when(it.optString("style")){
                "holland_result_head_title"->{
                    headTitle = it.optString("title")
                }
                "holland_result_head_desc"->{
                    headDesc = it.optString("title")
                }
                "holland_result_head_master"-> {

                    // The nested items of this entry become CardItems; the inner it refers to each
                    // nested object, not the outer entry.
                    headMaster = ItemData.parseList(it, "items") {
                        CardItems(
                            it.optString("id"),
                            it.optString("title"),
                        )
                    }
                }
            }
        }
    }


}
