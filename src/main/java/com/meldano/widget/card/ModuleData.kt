/*
 * Models a JSON payload whose "content" array becomes a list of Card objects, each of which may
 * carry its own "items" array of CardItem objects. All parsing happens in the init blocks, so an
 * object is fully populated as soon as it is constructed. Nothing is read later or lazily. When
 * the constructor gets null JSON, every field stays null. Otherwise each String field is filled
 * with org.json's optString, which returns an empty string rather than null when a key is missing.
 */
package com.meldano.widget.card

import com.meldano.widget.sur2.SurLy2
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class ModuleData(json: JSONObject? = null) : ItemData(json) {
    var cards: List<Card>? = null

    init {
        json?.apply {
            // The card list comes only from the "content" key, and each element is handed to the
            // Card constructor.
            cards = optJSONArrayOrNull("content") { Card(it) }
        }
    }

    class Card(json: JSONObject? = null) : SurLy2.Bean(json) {
        var items: List<CardItem>? = null
        var type: String? = null
        var avatar: String? = null
        var gender: String? = null
        var subtitle: String? = null
        var memberIsVip: String? = null
        var level: String? = null
        var levelUrl: String? = null
        var url: String? = null
        var buttonText: String? = null
        var buttonUrl: String? = null
        var title: String? = null
        var image: String? = null
        var imageUrl: String? = null

        init {
            json?.apply {
                // Nested items are parsed the same way as cards, one CardItem per element of the
                // "items" array.
                items = optJSONArrayOrNull("items") { CardItem(it) }
                type = optString("type")
                avatar = optString("avatar")
                gender = optString("gender")
                subtitle = optString("subtitle")
                // JSON keys are snake_case while the properties are camelCase, so a renamed
                // property must keep its key string unchanged.
                memberIsVip = optString("member_is_vip")
                level = optString("level")
                levelUrl = optString("level_url")
                url = optString("url")
                buttonText = optString("button_text")
                buttonUrl = optString("button_url")
                title = optString("title")
                image = optString("image")
                imageUrl = optString("image_url")
            }
        }
    }

    class CardItem(json: JSONObject? = null) : ItemData(json) {
        var id: String? = null
        var category: String? = null
        var type: String? = null
        var isNew: String? = null
        var isNumber: String? = null
        var name: String? = null
        var icon: String? = null
        var image: String? = null
        var url: String? = null
        var style: String? = null
        var extra: String? = null

        init {
            json?.apply {
                id = optString("id")
                category = optString("category")
                type = optString("type")
                isNew = optString("is_new")
                isNumber = optString("is_number")
                name = optString("name")
                icon = optString("icon")
                image = optString("image")
                url = optString("url")
                style = optString("style")
                extra = optString("extra")
            }
        }
    }
}
