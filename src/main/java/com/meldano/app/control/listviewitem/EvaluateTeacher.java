/*
 * Summary card for a teacher's rating. setDataAndUpdate stores an Order and fills the avatar,
 * name, average-score text, reviewer count and star bar from it. The average text is cut or padded
 * to one decimal place for display, while the stars use the full parsed value. setIconImage can
 * replace the avatar afterwards.
 */
package com.meldano.app.control.listviewitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.control.RatingBarNoTouch;

/**
 * 教师评价
 */
public class EvaluateTeacher extends RelativeLayout implements View.OnClickListener {
	public Context context;

	public TextView titleView, descView, rateDescView;
	public ImageView iconView;
	public RatingBarNoTouch rateBar;
	public Order order;

	public EvaluateTeacher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.evaluate_teacher, this);

		iconView = (ImageView) view.findViewById(R.id.evaluate_teacher_icon);
		titleView = (TextView) view.findViewById(R.id.evaluate_teacher_title);
		descView = (TextView) view.findViewById(R.id.evaluate_teacher_desc);
		rateBar = (RatingBarNoTouch) view.findViewById(R.id.evaluate_teacher_rate);
		rateDescView = (TextView) view.findViewById(R.id.evaluate_teacher_ratedesc);
	}

	private void bindOrderData() {
		Glide.with(iconView).load(order.avatar).into(iconView);
		titleView.setText(order.name);
		if (!TextUtils.isEmpty(order.evaluate_average)) {
			// Text longer than two characters keeps its first three, e.g. "4.67" shows "4.6". A
			// single character gains ".0", e.g. "4" shows "4.0". Two characters show as they are.
			// An empty average leaves the previous text in place.
			if (order.evaluate_average.length() > 2) {
				rateDescView.setText(order.evaluate_average.substring(0, 3));
			} else if (order.evaluate_average.length() == 1) {
				rateDescView.setText(order.evaluate_average + ".0");
			} else {
				rateDescView.setText(order.evaluate_average);
			}
		}
		descView.setText(order.evaluate_number + "人评价");
		// An empty average gives zero stars; any other value must be numeric text, or parseFloat
		// throws NumberFormatException.
		rateBar.setRating(TextUtils.isEmpty(order.evaluate_average) ? 0 : Float.parseFloat(order.evaluate_average));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
	}

	public void setDataAndUpdate(Order list) {
		this.order = list;
		bindOrderData();
	}

	public void setIconImage(String url) {
		Glide.with(iconView).load(url).into(iconView);
	}
}
