/*
 * Stateless three-argument Kotlin function shared through INSTANCE: invoke casts its arguments to
 * ViewBindingHolder, TitleArrowBinding and ItemViewType, calls StyleAdapter.convertTitleArrow with
 * them and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.app.binding.TitleArrowBinding;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

public final class LayerUpdateFunction implements Function3 {
    public static final LayerUpdateFunction INSTANCE = new LayerUpdateFunction();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private LayerUpdateFunction() {}

    @Override
    public final Object invoke(Object holder, Object binding, Object item) {
        FGLayerOrganization.Layer.StyleAdapter.convertTitleArrow((ViewBindingHolder) holder, (TitleArrowBinding) binding, (ItemViewType) item);
        return null;
    }
}
