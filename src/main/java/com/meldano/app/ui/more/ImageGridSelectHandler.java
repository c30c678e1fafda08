/*
 * Kotlin one-argument function, used through its shared instance, that casts its argument to
 * SelectableTitleView, passes it to TabIndicatorAdapter.onTitleSelected and returns null.
 */
package com.meldano.app.ui.more;

import com.meldano.widget.cus.SelectableTitleView;

import kotlin.jvm.functions.Function1;

public final class ImageGridSelectHandler implements Function1 {
	public static final ImageGridSelectHandler instance = new ImageGridSelectHandler();

	private ImageGridSelectHandler() {
	}

	@Override
	public final Object invoke(Object titleView) {
		TabIndicatorAdapter.onTitleSelected((SelectableTitleView) titleView);
		return null;
	}
}
