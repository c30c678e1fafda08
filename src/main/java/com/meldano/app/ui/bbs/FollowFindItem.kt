package com.meldano.app.ui.bbs

/**
 * collection_id is a var. Reassigning it changes this item's equals and hashCode.
 */
data class FollowFindItem(
    val name: String?,
    val icon: String?,
    val subject_number: String?,
    val button: String?,
    val button_url: String?,
    val id: String?,
    var collection_id: String?
)
