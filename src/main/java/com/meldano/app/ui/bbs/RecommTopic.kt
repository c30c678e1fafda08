package com.meldano.app.ui.bbs

/**
 * Unlike RecommStudent, collection_id here is a nullable String with no default.
 */
data class RecommTopic(
    val id: String?,
    val name: String?,
    val icon: String?,
    val url: String?,
    var collection_id: String?
)
