/*
 * Declares what a pull-to-zoom view exposes: header, zoom and root views, styled-attribute
 * handling, and flags for parallax, zooming, enablement and hidden header.
 */
package com.meldano.app.control.scrollview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    public View getHeaderView();

    public View getZoomView();

    public T getPullRootView();

    public boolean isParallax();

    public void handleStyledAttributes(TypedArray a);

    public boolean isZooming();

    public boolean isPullToZoomEnabled();

    public boolean isHideHeader();
}
