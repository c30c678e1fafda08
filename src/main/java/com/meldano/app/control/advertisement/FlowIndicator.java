/*
 * Indicator bound to a ViewFlow, told of its view switches and scroll offsets.
 */
package com.meldano.app.control.advertisement;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow mViewFlow);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
