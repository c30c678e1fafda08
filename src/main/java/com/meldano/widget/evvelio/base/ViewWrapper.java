/*
 * Holds the wrapped view; H is the subclass's own type.
 */
package com.meldano.widget.evvelio.base;

public abstract class ViewWrapper<H, V> {
    protected V view;
}
