/*
 * Single-type list adapter whose every row holder comes from holderFactory.
 */
package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Adds nothing to RecyclerAdapter.
 */
open class SimpleAdapter<E>(holderFactory: (ViewGroup) -> BaseViewHolder2<E, out View>) :
    RecyclerAdapter<E>(holderFactory)
