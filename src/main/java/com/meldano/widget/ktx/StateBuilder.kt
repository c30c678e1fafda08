/*
 * Collects a value for each view state, keyed by state attribute. A null value is ignored, and a
 * repeated call replaces the earlier value. map exposes the live HashMap.
 */
package com.meldano.widget.ktx

class StateBuilder<T> {
    private val states = HashMap<Int, T>()

    fun setChecked(value: T?) {
        if (null != value)
            states[android.R.attr.state_checked] = value
    }

    fun setSelected(value: T?) {
        if (null != value)
            states[android.R.attr.state_selected] = value
    }

    val map get() = states
}
