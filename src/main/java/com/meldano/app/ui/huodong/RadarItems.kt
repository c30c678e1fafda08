/*
 * Holds one radar entry: a title and an integer score.
 */
package com.meldano.app.ui.huodong

data class RadarItems(
    val title: String?,
    val score: Int
)
