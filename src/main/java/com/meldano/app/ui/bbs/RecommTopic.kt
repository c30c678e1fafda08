/*
 * Carries one recommended topic's nullable fields; only collectionId is mutable, and it has no
 * default.
 */
package com.meldano.app.ui.bbs

data class RecommTopic(
    val id: String?,
    val topicName: String?,
    val icon: String?,
    val url: String?,
    var collectionId: String?
)
