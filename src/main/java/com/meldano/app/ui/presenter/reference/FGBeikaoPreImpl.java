/*
 * Presenter that adds nothing to what FGBeikaoCtr.IPre provides.
 */
package com.meldano.app.ui.presenter.reference;

import com.meldano.app.ui.contract.reference.FGBeikaoCtr;

public class FGBeikaoPreImpl extends FGBeikaoCtr.IPre {
}
