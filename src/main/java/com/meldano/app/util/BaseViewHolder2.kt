package com.meldano.app.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a [BaseListAdapter] row. The adapter calls [bind] for each position and forwards
 * attach/detach and the host's pause/resume.
 */
open class BaseViewHolder2<E>(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Binds the item; by default hands it to [bindItem].
     */
    open fun bind(item: E, position: Int) {
        bindItem(item, position)
    }

    open fun bindItem(item: E, position: Int) {
    }

    open fun onAttached() {
    }

    open fun onDetached() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }
}
