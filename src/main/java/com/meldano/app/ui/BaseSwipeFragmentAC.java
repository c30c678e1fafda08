package com.meldano.app.ui;

/**
 * Activity of fragment pages that can be dragged away from the left edge to go back: the same page
 * as BaseSwipeAC.
 */
public class BaseSwipeFragmentAC extends BaseSwipeAC {
}
