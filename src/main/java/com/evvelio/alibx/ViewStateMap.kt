package com.evvelio.alibx

class ViewStateMap<T> {
    val map: HashMap<Int, T> = HashMap()

    /**
     * A null value is ignored. Otherwise it replaces any earlier value stored under the
     * selected-state attribute key.
     */
    fun putSelected(t: T?) {
        t?.let { map[android.R.attr.state_selected] = it }
    }

    /**
     * Writing goes through putSelected; reading gives the value stored for the selected state.
     */
    var selected: T?
        get() = map[android.R.attr.state_selected]
        set(value) = putSelected(value)
}
