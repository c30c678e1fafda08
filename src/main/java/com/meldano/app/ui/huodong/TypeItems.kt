/*
 * Holds title, content, icon and icon background text as one immutable value whose equality and
 * hash cover all four nullable fields, so it behaves like a data class in sets, maps and list
 * comparisons.
 */
package com.meldano.app.ui.huodong

class TypeItems(
    val title: String?,
    val content: String?,
    val icon: String?,
    val iconBg: String?
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeItems) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (icon != other.icon) return false
        if (iconBg != other.iconBg) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as result times 31 plus its hash, with null counting as 0, so two
        // all-null instances both hash to 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconBg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TypeItems(title=$title, content=$content, icon=$icon, icon_bg=$iconBg)"
    }
}
