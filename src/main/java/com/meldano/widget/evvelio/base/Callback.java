/*
 * Single-argument consumer; BasePop passes itself to it on dismiss.
 */
package com.meldano.widget.evvelio.base;

public interface Callback<T> {
    public void accept(T t);
}
