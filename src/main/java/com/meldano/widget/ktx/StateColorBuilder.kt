/*
 * Turns the builder's state entries and a default colour into a ColorStateList. It keeps two
 * parallel lists whose indices must match.
 */
package com.meldano.widget.ktx

import android.content.res.ColorStateList

class StateColorBuilder(defaultColor: Int, dsl: StateBuilder<Int>.() -> Unit) {
    private val stateSets = ArrayList<IntArray>()
    private val colors = ArrayList<Int>()

    init {
        StateBuilder<Int>().let {
            dsl.invoke(it)
            it.map.forEach { entry ->
                stateSets.add(intArrayOf(entry.key))
                colors.add(entry.value)
            }
        }
        // The empty state set goes last, so the default colour applies only when no listed state
        // matches.
        stateSets.add(intArrayOf())
        colors.add(defaultColor)
    }


    /**
     * Each call creates a new ColorStateList from the same lists.
     */
    fun build(): ColorStateList {
        return ColorStateList(stateSets.toTypedArray(), colors.toIntArray())
    }
}
