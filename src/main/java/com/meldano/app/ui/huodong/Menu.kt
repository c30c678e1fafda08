/*
 * Holds one menu entry's title and icon, both nullable.
 */
package com.meldano.app.ui.huodong

data class Menu(
    val title:String?,
    val icon:String?
)
