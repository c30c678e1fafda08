/*
 * A stateless singleton three-argument callback. It casts its arguments to a view binding holder,
 * a TitleArrowBinding and an item view type, passes them to LayerOrgan.OrganAdapter.bindJoin, and
 * returns null.
 */
package com.meldano.app.ui.reference;

import com.meldano.app.binding.TitleArrowBinding;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

public final class SecondaryItemHandler implements Function3 {
    public static final SecondaryItemHandler INSTANCE = new SecondaryItemHandler();

    private SecondaryItemHandler() {
    }

    @Override
    public final Object invoke(Object holder, Object binding, Object itemType) {
        LayerOrgan.OrganAdapter.bindJoin((ViewBindingHolder) holder, (TitleArrowBinding) binding, (ItemViewType) itemType);
        return null;
    }
}
