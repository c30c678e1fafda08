/*
 * Pairs an id with a title for one card entry, both nullable.
 */
package com.meldano.app.ui.huodong

data class CardItems(
    val id:String?,
    val title:String?
)
