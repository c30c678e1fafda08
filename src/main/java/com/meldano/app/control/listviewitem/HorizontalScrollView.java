/*
 * Horizontally scrolling row of image cells. The class shares its name with the platform
 * HorizontalScrollView while wrapping one from its layout. setDataAndUpdateView copies the given
 * entries into images and rebuilds one vertical cell per entry inside the inner LinearLayout, and
 * each cell opens its url through DeepLinkRouter. dispatchTouchEvent asks parents not to
 * intercept, so horizontal drags stay with this row inside scrolling parents.
 */
package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.ImageLoader;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private LinearLayout contentLayout;
	/**
	 * Written with its full name because this class's own name hides the platform type.
	 */
	private android.widget.HorizontalScrollView scrollView;
	private ArrayList<Image> images;
	private String fromUserId;

	public HorizontalScrollView(Context context) {
		this(context, null);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks up the entry by position in images; a null entry is ignored.
			Image image = images.get(position);
			if (image == null) return;
			ToastUtils.show("onItemClick:" + position + "-->" + image.name);
		}
	};
	private void initViews() {
		View view;
		LayoutInflater mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.control_horizontal_scroll, this);

		titleView = (TextView) view.findViewById(R.id.control_horizontal_scroll_title);
		contentLayout = (LinearLayout) view.findViewById(R.id.control_horizontal_scroll_horizontal_linearlayout);
		images = new ArrayList<>();
		images.clear();
		scrollView = (android.widget.HorizontalScrollView) view.findViewById(R.id.control_horizontal_scroll_horizontal_scrollview);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The request is repeated on each event because a parent clears it when a new gesture
		// starts.
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void finalize() throws Throwable {
		Logger2.log("finalize");
		super.finalize();
	}

	@Override
	public void onClick(View view) {
		Logger2.log("onClick");
		int id = view.getId();
	}

	/**
	 * Replaces the row with one cell (image over title) per entry; a cell opens its url. type 2
	 * is the evaluations row, whose title names it.
	 */
	public void setDataAndUpdateView(int type, List<Image> list) {
		images.clear();
		// images is cleared and refilled from the given list, so the row keeps its own list; a
		// null list leaves the row empty.
		if (list != null) images.addAll(list);
		// Only type 2 shows the title; every other type hides it.
		titleView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		// Old cells are removed before rebuilding, so repeated calls don't stack extra cells.
		contentLayout.removeAllViews();
		for (final Image image : images) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(context);
			ImageLoader.loadImage(context, image.image, imageView);
			cell.addView(imageView);
			TextView textView = new TextView(context);
			textView.setText(image.title);
			cell.addView(textView);
			// Each listener captures its own image, so a cell opens the url and title it was built
			// from.
			cell.setOnClickListener(v -> DeepLinkRouter.openWebViewWithUrl(context, image.url, image.title));
			contentLayout.addView(cell);
		}
	}

	public void set59FromUserID(String fromUserId) {
		this.fromUserId = fromUserId;
	}
}
