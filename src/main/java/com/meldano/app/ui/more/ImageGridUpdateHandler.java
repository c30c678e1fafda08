/*
 * Kotlin one-argument function, used through its shared instance, that casts its argument to
 * SelectableTitleView, passes it to TabIndicatorAdapter.onTitleUpdated and returns null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class ImageGridUpdateHandler implements Function1 {
	public static final ImageGridUpdateHandler instance = new ImageGridUpdateHandler();

	private ImageGridUpdateHandler() {
	}

	@Override
	public final Object invoke(Object titleView) {
		TabIndicatorAdapter.onTitleUpdated((SelectableTitleView) titleView);
		return null;
	}
}
