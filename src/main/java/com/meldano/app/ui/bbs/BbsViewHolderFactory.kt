/*
 * Chooses which FmBbsListChild holder to build for each view type by matching style keys through
 * indexOfStyle, with HolderDefault for any type not listed.
 */
package com.meldano.app.ui.bbs

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.meldano.widget.WidgetHelper
import com.meldano.widget.ktx.adapter.BindingViewHolder

class BbsViewHolderFactory(private val child: FmBbsListChild) : WidgetHelper.StyleAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<WidgetHelper.StyleItem, ViewBinding> {
        // Branches are tried in order, so if two style keys gave the same index the earlier branch
        // would win; an unmatched viewType, including one for an unknown style, gets
        // HolderDefault.
        return when (viewType) {
            indexOfStyle("bbs_more") -> child.HolderMore(parent)
            indexOfStyle("bbs_recommend_users_list") -> child.HolderRecommStudent(parent)
            indexOfStyle("bbs_recommend_tag_list") -> child.HolderRecommTopic(parent)
            indexOfStyle("bbs_follow_tag_empty") -> child.HolderFollowTagEmpty(parent)
            indexOfStyle("bbs_follow_find_tag") -> child.HolderFollowRecomm(parent)
            indexOfStyle("bbs_sub_title") -> child.HolderFollowList(parent)
            else -> child.HolderDefault(parent)
        }
    }
}
