/*
 * Callbacks for a change in selected, enabled or visible state, each receiving the new value.
 */
package com.evvelio.alibx

interface StateListener {
    fun onSelectedChanged(isSelected: Boolean)
    fun onEnabledChanged(isEnabled: Boolean)
    fun onVisibleChanged(isVisible: Boolean)
}
