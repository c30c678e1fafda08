/*
 * Wraps an EvaluateCallback as a Kotlin Function1: invoke casts its argument to String, passes it
 * to onResult and returns null.
 */
package com.meldano.app.ui.home;

import kotlin.jvm.functions.Function1;

public final class StringCallbackAdapter implements Function1 {
    public final AcyTestEvaluateAdd.EvaluateCallback callback;

    public StringCallbackAdapter(AcyTestEvaluateAdd.EvaluateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        this.callback.onResult((String) obj);
        return null;
    }
}
