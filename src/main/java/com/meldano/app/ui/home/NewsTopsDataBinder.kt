/*
 * Binds a NewsTops entity to the home feed's banner row by handing its items to the banner. The
 * banner then pages through those items with the adapter that NewsTopsHolder installs.
 */
package com.meldano.app.ui.home

import com.meldano.app.binding.RolllayoutContainerBinding
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.evvelio.alibx.BaseViewHolderVB

internal object NewsTopsDataBinder :
    (BaseViewHolderVB<Entity.NewsTops, RolllayoutContainerBinding>, RolllayoutContainerBinding, Entity.NewsTops) -> Unit {
    override fun invoke(
        holder: BaseViewHolderVB<Entity.NewsTops, RolllayoutContainerBinding>,
        vb: RolllayoutContainerBinding,
        entity: Entity.NewsTops
    ) {
        bindDatas(holder, vb, entity)
    }

    private fun bindDatas(
        holder: BaseViewHolderVB<Entity.NewsTops, RolllayoutContainerBinding>,
        vb: RolllayoutContainerBinding,
        entity: Entity.NewsTops
    ) {
        // The banner's data is set again on every bind, so a recycled holder shows the current
        // entity's items rather than the previous one's.
        vb.banner.setDatas(entity.items)
    }
}
