package com.meldano.app.ui.reference;

import kotlin.jvm.functions.Function0;

/**
 * Adapts the view's retry action to a Kotlin no-argument callback, which always returns null.
 */
public final class ReloadAction2 implements Function0 {
    public final ReferenceView referenceView;

    public ReloadAction2(ReferenceView referenceView) {
        this.referenceView = referenceView;
    }

    @Override
    public final Object invoke() {
        this.referenceView.onRetry();
        return null;
    }
}
