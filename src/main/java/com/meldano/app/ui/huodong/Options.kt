/*
 * Holds a choice's id and title plus a mutable selected flag that starts false.
 */
package com.meldano.app.ui.huodong

data class Options(
    val id:String?,
    val title:String?,
    var selected: Boolean = false
)
