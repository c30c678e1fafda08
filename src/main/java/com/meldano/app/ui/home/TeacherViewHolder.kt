/*
 * Inflates the teacher card with TeacherBinder.bind as its binder; under a staggered grid it is
 * marked full span to cross every column, and with other layout params the safe cast skips this.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meldano.app.binding.TeacherTestItemBinding
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.ViewBindingHolder

class TeacherViewHolder(parent: ViewGroup) :
    ViewBindingHolder<FmHomeFindAdapter.Entity.TeacherItem, TeacherTestItemBinding>(
        TeacherTestItemBinding.inflate(
            parent.getLayoutInflater(),
            parent,
            false,
        ).also {
            (it.root.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        },
        TeacherBinder::bind,
    )
