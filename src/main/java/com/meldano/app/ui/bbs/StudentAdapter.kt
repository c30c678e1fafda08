/*
 * Adapter for RecommStudent rows; it hands the given row factory to FactoryAdapter without adding
 * behaviour.
 */
package com.meldano.app.ui.bbs

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.meldano.widget.ktx.adapter.BindingViewHolder
import com.meldano.widget.ktx.adapter.FactoryAdapter

internal class StudentAdapter(
    factory: (ViewGroup) -> BindingViewHolder<RecommStudent, out ViewBinding>
) : FactoryAdapter<RecommStudent>(factory)
