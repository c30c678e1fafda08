/*
 * Adds an icon item to a menu that is always shown as an action. It returns a MenuItemBuilder that
 * the caller's block configures and that also receives the item's clicks. The toolbar overload and
 * the extension take the menu and context from the toolbar and pass them to the menu overload.
 */
package com.evvelio.alibx

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar

object MenuHelper {
    fun addMenuItem(menu: Menu?, ctx: Context?, itemId: Int, @DrawableRes icon: Int, title: CharSequence, option: (MenuItemBuilder.() -> Unit)?) : MenuItemBuilder? {
        // A null menu, including one from a null toolbar, gives null and adds nothing.
        if (menu == null) return null

        // The order is the current item count, so each new item sorts after those already added.
        val menuItem = menu.add(Menu.NONE, itemId, menu.size(), title).setIcon(icon)
        val menuItemBuilder = MenuItemBuilder(ctx, menuItem).configure(option)
        menuItem.setOnMenuItemClickListener(menuItemBuilder)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return menuItemBuilder
    }
    fun addMenuItem(toolbar: Toolbar?, itemId: Int, @DrawableRes icon: Int, title: CharSequence, option: (MenuItemBuilder.() -> Unit)?) : MenuItemBuilder? {
        val menu = toolbar?.menu
        val ctx = toolbar?.context
        return addMenuItem(menu, ctx, itemId, icon, title, option)
    }
}

fun Toolbar?.addMenuItem(itemId: Int, @DrawableRes icon: Int, title: CharSequence, option: (MenuItemBuilder.() -> Unit)?): MenuItemBuilder? =
    MenuHelper.addMenuItem(this, itemId, icon, title, option)
