/*
 * Evaluations block for a user. setData stores an Evaluate and the user id, and binding fills up
 * to two fixed review rows from the first entries of its list, with a 'more' link that opens the
 * full list. Each row shows avatar, name, date, course, text and a star rating, and tapping an
 * avatar opens that reviewer's personal page. Row visibility follows the parsed total count rather
 * than the list size, so the list must hold at least two entries whenever the count is above one.
 * showTeacherTitle can retitle the block and hide its title line.
 */
package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.control.RatingBarNoTouch;
import com.meldano.app.ui.order.ACEvaluateList;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger2;

/**
 * 教师评价
 */
public class EvaluateItem extends RelativeLayout implements View.OnClickListener {

	private Context context;

	private TextView titleView, moreView;
	private View itemView1, itemView2, dividerView1;
	private ImageView iconView1, iconView2;
	private TextView nameView1, timeView1, sourceView1, contentView1;
	private TextView nameView2, timeView2, sourceView2, contentView2;
	private RatingBarNoTouch rateBar1, rateBar2;

	private View titleLine;
	private Evaluate evaluate;
	private String userId;

	public EvaluateItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The layout is inflated with this view as its parent and attached, so findViewById on
		// this view finds the title and title line directly.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_detail_list_evaluate, this);
		titleView = (TextView) findViewById(R.id.ac_home_detail_list_evaluate_item_title);
		titleLine = findViewById(R.id.ac_home_detail_list_evaluate_item_line_bg);
		moreView = (TextView) view.findViewById(R.id.ac_home_detail_list_evaluate_more);

		// Both rows are copies of the same item layout, so each child is looked up inside its own
		// row container; otherwise row 1's views would be found twice.
		itemView1 = view.findViewById(R.id.ac_home_detail_list_evaluate_item1);
		iconView1 = (ImageView) itemView1.findViewById(R.id.ac_evaluate_list_item_icon);
		nameView1 = (TextView) itemView1.findViewById(R.id.ac_evaluate_list_item_name);
		timeView1 = (TextView) itemView1.findViewById(R.id.ac_evaluate_list_item_time);
		sourceView1 = (TextView) itemView1.findViewById(R.id.ac_evaluate_list_item_source);
		contentView1 = (TextView) itemView1.findViewById(R.id.ac_evaluate_list_item_content);
		rateBar1 = (RatingBarNoTouch) itemView1.findViewById(R.id.ac_evaluate_list_item_rate);
		dividerView1 = itemView1.findViewById(R.id.ac_bbs_detail_items_line);

		itemView2 = view.findViewById(R.id.ac_home_detail_list_evaluate_item2);
		// Row 2 is the last row, so its divider is hidden once here. Row 1's divider is kept in a
		// field because whether it shows depends on how many rows are shown.
		itemView2.findViewById(R.id.ac_bbs_detail_items_line).setVisibility(View.GONE);
		iconView2 = (ImageView) itemView2.findViewById(R.id.ac_evaluate_list_item_icon);
		nameView2 = (TextView) itemView2.findViewById(R.id.ac_evaluate_list_item_name);
		timeView2 = (TextView) itemView2.findViewById(R.id.ac_evaluate_list_item_time);
		sourceView2 = (TextView) itemView2.findViewById(R.id.ac_evaluate_list_item_source);
		contentView2 = (TextView) itemView2.findViewById(R.id.ac_evaluate_list_item_content);
		rateBar2 = (RatingBarNoTouch) itemView2.findViewById(R.id.ac_evaluate_list_item_rate);

