/*
 * A stateless singleton three-argument callback. It casts its arguments to a view binding holder,
 * a PictureTitleDes3Binding and an item view type, hands them to
 * LayerOrgan.OrganAdapter.bindOrgan, and returns null.
 */
package com.meldano.app.ui.reference;

import com.meldano.app.binding.PictureTitleDes3Binding;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

public final class PrimaryItemHandler implements Function3 {
    public static final PrimaryItemHandler INSTANCE = new PrimaryItemHandler();

    private PrimaryItemHandler() {
    }

    @Override
    public final Object invoke(Object holder, Object binding, Object itemType) {
        LayerOrgan.OrganAdapter.bindOrgan((ViewBindingHolder) holder, (PictureTitleDes3Binding) binding, (ItemViewType) itemType);
        return null;
    }
}
