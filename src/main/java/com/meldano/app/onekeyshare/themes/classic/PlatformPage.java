package com.meldano.app.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.onekeyshare.CustomerLogo;
import com.meldano.app.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * The platform page of the classic theme: a bottom sheet with one cell per platform, then the
 * customer logos, and a cancel row. Subclasses pick the orientation and the adapter.
 */
public abstract class PlatformPage {
	/** ShareSDK names of the platforms offered, in page order. */
	private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
	private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};

	private final OnekeyShareThemeImpl impl;
	private Context context;
	private Dialog dialog;
	/** The host activity's requested orientation before this page changed it; restored on close. */
	private int oldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean orientationChanged;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		this.context = context;
		onCreate();
	}

	public void onCreate() {
		ArrayList<Object> cells = new ArrayList<>();
		for (String name : PLATFORMS) {
			cells.add(ShareSDK.getPlatform(name));
		}
		cells.addAll(impl.getCustomerLogos());
		PlatformPageAdapter adapter = newAdapter(cells);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		GridView grid = new GridView(context);
		grid.setNumColumns(adapter.getColumnCount());
		grid.setAdapter(adapter);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(context);
		cancel.setText(android.R.string.cancel);
		cancel.setGravity(Gravity.CENTER);
		int pad = dp(14);
		cancel.setPadding(0, pad, 0, pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.setOnDismissListener(d -> restoreOrientation());
		dialog.show();
	}

	/** Makes the page a cell list for this orientation. */
	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndFriendCounts);

	protected void requestSensorPortraitOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	protected void requestSensorLandscapeOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/** The orientation holds while the page shows; only an activity host can take it. */
	private void requestOrientation(int orientation) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			oldOrientation = activity.getRequestedOrientation();
			orientationChanged = true;
			activity.setRequestedOrientation(orientation);
		}
	}

	private void restoreOrientation() {
		if (orientationChanged) {
			((Activity) context).setRequestedOrientation(oldOrientation);
			orientationChanged = false;
		}
	}

	/** The text under a cell: the platform's label, or the customer logo's. */
	public String getLabel(Object cell) {
		if (cell instanceof CustomerLogo) {
			return ((CustomerLogo) cell).label;
		}
		String name = ((Platform) cell).getName();
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (PLATFORMS[i].equals(name)) {
				return LABELS[i];
			}
		}
		return name;
	}

	/** A cell was clicked: the page closes, then the platform shares or the logo runs its listener. */
	public void performClick(View v, Object cell) {
		dialog.dismiss();
		if (cell instanceof CustomerLogo) {
			CustomerLogo logo = (CustomerLogo) cell;
			if (logo.listener != null) {
				logo.listener.onClick(v);
			}
		} else {
			impl.share((Platform) cell);
		}
	}

	protected int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
