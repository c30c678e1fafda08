/*
 * Data for one hot topic entry, with its list of avatar strings.
 */
package com.meldano.app.ui.bbs

data class HotTopicItems(
    val name: String?,
    val icon: String?,
    val subjectNumber: String?,
    val url: String?,
    val avatars: List<String>?
)
