/*
 * WebView subclass whose three constructors call the matching super constructor and then an empty
 * init, so it behaves like a plain WebView.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SwipeBackWebViewLayout extends WebView {


	public SwipeBackWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SwipeBackWebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeBackWebViewLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

	}

}
