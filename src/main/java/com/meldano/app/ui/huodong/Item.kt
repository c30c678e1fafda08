/*
 * Holds a title, content and icon text as one immutable value, with equality, hashing and toString
 * written out by hand over all three nullable fields.
 */
package com.meldano.app.ui.huodong

class Item(
    val title: String?,
    val content: String?,
    val icon: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Item) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so Items with equal texts, nulls included, always share a
        // hash.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Items(title=$title, content=$content, icon=$icon)"
    }
}
