package com.meldano.app.control.tabview;

/**
 * Hooks a panel's first child receives when ExpandTabView opens or closes it.
 */
public interface ExpandableTab {
    public void onExpand();
    public void onCollapse();
}
