/*
 * Callback reporting a selection with a boolean fromPtrLayout flag; extends BaseCallback.
 */
package com.meldano.app.interf;

public interface SelectCallback extends BaseCallback{
	public void onSelect(boolean fromPtrLayout);
}
