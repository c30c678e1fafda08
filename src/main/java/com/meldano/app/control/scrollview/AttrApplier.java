/*
 * Callback that reads styled attribute values from a TypedArray and applies them.
 */
package com.meldano.app.control.scrollview;

import android.content.res.TypedArray;
import android.view.View;

public interface AttrApplier<T extends View> {
    void apply(TypedArray typedArray);
}
