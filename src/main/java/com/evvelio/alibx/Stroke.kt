/*
 * Value pair of a stroke width in dp and a color int.
 */
package com.evvelio.alibx

data class Stroke(val wDp: Float, val color: Int) {
    override fun toString(): String {
        return "Stroke(wDp=$wDp, color=$color)"
    }
}
