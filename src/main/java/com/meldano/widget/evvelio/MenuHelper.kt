/*
 * Adds menu items and a centred title view to an appcompat Toolbar. addMenuItem wraps each new
 * MenuItem in a ToolbarMenuItem, and its click listener hands that wrapper to the callback. The
 * Toolbar.add extension just forwards to addMenuItem.
 */
package com.meldano.widget.evvelio

import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

/**
 * 标题栏菜单帮助类
 */
object MenuHelper {

    /**
     * Adds an always-shown icon item after the existing ones. A null toolbar adds nothing and
     * returns null.
     */
    @JvmStatic
    fun addMenuItem(
        toolbar: Toolbar?,
        itemId: Int,
        @DrawableRes icon: Int,
        title: CharSequence,
        onClick: ((ToolbarMenuItem) -> Unit)?
    ): ToolbarMenuItem? {
        val menu = toolbar?.menu ?: return null
        // Using menu.size() as the order puts the new item after those already in the menu.
        val menuItem = menu.add(Menu.NONE, itemId, menu.size(), title).setIcon(icon)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val item = ToolbarMenuItem(toolbar.context, menuItem)
        menuItem.setOnMenuItemClickListener {
            onClick?.invoke(item)
            // True marks the click as handled even when onClick is null, so the click goes no
            // further.
            true
        }
        return item
    }

    /**
     * Replaces the toolbar title with a centred single-line text view and returns it.
     */
    @JvmStatic
    fun createTitle(toolbar: Toolbar, title: CharSequence?): AppCompatTextView {
        // The built-in title is cleared so it does not show next to the added view. A zero inset
        // keeps the navigation icon from pushing the title sideways.
        toolbar.title = ""
        toolbar.contentInsetStartWithNavigation = 0
        val v = AppCompatTextView(toolbar.context)
        // Toolbar takes ActionBar.LayoutParams, and Gravity.CENTER centres the view within the
        // toolbar rather than after the navigation icon.
        v.layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        v.setSingleLine()
        v.ellipsize = TextUtils.TruncateAt.END
        v.text = title
        toolbar.addView(v)
        return v
    }
}

fun Toolbar.add(
    itemId: Int,
    @DrawableRes icon: Int,
    title: CharSequence,
    onClick: ((ToolbarMenuItem) -> Unit)?
): ToolbarMenuItem? = MenuHelper.addMenuItem(this, itemId, icon, title, onClick)

