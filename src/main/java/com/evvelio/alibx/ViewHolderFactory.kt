/*
 * Creates a BaseViewHolder2 for a given parent ViewGroup.
 */
package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

interface ViewHolderFactory {
    fun holder(viewGroup: ViewGroup): BaseViewHolder2<out ItemViewType, View>
}
