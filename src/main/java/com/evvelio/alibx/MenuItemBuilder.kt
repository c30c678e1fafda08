package com.evvelio.alibx

import android.content.Context
import android.view.MenuItem

/**
 * Holds the action of a menu item added by MenuHelper; the action runs with this builder as
 * receiver when the item is tapped.
 */
class MenuItemBuilder(val context: Context?, val menuItem: MenuItem) : MenuItem.OnMenuItemClickListener {
    private var action: (MenuItemBuilder.() -> Unit)? = null

    fun configure(option: (MenuItemBuilder.() -> Unit)?): MenuItemBuilder {
        action = option
        return this
    }

    /**
     * Without an action the tap is left to the menu's other listeners.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val block = action ?: return false
        block(this)
        return true
    }
}
