/*
 * Binds a list of Order objects to list rows and wires each row's controls to order actions.
 * getView reuses rows through a Holder kept in the view tag. It fills text and colors from the
 * order and sets visibility from the order's state_code and the current User's role. The evaluate
 * button opens a rating, evaluation-list or payment screen depending on the evaluate_state text.
 * The cancel button goes through showDialog to deleteBbs, which posts a cancel request and, on
 * code 200, marks the order as state 10 and redraws the list.
 */
package com.meldano.app.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.User;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForOrderList extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, and deleteBbs changes its items in place, so edits
	 * show only after notifyDataSetChanged.
	 */
	private List<Order> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public AdapterForOrderList(Context mContext, List<Order> mList) {
		this.mData = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Order getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an order if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		Holder holder = null;
		// A row is built only when the list has no recycled view to give; the Holder cached in the
		// tag saves repeating every findViewById on reuse.
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null root means layout_ attributes on the row's root element are
			// not resolved against the list.
			convertView = mInflater.inflate(R.layout.ac_order_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.ac_order_list_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_name);
			holder.course = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_course);
			holder.status = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_status);
			holder.price = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_price);
			holder.time = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_time);
			holder.desc = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_desc);
			holder.evaluate = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_evaluate);
			holder.cancel = (TextView) convertView
					.findViewById(R.id.ac_order_list_item_cancel);
			holder.btnRoot = convertView
					.findViewById(R.id.ac_order_list_item_evaluate_root);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the click listeners below capture this row's order.
		final Order o = getItem(position);
		ImageTools.setImageLoaderUser(o.avatar, holder.icon);
		holder.name.setText(o.name);
		holder.course.setText(o.title);
		// Price and unit are joined with no separator, e.g. single_price "100" and price_unit "/h"
		// show "100/h".
		holder.price.setText(o.single_price + o.price_unit);
		holder.time.setText(o.create_date_format);
		holder.status.setText(o.state);
		// 描述中使用去掉前两个字符的单位，不改动订单数据
		String priceUnit = o.price_unit;
		// Only units longer than two characters are trimmed, e.g. a five-character unit keeps its
		// last three; a null, empty or two-character unit is used unchanged.
		if (!TextUtils.isEmpty(priceUnit) && priceUnit.length() > 2) {
			priceUnit = priceUnit.substring(2, priceUnit.length());
		}
		holder.evaluate.setText(o.evaluate_state);

		// Visibility is set in both branches because a recycled row keeps whatever the previous
		// order set.
		if (!User.getInstance(mContext).isStudent()) {
			holder.evaluate.setVisibility(View.GONE);
		} else {
			holder.evaluate.setVisibility(View.VISIBLE);
		}

		// 已取消或者机构、老师身份时隐藏
		if ("10".equals(o.state_code)
				|| User.getInstance(mContext).isBusiness()
				|| User.getInstance(mContext).isTeacher()) {
			holder.btnRoot.setVisibility(View.GONE);
		} else {
			holder.btnRoot.setVisibility(View.VISIBLE);
		}

		// The string resource is formatted with number, the trimmed unit and the total price as
		// its three arguments, in that order.
		holder.desc.setText(mContext.getString(R.string.course_list_desc,
				o.number, priceUnit, o.price));
		// Only codes 1, 2, 3 and 10 restyle the row, and only code 1 shows the cancel button; any
		// other code leaves the colors, background and cancel visibility that the reused view last
		// had.
		if ("1".equals(o.state_code)) {
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.custom_main_app_orange));
			holder.evaluate.setTextColor(mContext.getResources().getColor(
					R.color.custom_main_app_orange));
			holder.evaluate
					.setBackgroundResource(R.drawable.button_transparent_red);
			holder.cancel.setVisibility(View.VISIBLE);
		} else if ("2".equals(o.state_code)) {
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.a23a4fd));
			holder.evaluate.setTextColor(mContext.getResources().getColor(
					R.color.a23a4fd));
			holder.evaluate
					.setBackgroundResource(R.drawable.button_transparent_blue);
			holder.cancel.setVisibility(View.GONE);
		} else if ("3".equals(o.state_code)) {
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.a666666));
			holder.evaluate.setTextColor(mContext.getResources().getColor(
					R.color.a666666));
			holder.evaluate
					.setBackgroundResource(R.drawable.button_transparent_grey);
			holder.cancel.setVisibility(View.GONE);
		} else if ("10".equals(o.state_code)) {// 已取消
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.a666666));
			holder.evaluate.setTextColor(mContext.getResources().getColor(
					R.color.a666666));
			holder.evaluate
					.setBackgroundResource(R.drawable.button_transparent_grey);
			holder.cancel.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so a click acts on the order now shown, not the
		// one the view showed before.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ACHomeUserListDetail.class);
				// A student opens the teacher's profile and any other role opens the student's; an
				// id of "1" opens nothing.
				if (User.getInstance(mContext).isStudent()) {
					if ("1".equals(o.teacher_id)) {
						return;
					}
					intent.putExtra("id", o.teacher_id);
				} else {
					if ("1".equals(o.student_id)) {
						return;
					}
					intent.putExtra("id", o.student_id);
				}
				mContext.startActivity(intent);
			}
		});

		holder.evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action depends on comparing evaluate_state to fixed display texts, so any
				// other text makes the button do nothing. The two rating texts open ACAddEvaluate
				// with the whole order, the view-evaluations text opens ACEvaluateList for the
				// teacher, and the pay-now text opens ACPay. Putting the order in an extra
				// requires Order to be Serializable or Parcelable.
				if ("评价老师".equals(o.evaluate_state)
						|| "评价机构".equals(o.evaluate_state)) {
					Intent intent = new Intent(mContext, ACAddEvaluate.class);
					intent.putExtra("data", o);
					mContext.startActivity(intent);
				} else if ("查看评价".equals(o.evaluate_state)) {
					Intent intent = new Intent(mContext, ACEvaluateList.class);
					intent.putExtra("id", o.teacher_id);
					mContext.startActivity(intent);
				} else if ("立即支付".equals(o.evaluate_state)) {
					Intent intent = new Intent(mContext, ACPay.class);
					intent.putExtra("order", o);
					mContext.startActivity(intent);
				}
			}
		});
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(o);
			}
		});

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	static class Holder {
		ImageView icon;
		TextView name;
		TextView course;
		TextView status;
		TextView price;
		TextView time;
		TextView desc;
		TextView evaluate;
		TextView cancel;
		View btnRoot;
	}

	/**
	 * Only the positive button goes on to cancel the order; the negative button just closes the
	 * dialog.
	 */
	private void showDialog(final Order o) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否确认取消?");
		builder.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteBbs(o);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.create().show();
	}

	/**
	 * 取消订单
	 */
	private void deleteBbs(final Order b) {
		// An order with a null or empty id sends nothing and shows no message.
		if (!TextUtils.isEmpty(b.id)) {
			String method = "subscribe_cancel";
			try {
				JSONObject params = new JSONObject();
				params.put("id", b.id);
				// On code 200 only the local state_code becomes 10, so getView greys the row and
				// hides its buttons; the status text still comes from o.state.
				HttpPool.getInstance(mContext).submitPost(Config.HOST,
						HttpPool.makePostParams(method, params),
						new HttpCallback() {
							@Override
							public void onload(JSONObject data) {
								// A null response is ignored without any message.
								if (data != null) {
									if (data.optInt("code") == 200) {
										b.state_code = "10";
										notifyDataSetChanged();
									} else {
										LogUtil.showToast(mContext,
												data.optString("msg"));
									}
								}
							}

							@Override
							public void onFailed(String error) {
								LogUtil.showToast(mContext, error);
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
