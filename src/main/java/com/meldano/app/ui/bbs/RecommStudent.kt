/*
 * Carries one recommended student's nullable profile fields, plus a mutable collectionId
 * defaulting to 0.
 */
package com.meldano.app.ui.bbs

data class RecommStudent(
    val id: String?,
    val studentName: String?,
    val avatar: String?,
    val gender: String?,
    val school: String?,
    val url: String?,
    var collectionId: Int = 0
)
