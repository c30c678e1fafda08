/*
 * Subclasses FragmentTabHost so that any Exception thrown while attaching to the window is caught
 * and dropped; the constructors only delegate.
 */
package com.meldano.app.control;

import android.content.Context;
import androidx.fragment.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 忽略原来的tabhost在onAttachedToWindow中抛出的异常
 */
public class CustomTabHost extends FragmentTabHost {
	public CustomTabHost(Context context) {
		super(context);
	}

	public CustomTabHost(Context context, AttributeSet set) {
		super(context, set);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Errors still propagate, and superclass steps after a caught throw are skipped.
		try {
			super.onAttachedToWindow();
		} catch (Exception e) {
		}
	}
}
