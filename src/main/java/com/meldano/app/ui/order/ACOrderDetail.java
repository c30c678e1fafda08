/*
 * Shows the detail screen for one order. The order either arrives whole as the serializable "data"
 * extra and is drawn at once, or only its "id" arrives. In that case initData posts a
 * "subscribe_detailed" request, and its callback builds an Order and sends MSG_SUCCESS so the
 * handler draws it. initView fills the status, course, teacher, student and bottom bar from
 * mOrder, so mOrder must be set before it runs. A receiver lives from onCreate to onDestroy; when
 * the "action_acorder_list_refresh" broadcast arrives, it marks the order paid and hides the
 * bottom bar.
 */
package com.meldano.app.ui.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.AuthHeaderView;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ACOrderDetail extends BaseSwipeAC {

	/**
	 * Read by every init method and handed to the pay screen; replaced by the parsed response when
	 * the detail request succeeds.
	 */
	private Order mOrder;

	private PopupWindow mPopupWindowCenter;

	/**
	 * Message codes for mHandler: MSG_SUCCESS redraws the screen, MSG_FAILED does nothing, and the
	 * two SDK flags carry a pay result string or a check result in msg.obj.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;
	private static final int SDK_PAY_FLAG = 161;
	private static final int SDK_CHECK_FLAG = 162;

	/**
	 * Used only when no Order extra was given, as the "id" parameter of the detail request.
	 */
	private String mId;

	/**
	 * Shown for the detail request and dismissed in both the success and the failure callback.
	 */
	private ProgressDialog mCustomHalfProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_detail);

		mOrder = (Order) getIntent().getSerializableExtra("data");
		mId = getIntent().getStringExtra("id");

		mCustomHalfProgressDialog = new ProgressDialog(mContext);

		// A passed-in Order skips the network; otherwise the views stay unfilled until the request
		// answers.
		if(mOrder!=null){
			initView(true);
		}

		else {
			initData();
		}
		// Registered for the whole activity lifetime and paired with the unregister in onDestroy.
		mBr = new BR();
		mBr.register(mContext);
	};

	@Override
	protected void onResume() {
		super.onResume();

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup does not outlive its window; the field is cleared so later
		// null checks see it gone.
		if (mPopupWindowCenter != null) {
			mPopupWindowCenter.dismiss();
			mPopupWindowCenter = null;
		}

		if(mBr!=null){
			mBr.unregister(mContext);
		}

	};

	private void initView(boolean inititi){
		((TitleViewNormal) findViewById(R.id.ac_order_detail))
				.getmBack().setOnClickListener(this);

		TextView mStatus = (TextView) findViewById(R.id.ac_order_detail_status);
		// Status colours: "1" is red, "2" uses a2c81fe, and "3" and "10" are grey; any other code
		// keeps the layout's default colour.
		if ("1".equals(mOrder.state_code)) {
			mStatus.setTextColor(mContext.getResources().getColor(R.color.red));
		} else if ("2".equals(mOrder.state_code)) {
			mStatus.setTextColor(mContext.getResources().getColor(R.color.a2c81fe));
		} else if ("3".equals(mOrder.state_code)) {
			mStatus.setTextColor(mContext.getResources().getColor(R.color.a999999));
		} else if ("10".equals(mOrder.state_code)) {
			mStatus.setTextColor(mContext.getResources().getColor(R.color.a999999));
		}

		((TextView) findViewById(R.id.ac_order_detail_status)).setText(mOrder.state);

		LogUtil.d(mOrder.state_code);
		// The pay bar shows only for an order in state "1" viewed by a student, and every other
		// case hides it.
		if ("1".equals(mOrder.state_code) && mUser.isStudent()) {
			findViewById(R.id.fg_home_detail_chat_buttom_root).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.fg_home_detail_chat_buttom_root).setVisibility(
					View.GONE);
		}


		initCourse();

		initTeacher();

		initStudent();

		((TextView) findViewById(R.id.ac_order_detail_adv)).setText(mOrder.advantage);
		((TextView) findViewById(R.id.ac_order_detail_sure)).setText(mOrder.guarantee);

		findViewById(R.id.ac_order_detail_tel_root).setOnClickListener(this);
		findViewById(R.id.fg_home_detail_chat_name)
				.setOnClickListener(this);
		TextView mAsk = (TextView) findViewById(R.id.fg_home_detail_chat_ask);
		// The price is shown with a yen sign in front, so a price of "300" reads "￥300".
		mAsk.setText("￥"+mOrder.price);
		mAsk.setOnClickListener(this);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void initCourse(){
		View v = findViewById(R.id.ac_order_detail_course);

		// Each row passes its divider, value and label ids; the quantity row passes -1, so no
		// divider is touched for it.
		initCourse(v, mOrder.mService.name, R.id.ac_order_detail_course_a_line, R.id.ac_order_detail_course_aa, R.id.ac_order_detail_course_a);
		// Plain string concatenation, so price "200" with unit "x" gives "200x"; if both are null
		// it gives "nullnull", which is not empty, so the row still shows.
		initCourse(v, mOrder.mService.price + mOrder.mService.price_unit, R.id.ac_order_detail_course_b_line, R.id.ac_order_detail_course_bb, R.id.ac_order_detail_course_b);
		// The counter suffix makes this text never empty, so the quantity row is always shown.
		initCourse(v, mOrder.number + "个", -1, R.id.ac_order_detail_course_dd, R.id.ac_order_detail_course_d);
		initCourse(v, mOrder.date, R.id.ac_order_detail_course_d_line, R.id.ac_order_detail_course_ee, R.id.ac_order_detail_course_e);
	}

	/**
	 * Empty or null text hides only the value view, and INVISIBLE keeps its space; the divider and
	 * label stay as the layout set them. Non-empty text shows the value and the label, and also
	 * the divider when resLine is positive.
	 */
	private void initCourse(View v, String text, int resLine, int resText, int resLabel){
		if (TextUtils.isEmpty(text)) {
			v.findViewById(resText).setVisibility(
					View.INVISIBLE);
		} else {
			if(resLine > 0){
				v.findViewById(resLine).setVisibility(View.VISIBLE);
			}
			v.findViewById(resText).setVisibility(View.VISIBLE);
			v.findViewById(resLabel).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(resText)).setText(text);
		}
	}

	private void initTeacher(){
		AuthHeaderView authHeaderView = (AuthHeaderView) findViewById(R.id.ac_home_auth_header);
		// The order's teacher_id is written into the teacher member held by mOrder itself before
		// the header gets it.
		TeacherInfo.Member member = mOrder.mTeacher;
		member.id = mOrder.teacher_id;
		authHeaderView.setData(member);
	}

	private void initStudent(){
		View v = findViewById(R.id.ac_order_detail_student);
		ImageView mIcon = (ImageView) v.findViewById(R.id.ac_order_detail_course_icon);
		mIcon.setOnClickListener(this);

		((TextView) v.findViewById(R.id.ac_order_detail_course_name)).setText(mOrder.mStudent.name);
		ImageTools.setImageLoaderUser(mOrder.mStudent.avatar, mIcon);
		LogUtil.d(mOrder.mStudent.students_level + "--" + mOrder.mStudent.district);
		// With no level, the district alone is shown, blanked when it is empty or the literal
		// "null". With a level, the level alone is shown, or "district/level", e.g. district "A"
		// and level "B" give "A/B".
		if(TextUtils.isEmpty(mOrder.mStudent.students_level)){
			if(TextUtils.isEmpty(mOrder.mStudent.district) || "null".equals(mOrder.mStudent.district)){
				((TextView) v.findViewById(R.id.ac_order_detail_course_desc)).setText("");

			} else {
				((TextView) v.findViewById(R.id.ac_order_detail_course_desc)).setText(mOrder.mStudent.district);

			}
		} else {
			if(TextUtils.isEmpty(mOrder.mStudent.district)){
				((TextView) v.findViewById(R.id.ac_order_detail_course_desc)).setText(mOrder.mStudent.students_level);

			} else {
				((TextView) v.findViewById(R.id.ac_order_detail_course_desc)).setText(mOrder.mStudent.district + "/" + mOrder.mStudent.students_level);

			}
		}
		initCourse(v, mOrder.mStudent.direction, R.id.ac_order_detail_course_a_line, R.id.ac_order_detail_course_aa, R.id.ac_order_detail_course_a);
		initCourse(v, mOrder.mStudent.target_school, R.id.ac_order_detail_course_b_line, R.id.ac_order_detail_course_bb, R.id.ac_order_detail_course_b);
		// The score suffix is written back into mOrder's student field, not a local copy, so the
		// order object keeps the suffixed value.
		if(!TextUtils.isEmpty(mOrder.mStudent.culture_points)){
			mOrder.mStudent.culture_points = mOrder.mStudent.culture_points + "分";
		}
		initCourse(v, mOrder.mStudent.culture_points, -1, R.id.ac_order_detail_course_cc, R.id.ac_order_detail_course_c);
	}

	private void initData(){
		mCustomHalfProgressDialog.show();
		String method = "subscribe_detailed";

		try {
			JSONObject params = new JSONObject();
			params.put("id", mId);

			HttpPool.getInstance(mContext).submitPost(
					Config.HOST,
					HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							mCustomHalfProgressDialog.dismiss();
							if(data!=null){
								// Only code 200 with a "data" object builds the order. A 200
								// without that object, or a null response, sends no message, so
								// the screen stays unfilled.
								if (data.optInt("code") == 200) {
									JSONObject jsonObject = data.optJSONObject("data");
									if(jsonObject != null){
										mOrder = new Order(jsonObject);
										// Drawing goes through mHandler, so initView runs on the
										// looper that created the handler.
										mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
									}
								} else {
									LogUtil.showToast(mContext,
											data.optString("msg"));
									// A non-200 code shows the server's "msg" text as a toast
									// before the no-op failure message.
									mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
								}

							}
						}

						@Override
						public void onFailed(String error) {
							mCustomHalfProgressDialog.dismiss();
							LogUtil.showToast(mContext, error);
							mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created during activity construction, so it is bound to the main looper and handleMessage
	 * touches views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				initView(false);
				break;
			case MSG_FAILED:
				break;

			case SDK_PAY_FLAG:
				// The raw result string in msg.obj is parsed by PayResult, and only its status is
				// compared below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					LogUtil.showToast(mContext, "支付成功");
					((TextView) findViewById(R.id.ac_order_detail_status)).setText("已支付");
					findViewById(R.id.fg_home_detail_chat_buttom_root).setVisibility(View.GONE);

					// The broadcast also reaches this activity's own receiver, which repeats the
					// same status and bar update.
					ACOrderDetail.this.sendBroadcast(new Intent("action_acorder_list_refresh"));
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						LogUtil.showToast(mContext, "支付结果确认中");
					} else {
						// 其他值判断为支付失败
						LogUtil.showToast(mContext, "支付失败");
					}
				}
				break;
			case SDK_CHECK_FLAG:
				LogUtil.showToast(mContext, "检查结果为：" + msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the bottom bar, the service row, the student avatar and the title
		// back button.
		switch (v.getId()) {
		case R.id.fg_home_detail_chat_name:
			// The pay screen receives the whole Order under the "order" extra.
			Intent intent = new Intent(mContext, ACPay.class);
			intent.putExtra("order", mOrder);
			startActivity(intent);
			break;
		case R.id.ac_order_detail_tel_root:
			makeCall();
			break;
		case R.id.ac_order_detail_course_icon:
			Intent intent1 = new Intent(mContext, ACHomeUserListDetail.class);
			// Opens the student's profile by student_id, the same "id" extra key used for
			// evaluation authors.
			intent1.putExtra("id", mOrder.student_id);
			startActivity(intent1);
			break;
		case R.id.ac_title_btn_back:
			finish();
			break;
		default:
			break;
		}
		// super.onClick runs after every case, including after finish().
		super.onClick(v);
	}

	private void showPopupWindowCenter(View view) {
		LogUtil.d("showPopupWindowCenter");
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_order_detail, null);
		TextView button = (TextView) contentView.findViewById(R.id.popupwindow_chat_btn);
		mPopupWindowCenter = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
					mPopupWindowCenter.dismiss();
					WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
					params.alpha = 1f;
					((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				}
			}
		});
		mPopupWindowCenter.setTouchable(true);
		mPopupWindowCenter.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		//添加透明度变化
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mPopupWindowCenter.setBackgroundDrawable(null);
		mPopupWindowCenter.setAnimationStyle(R.style.Popwin_center_anim_style);
		mPopupWindowCenter.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Delegates to a shared utility with only the context; no number is taken from the order.
	 */
	private void makeCall() {
		Utils.makeCallServer(mContext);
	}

	private BR mBr;

	/**
	 * Updates only the status text and the bottom bar and does not reload the order, so other
	 * fields keep their old values.
	 */
	private class BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("BR:" + action);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("action_acorder_list_refresh")) {
					((TextView) findViewById(R.id.ac_order_detail_status)).setText("已支付");
					findViewById(R.id.fg_home_detail_chat_buttom_root).setVisibility(View.GONE);
				}
			}
		}

		public void register(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_acorder_list_refresh");
			// Listens only for "action_acorder_list_refresh", which the pay-success branch sends.
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; swallowing it makes a repeat unregister harmless.
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
