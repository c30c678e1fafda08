/*
 * An AbstractFrameView subclass that holds a static enabled flag, false by default.
 */
package com.meldano.app.ui.reference;

public class ReferenceFrameView extends AbstractFrameView {
    public static boolean enabled = false;

    protected ReferenceFrameView() {
        super(null);
    }
}
