/*
 * Holds one follow-find entry; only collectionId can change after construction.
 */
package com.meldano.app.ui.bbs

data class FollowFindItem(
    val name: String?,
    val icon: String?,
    val subjectNumber: String?,
    val button: String?,
    val buttonUrl: String?,
    val id: String?,
    var collectionId: String?
)
