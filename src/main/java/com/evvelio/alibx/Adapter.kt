package com.evvelio.alibx

import android.view.View
import android.view.ViewGroup

/**
 * Single-type adapter whose holders are [ViewHolder]s (item() / binding()).
 */
open class Adapter<E>(holderFactory: (ViewGroup) -> ViewHolder<E, out View>) :
    RecyclerAdapter<E>(holderFactory)
