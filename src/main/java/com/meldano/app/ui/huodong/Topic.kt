/*
 * Holds a question title together with its list of selectable Options.
 */
package com.meldano.app.ui.huodong

data class Topic(
    val title:String?,
    val options:List<Options>?
)
