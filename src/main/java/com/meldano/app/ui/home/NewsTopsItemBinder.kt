/*
 * Fills one banner page with up to two headlines from a list of NewsTopsItems. Tapping a headline
 * opens that item's url through OpenViewManagerProxy. The second title and its point view stay
 * hidden unless the list has a second entry, and entries after the second are ignored.
 */
package com.meldano.app.ui.home

import android.view.View
import com.meldano.app.binding.BannerNewsTopsBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.BaseViewHolderVB

internal object NewsTopsItemBinder :
    (BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>, BannerNewsTopsBinding, List<Entity.NewsTopsItems>) -> Unit {
    override fun invoke(
        holder: BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>,
        vb: BannerNewsTopsBinding,
        entity: List<Entity.NewsTopsItems>
    ) {
        bindItems(holder, vb, entity)
    }

    private fun bindItems(
        holder: BaseViewHolderVB<List<Entity.NewsTopsItems>, BannerNewsTopsBinding>,
        vb: BannerNewsTopsBinding,
        entity: List<Entity.NewsTopsItems>
    ) {
        // Reset first because pages are reused: a one-item list bound after a two-item one would
        // otherwise leave the old second headline showing.
        vb.tvTitle2.visibility = View.GONE
        vb.cvPoint2.visibility = View.GONE
        // Example: with three items, index 0 fills the first title, index 1 reveals and fills the
        // second, and index 2 matches no branch.
        entity.forEachIndexed { index, items ->
            when (index) {
                0 -> {
                    vb.tvTitle1.text = items.title
                    vb.tvTitle1.setOnClickListener { openNewsItemUrl(items, it) }
                }
                1 -> {
                    vb.tvTitle2.visibility = View.VISIBLE
                    vb.cvPoint2.visibility = View.VISIBLE
                    vb.tvTitle2.text = items.title
                    vb.tvTitle2.setOnClickListener { openNewsItemLink(items, it) }
                }
            }
        }
    }

    /**
     * Both handlers pass the item's url and the tapped view's context to OpenViewManagerProxy.
     */
    private fun openNewsItemUrl(item: Entity.NewsTopsItems, view: View) = OpenViewManagerProxy.open(view.context, item.url)
    private fun openNewsItemLink(item: Entity.NewsTopsItems, view: View) = OpenViewManagerProxy.open(view.context, item.url)
}
