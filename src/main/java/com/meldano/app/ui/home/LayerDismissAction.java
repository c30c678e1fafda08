/*
 * Singleton Kotlin function object that casts its argument to a SelectableTitleView, passes it to
 * the layer helper's resetTitleView, and returns null.
 */
package com.meldano.app.ui.home;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class LayerDismissAction implements Function1 {
    public static final LayerDismissAction INSTANCE = new LayerDismissAction();

    private LayerDismissAction() {
    }

    @Override
    public final Object invoke(Object o) {
        FGLayerOrganization.LayerOrganizationHelper.resetTitleView((SelectableTitleView) o);
        return null;
    }
}
