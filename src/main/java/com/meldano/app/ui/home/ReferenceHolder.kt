/*
 * Creates the view holder for Reference rows by inflating PracticeHolderItemBinding without
 * attaching it to the parent. All binding is left to ReferenceBinder.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import com.meldano.app.binding.PracticeHolderItemBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.evvelio.alibx.BaseViewHolderVB
import com.evvelio.alibx.getLayoutInflater

class ReferenceHolder(parent: ViewGroup) : BaseViewHolderVB<Entity.Reference, PracticeHolderItemBinding>(
    PracticeHolderItemBinding.inflate(parent.getLayoutInflater(), parent, false),
    ReferenceBinder
)
