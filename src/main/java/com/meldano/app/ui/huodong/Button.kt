/*
 * Holds a button's title, url and reset title, each nullable.
 */
package com.meldano.app.ui.huodong

data class Button(
    var title:String?,
    var url:String?,
    var resetTitle:String?
)
