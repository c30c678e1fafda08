/*
 * Lets a tab host show or hide a filter view's menu.
 */
package com.meldano.app.control.tabview;

public interface TabViewCallback {
    public abstract void hideMenu();

    public abstract void showMenu();
}
