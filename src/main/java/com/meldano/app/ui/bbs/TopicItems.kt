/*
 * Data for one topic entry; its avatar list is mutable.
 */
package com.meldano.app.ui.bbs

data class TopicItems(val name: String?, val subjectNumber: String?, val url: String?, val avatars: MutableList<String>?)
