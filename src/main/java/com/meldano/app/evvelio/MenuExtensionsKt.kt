/*
 * Kotlin helpers that add a badge-capable action item to a Menu or Toolbar, or replace a Toolbar's
 * title with a centred single-line text view.
 */
package com.meldano.app.evvelio

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat

/**
 * 向菜单添加一个带角标的操作项
 */
fun Menu.addBadgeMenuItem(
    context: Context?,
    itemId: Int,
    iconRes: Int,
    title: CharSequence,
    onClick: ((BadgeActionProvider) -> Unit)?,
): BadgeActionProvider {
    // Using size() as the order appends the item after the existing ones.
    val item = add(Menu.NONE, itemId, size(), title).setIcon(iconRes)
    // setClickHandler builds the provider's view immediately, so a null context fails here.
    val provider = BadgeActionProvider(context, item).setClickHandler(onClick)
    MenuItemCompat.setActionProvider(item, provider)
    // Keeps the item in the bar, where its action view is displayed.
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    return provider
}

fun Toolbar.addBadgeToolbarItem(
    itemId: Int,
    iconRes: Int,
    title: CharSequence,
    onClick: ((BadgeActionProvider) -> Unit)? = null
): BadgeActionProvider {
    return menu.addBadgeMenuItem(this.context, itemId, iconRes, title, onClick)
}

fun Toolbar.addTitleView(sequence: CharSequence?): AppCompatTextView {
    // An empty built-in title and a zero inset leave the added view as the only title, with no gap
    // after the navigation icon.
    this.setTitle("")
    this.setContentInsetStartWithNavigation(0)
    val v = androidx.appcompat.widget.AppCompatTextView(context)
    v.layoutParams = ActionBar.LayoutParams(
        ActionBar.LayoutParams.WRAP_CONTENT,
        ActionBar.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER
    )
    v.setSingleLine()
    v.ellipsize = TextUtils.TruncateAt.END
    v.setTextAppearance(context, android.R.style.TextAppearance_Material_Widget_Toolbar_Title)
    v.text = sequence
    addView(v)
    return v
}
