/*
 * Holds one followed entry's id, name, icon and link url.
 */
package com.meldano.app.ui.bbs

data class FollowListItem(val id: String?, val name: String?, val icon: String?, val url: String?)
