/*
 * Footer strip for a pull-to-load list. It inflates one footer layout and keeps handles to its
 * content block, progress view and hint text, which the other methods toggle. setState and
 * setFooterText switch between the progress view and the hint text. hideContent, showContent and
 * the bottom-margin pair resize the content block through its LinearLayout params, so the content
 * view's parent must be a LinearLayout for those casts to hold.
 */
package com.meldano.app.control.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.widget.span.SpanUtils;

public class ListFooterView extends LinearLayout {

	private Context context;
	private TextView hintTextView;
	private View progressBar;
	public View contentView;


	public ListFooterView(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// The layout is inflated with no parent, so its root's XML layout params are dropped; that
		// is why explicit width and height are set right after adding it.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_listview_footer, null);
		this.addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = view.findViewById(R.id.fragment_listview_footer_content);
		progressBar = view.findViewById(R.id.fragment_listview_footer_progressbar);
		hintTextView = (TextView) view.findViewById(R.id.fragment_listview_footer_textview);

	}

	public void setFooterText(String hint) {
		progressBar.setVisibility(View.GONE);
		hintTextView.setVisibility(View.VISIBLE);
		// A null or empty hint falls back to a fixed grey caption built through SpanUtils; any
		// other text replaces the hint as given.
		if(TextUtils.isEmpty(hint)) {
			SpanUtils.with(hintTextView).append("——起身平常 跃舞繁华——")
					.setFontSize(10, true)
					.setForegroundColor(0xff999999)
					.create();
		} else {
			hintTextView.setText(hint);
		}
	}

	public void hideContent() {
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		// Height 0 collapses the content block while the footer itself stays attached; showContent
		// brings it back with WRAP_CONTENT.
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	public void showContent() {
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}

	public int getBottomMargin() {
		return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int height) {
		// A negative height is ignored and the previous margin stays; zero is accepted and clears
		// the margin.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}


	// 状态: 1 准备, 2 加载中, 其他 普通
	public void setState(int state) {
		// Every part is hidden first, so each branch only has to show what its own state needs.
		hintTextView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		hintTextView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

}
