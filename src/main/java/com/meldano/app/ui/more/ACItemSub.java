/*
 * Shows a checklist of the Category entries passed in the "data" extra and returns the same list,
 * with its isSelected flags updated, as the result. In the default multi-select mode a tap toggles
 * an entry and the title's save button returns the list. With the "single" extra set, a tap keeps
 * only that entry and returns at once. When "from" equals "alarm", the entry with id "1" cannot be
 * selected together with any other.
 */
package com.meldano.app.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.BaseActivity;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.List;

public class ACItemSub extends BaseActivity {
	private String title;
	private List<Category> categories;
	private boolean singleSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_reg_3_sub);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		singleSelect = intent.getBooleanExtra("single", false);
		categories = (List<Category>) getIntent().getSerializableExtra("data");
		initView();
	}

	private void initView() {
		TitleViewNormal mTitle = (TitleViewNormal) findViewById(R.id.ac_user_reg3_sub_title);
		mTitle.setTitle(title);
		// The save button appears only in multi-select mode; in single-select mode the row tap
		// returns the result.
		if (!singleSelect) {
			mTitle.getmRight().setText("保存");
			mTitle.getmRight().setVisibility(View.VISIBLE);
			mTitle.getmRight().setOnClickListener(this);
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.ac_user_reg3_sub_ll);
		// Clearing first lets initView run again to rebuild the rows after flags change, without
		// adding duplicates.
		ll.removeAllViews();
		if (categories == null || categories.size() <= 0)
			return;
		for (int i = 0; i < categories.size(); i++) {
			final View view = LayoutInflater.from(context).inflate(R.layout.fragment_comment_item_chk, null);
			final TextView titleView = (TextView) view.findViewById(R.id.fragment_comment_item_title);
			final ImageView checkImage = (ImageView) view.findViewById(R.id.fragment_comment_item_img);
			final Category item = categories.get(i);
			titleView.setText(item.name);
			if (item.isSelected) {
				checkImage.setVisibility(View.VISIBLE);
			} else {
				checkImage.setVisibility(View.INVISIBLE);
			}
			ll.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isSelected) {
						item.isSelected = false;
						checkImage.setVisibility(View.INVISIBLE);
					} else {
						item.isSelected = true;
						checkImage.setVisibility(View.VISIBLE);
					}

					// Tapping the entry with id "1" clears every other entry, and tapping any
					// other entry clears entry "1". The rows are then rebuilt so the check marks
					// match the changed flags.
					if ("alarm".equals(getIntent().getStringExtra("from"))) {
						for (int i = 0; i < categories.size(); i++) {
							Category data = categories.get(i);
							if (!item.equals(data) && "1".equals(item.id)) {
								data.isSelected = false;
							} else if (!"1".equals(item.id) && "1".equals(data.id)) {
								data.isSelected = false;
							}
							Logger2.log("SUB==>" + data.toString());
						}
						initView();
					}

					if (singleSelect) {
						for (int i = 0; i < categories.size(); i++) {
							Category data = categories.get(i);
							if (!item.equals(data))
								data.isSelected = false;
							Logger2.log("ACMyInfoStudent", "SUB==>" + data.toString());
						}
						Intent intent = new Intent();
						intent.putExtra("data", (Serializable) categories);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ac_title_btn_right:
				// Saving needs at least one selected entry; with none, it toasts and keeps the
				// screen open, so this button does not return a list with nothing selected.
				boolean flag = false;
				for (int i = 0; i < categories.size(); i++) {
					if (categories.get(i).isSelected) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					ToastUtils.show("请至少选择一个方向");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("data", (Serializable) categories);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
		super.onClick(v);
	}
}
