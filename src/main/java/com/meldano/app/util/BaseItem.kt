package com.meldano.app.util

import org.json.JSONObject

/**
 * One row of a [BaseListAdapter]: its view type, span and offsets.
 */
abstract class BaseItem {

    /**
     * The row's view type; [getViewType] returns it unless a subclass overrides that.
     */
    open var itemType: Int = 0

    /**
     * Offsets around the row, in px, applied by [BaseListAdapter.applyItemOffsets].
     */
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0

    open fun getViewType(): Int = itemType

    /**
     * Spans taken in a grid; 1 by default.
     */
    open fun getSpanSize(): Int = 1

    open fun getItemOffset(): Int = 0

    /**
     * Reads the row's fields; subclasses call super first.
     */
    open fun parse(json: JSONObject?) {
    }

    /**
     * Extra text shown with the row; ignored unless a subclass keeps it.
     */
    open fun setExtra(text: String?) {
    }
}