		moreView.setOnClickListener(this);
	}

	private void bindEvaluateViews() {
		if (evaluate != null && evaluate.mItemList != null) {
			// The raw count text fills the format argument of the 'more' string, e.g. a count of
			// "12" puts 12 into that string.
			moreView.setText(context.getResources().getString(R.string.ac_home_list_more, evaluate.count));

			int count = CommonUtils.parseIntSafe(evaluate.count);
			Logger2.log("bindTeacherEvaluateView: " + evaluate.mItemList.size() + "  <-->Count:" + count);
			// 'More' shows only when there are reviews beyond the two rows, e.g. count 3 shows it
			// and count 2 hides it.
			if (count > 2) moreView.setVisibility(View.VISIBLE);
			else moreView.setVisibility(View.GONE);

			// A count above one fills both rows from entries 0 and 1 and shows the divider between
			// them. A count of exactly one fills row 1 and hides both row 2 and the divider.
			if (count > 1) {
				this.setEvaluateView1(evaluate.mItemList.get(0));
				this.setEvaluateView2(evaluate.mItemList.get(1));
				dividerView1.setVisibility(View.VISIBLE);
				itemView1.setVisibility(View.VISIBLE);
				itemView2.setVisibility(View.VISIBLE);
			} else if (count == 1) {
				Logger2.log("bindTeacherEvaluateView: = 1");
				this.setEvaluateView1(evaluate.mItemList.get(0));
				itemView1.setVisibility(View.VISIBLE);
				dividerView1.setVisibility(View.GONE);
				itemView2.setVisibility(View.GONE);
			} else {
				// A count of 0 or less changes nothing, so the rows keep whatever the layout or an
				// earlier bind gave them.
				Logger2.log("bindTeacherEvaluateView: <= 0");
			}
		}
	}

	private void setEvaluateView1(final Evaluate.EvaluateItem item) {
		ImageUtils.ImageLoaderHelper.displayUserAvatar(item.avatar, iconView1);
		nameView1.setText(item.name);
		timeView1.setText(item.create_date_format);
		sourceView1.setText("课程: " + item.service_name);
		contentView1.setText(item.content);
		if (!TextUtils.isEmpty(item.score)) {
			// The score must be numeric text, whole or fractional, e.g. "4" or "4.5".
			rateBar1.setRating(Float.parseFloat(item.score));
		} else {
			// An empty or null score shows zero stars.
			rateBar1.setRating(0);
		}
		// A new listener is set on each bind, capturing this item; the reviewer's user id is
		// passed to the personal page as the "id" extra.
		iconView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AcyPersonal.class);
				intent.putExtra("id", item.user_id);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Same steps as setEvaluateView1, applied to the second row's views.
	 */
	private void setEvaluateView2(final Evaluate.EvaluateItem item) {
		ImageUtils.ImageLoaderHelper.displayUserAvatar(item.avatar, iconView2);
		nameView2.setText(item.name);
		timeView2.setText(item.create_date_format);
		sourceView2.setText("课程: " + item.service_name);
		contentView2.setText(item.content);
		if (!TextUtils.isEmpty(item.score)) {
			rateBar2.setRating(Float.parseFloat(item.score));
		} else {
			rateBar2.setRating(0);
		}
		iconView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AcyPersonal.class);
				intent.putExtra("id", item.user_id);
				context.startActivity(intent);
			}
		});
	}

	public void showTeacherTitle() {
		// If the title or its line is missing from the layout, this call does nothing.
		if (titleView != null && titleLine != null) {
			titleView.setText("老师评价");
			// Padding is given in dp and converted to pixels: 10 left, 30 top, 0 right, 10 bottom.
			titleView.setPadding(CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(30.0F), 0, CommonUtils.dpToPx(10.0F));
			titleLine.setVisibility(View.GONE);
		}
	}

	public void setData(Evaluate evaluate, String userId) {
		this.evaluate = evaluate;
		this.userId = userId;
		// Binding runs at once; the constructor has already inflated the views it uses.
		bindEvaluateViews();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ac_home_detail_list_evaluate_more) { //更多
			// Without a user id there is no list to open, so an error toast is shown and no screen
			// starts.
			if (TextUtils.isEmpty(userId)) {
                ToastUtils.show("打开出错，请稍后再试");
				return;
			}
			Intent intent = new Intent(context, ACEvaluateList.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
	}
}
