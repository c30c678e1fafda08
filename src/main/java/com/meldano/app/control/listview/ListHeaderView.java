/*
 * Pull-to-refresh header for a list. It is an inflated header block whose height is driven from
 * outside through setVisiableHeight, plus an arrow, a progress view and a hint that setState
 * switches among normal, ready and loading. The header starts at height 0, and with bottom gravity
 * its content stays pinned to the lower edge as it grows. currentState remembers the last state so
 * that arrow rotations run only on real transitions.
 */
package com.meldano.app.control.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldano.app.R;

public class ListHeaderView extends LinearLayout {

	/**
	 * Duration in milliseconds, shared by both arrow rotations.
	 */
	private final int animDuration = 180;

	public LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintTextView;

	// 状态: 0 普通, 1 准备, 2 加载中
	private int currentState = 0;

	private Animation rotateUpAnim;
	private Animation rotateDownAnim;

	public ListHeaderView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// 顶部下拉刷新视图整体
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_listview_header, null);
		addView(headerView, lp);
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.fragment_listview_header_arrow);
		hintTextView = (TextView) findViewById(R.id.fragment_listview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.fragment_listview_header_progressbar);

		// Both rotations pivot on the arrow's centre (0.5 of its own size on each axis). fillAfter
		// keeps the end angle, so the up rotation leaves the arrow at -180 degrees and the down
		// rotation brings it back to 0.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnim.setDuration(animDuration);
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setDuration(animDuration);
		rotateDownAnim.setFillAfter(true);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height of the header block, which can lag behind a height that was
		// just set until the next layout pass.
		return headerView.getHeight();
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so repeated calls don't restart the arrow
		// animations.
		if (state == currentState) return;

		if (state == 2) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		switch (state) {
			case 0:
				// Going from ready back to normal flips the arrow down again. Going from loading
				// to normal only clears the animation, because loading hid the arrow without
				// rotating it.
				if (currentState == 1) arrowImage.startAnimation(rotateDownAnim);
				if (currentState == 2) arrowImage.clearAnimation();
				hintTextView.setText(R.string.xlistview_header_hint_normal);
				break;
			case 1:
				if (currentState != 1) {
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUpAnim);
					hintTextView.setText(R.string.xlistview_header_hint_ready);
				}
				break;
			case 2:
				hintTextView.setText(R.string.xlistview_header_hint_loading);
				break;
		}

		currentState = state;
	}

	public void setVisiableHeight(int height) {
		// A negative height is clamped to 0, e.g. -15 becomes 0 and collapses the header.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

}
