/*
 * Callback contract reporting a swipe as a single boolean flag.
 */
package com.meldano.app.interf;

public interface OnTouchSwipeCallBack {
		
		public void onSwipe(boolean swipe);
}
