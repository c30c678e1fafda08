package com.meldano.widget.evvelio

import android.content.Context
import android.view.MenuItem

/**
 * A menu item added to a toolbar, passed to its click callback.
 */
class ToolbarMenuItem(val context: Context?, val menuItem: MenuItem) : ClickEvent, ItemEvent, SearchEvent,
    MenuItemEvent, ResultEvent, WidgetEvent
