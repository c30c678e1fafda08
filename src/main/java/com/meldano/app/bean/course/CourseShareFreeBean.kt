/*
 * Reads a share payload from JSON: a button title, the share title, description and URL, the
 * share_true title and description, and a list of Persons. Missing string keys become empty
 * strings, while a null json leaves every field null.
 */
package com.meldano.app.bean.course

import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class CourseShareFreeBean(json: JSONObject? = null) : ItemData(json){
    var button_title:String? = null
    var share_title:String? = null
    var share_desc:String? = null
    var share_url:String? = null
    var share_true_title:String? = null
    var share_true_desc:String? = null
    var share_user_list:List<Persons>? = null

    init{
        if(json != null){
            button_title = json.optString("button_title")
            share_title = json.optString("share_title")
            share_url = json.optString("share_url")
            share_desc = json.optString("share_desc")

            share_true_title= json.optString("share_true_title")
            share_true_desc = json.optString("share_true_desc")

            // Each array element passed to the lambda becomes one Persons entry.
            share_user_list = optJSONArrayOrNull(json,"share_user_list") {
                Persons(it)
            }
        }
    }

    class Persons(json: JSONObject? = null) : ItemData(json) {
        var avatar:String? = null
        var title:String? = null
        var state:Int? = null

        init{
            if (json != null) {
                avatar = json.optString("avatar")
                title = json.optString("title")
                // optInt gives 0 when state is missing, so state is non-null whenever a json was
                // supplied.
                state = json.optInt("state")
            }
        }
    }
}
