/*
 * Swipe-back layout triggered from the left edge that hands vertical gestures to its children, so
 * lists inside can scroll. When a move exceeds the touch slop vertically and is longer vertically
 * than horizontally, the gesture is flagged. Every later move then returns false without asking
 * SwipeBackLayout, until the next down, up or cancel.
 */
package com.meldano.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可以滑动返回的布局，纵向滑动时不拦截
 */
public class SwipeBackListViewLayout extends SwipeBackLayout {

	private int mTouchSlop;


	/**
	 * Set when the current gesture is judged vertical; cleared on down, up and cancel.
	 */
	private boolean mIsVpDragger = false;

	private float startX;
	private float startY;

	public SwipeBackListViewLayout(Context context) {
		this(context, null);
	}

	public SwipeBackListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// 设置边缘触发
		setDragEdge(SwipeBackLayout.DragEdge.LEFT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		boolean isIntercept = false;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				startX = ev.getX();
				mIsVpDragger = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsVpDragger) {
					return false;
				}
				float endY = ev.getY();
				float endX = ev.getX();
				float distanceX = Math.abs(endX - startX);
				float distanceY = Math.abs(endY - startY);
				// Example with a slop of 16: dx 5, dy 20 is vertical and not intercepted, while dx
				// 30, dy 20 falls through to SwipeBackLayout.
				if (distanceY > mTouchSlop && distanceY > distanceX) {
					mIsVpDragger = true;
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsVpDragger = false;
				break;
		}

		isIntercept = super.onInterceptTouchEvent(ev);

		return isIntercept;
	}

}
