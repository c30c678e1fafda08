/*
 * Stateless three-argument Kotlin function shared through INSTANCE: invoke casts its arguments to
 * ViewBindingHolder, PictureTitleDes3Binding and ItemViewType, calls
 * StyleAdapter.convertPictureTitle with them and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.app.binding.PictureTitleDes3Binding;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

public final class LayerInfoFunction implements Function3 {
    public static final LayerInfoFunction INSTANCE = new LayerInfoFunction();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private LayerInfoFunction() {}

    @Override
    public final Object invoke(Object holder, Object binding, Object item) {
        FGLayerOrganization.Layer.StyleAdapter.convertPictureTitle((ViewBindingHolder) holder, (PictureTitleDes3Binding) binding, (ItemViewType) item);
        return null;
    }
}
