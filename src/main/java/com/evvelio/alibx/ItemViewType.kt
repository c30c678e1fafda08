/*
 * Lets an item expose an enum constant as its view type.
 */
package com.evvelio.alibx

interface ItemViewType {
    val itemViewType: Enum<*>
}
