/*
 * Binds a Reference entity to a list card. The top2 flag sets the top margin; the card also shows
 * the name, an optional price, an optional price tag and the icon loaded with glide. Tapping the
 * card opens the entity's url.
 */
package com.meldano.app.ui.home

import android.view.View
import android.view.ViewGroup
import com.meldano.app.binding.PracticeHolderItemBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.meldano.app.utils.ToolbarUtil
import com.meldano.widget.OpenViewManagerProxy
import com.evvelio.alibx.BaseViewHolderVB
import com.evvelio.alibx.glide

internal object ReferenceBinder :
    (BaseViewHolderVB<FmHomeFindAdapter.Entity.Reference, PracticeHolderItemBinding>, PracticeHolderItemBinding, FmHomeFindAdapter.Entity.Reference) -> Unit {
    override fun invoke(
        holder: BaseViewHolderVB<FmHomeFindAdapter.Entity.Reference, PracticeHolderItemBinding>,
        vb: PracticeHolderItemBinding,
        entity: Entity.Reference
    ) {
        bindReference(holder, vb, entity)
    }

    private fun bindReference(
        holder: BaseViewHolderVB<FmHomeFindAdapter.Entity.Reference, PracticeHolderItemBinding>,
        vb: PracticeHolderItemBinding,
        entity: Entity.Reference
    ) {
        // The item's layoutParams must be MarginLayoutParams or the cast throws. They are assigned
        // back so the changed margin takes effect.
        holder.itemView.apply {
            // top2 gives a 16 dp gap instead of 8 dp; at density 3 with top2 true, 3 * 16 + 0.5 =
            // 48.5, which truncates to 48 px.
            val paddingTop = if (entity.top2) 16f else 8f
            // dp to px with rounding
            layoutParams =
                (layoutParams as ViewGroup.MarginLayoutParams).apply { topMargin = (ToolbarUtil.getDensity() * paddingTop + 0.5f).toInt() }
        }
        // The listener is replaced on every bind, so a recycled card opens the current entity's
        // url.
        holder.itemView.setOnClickListener { openReferenceUrl(entity, it) }
        vb.titleText.text = entity.name
        // A null or blank price removes the price line and its space. A blank tag below uses
        // INVISIBLE instead, which keeps its space.
        vb.contentText.visibility = if (entity.price.isNullOrBlank()) View.GONE else View.VISIBLE
        vb.contentText.text = entity.price
        vb.activityText.visibility =
            if (entity.price_tag.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        vb.activityText.text = entity.price_tag
        vb.image.glide(entity.icon)
    }

    private fun openReferenceUrl(entity: Entity.Reference, view: View) =
        OpenViewManagerProxy.open(view.context, entity.url)
}
