/*
 * Shows a checkout screen for an order passed as JSON in the "order" intent extra, lets the user
 * pick WeChat or Alipay, and runs the chosen payment. onCreate parses the order and sets the
 * layout, then init builds the item, coupon, total and member rows and preselects a payment
 * method, and setupAgreementTips makes part of the tip text clickable. The commit button leads to
 * startPay, which asks the server for a signed payload through PaymentHelper and hands it to the
 * matching SDK call. On success it broadcasts through PayResultReceiver and finishes. Tapping the
 * member row sets awaitingPayReturn, so onResume refetches the order and rebuilds the screen.
 */
package com.meldano.app.ui.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.PayOrder;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;

import org.json.JSONObject;

public class AcyPay extends BaseActivity
{

	/**
	 * Order being paid. requestPayOrderDetail replaces it wholesale, and init stores row views on
	 * its coupon and total objects so a coupon choice can update their texts in place.
	 */
	private PayOrder payOrder;

	private LinearLayout payList;
	private LinearLayout memberLayout;
	private FrameLayout wxLayout;
	private ImageView wxCheck;
	private FrameLayout aliLayout;
	private ImageView aliCheck;
	private TextView tipsView;
	private TextView commitButton;
	/**
	 * Holds wxLayout or aliLayout once a method is picked; stays null when neither category is
	 * offered, and the commit button then does nothing.
	 */
	private View selectedPayView;

	private LoadingDialog loadingDialog;
	/**
	 * Set when the member row opens a web page and cleared by onResume, so the order is reloaded
	 * once when the user comes back.
	 */
	private boolean awaitingPayReturn;

	/**
	 * One listener serves both method rows and the commit button and tells them apart by identity;
	 * init also calls it directly to preselect a method.
	 */
	private View.OnClickListener payCategoryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == null)
				return;
			if (v == wxLayout)
			{
				selectedPayView = wxLayout;
				// Setting both icons on every pick keeps exactly one method shown as checked.
				wxCheck.setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
				aliCheck.setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
			} 
			else if (v == aliLayout)
			{
				selectedPayView = aliLayout;
				wxCheck.setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
				aliCheck.setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
			}
			else if (v == commitButton)
			{
				// A commit tap before any method is selected is ignored.
				if (selectedPayView == null)
					return;
				if (selectedPayView == wxLayout)
				{
					// Availability of the WeChat client is checked before asking for a signature,
					// so no server request is made when it is missing; the dialog's button only
					// closes it.
					if (!PaymentManager.getInstance().createWxApi(context, "YOUR_WX_APP_ID").isWXAppInstalled())
					{
						new AlertDialog.Builder(context)
						.setTitle("\u8b66\u544a")
						.setMessage("\u4eb2~\u8bf7\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\u5148")
						.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.show();
						return;
					}
					startPay(true);
				}
				else if (selectedPayView == aliLayout)
				{
					startPay(false);
				}
			}
		}
	};

	/**
	 * The loading dialog doubles as a busy flag: while it shows, further taps return early, so
	 * only one sign request runs at a time. The type sent is "2" for WeChat and "1" for Alipay,
	 * and the coupon id is null when no coupon is selected. On the SDK paths the dialog stays up
	 * until the SDK reports back.
	 */
	private void startPay(boolean bWX)
	{
		if (loadingDialog.isShowing())
			return;
		loadingDialog.show();
		PaymentHelper.requestPaySign(this, payOrder.id, payOrder.UICurrentSelect != null ? payOrder.UICurrentSelect.id : null, bWX ? "2" : "1", new PaymentHelper.PaySignCallback() 
		{
			@Override
			public void onSuccess(String price, JSONObject jsonObject)
			{
				if (bWX)
				{
					String appid = jsonObject.optString("appid");
					String noncestr = jsonObject.optString("noncestr");
					String pack = jsonObject.optString("package");
					String partnerid = jsonObject.optString("partnerid");
					String prepayid = jsonObject.optString("prepayid");
					String timestamp = jsonObject.optString("timestamp");
					String sign = jsonObject.optString("sign");
					
					// All seven WeChat fields must be present; if any is empty the payment is
					// abandoned with a toast and the dialog dismissed.
					if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(pack) || TextUtils.isEmpty(partnerid)
							|| TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sign))
					{
						loadingDialog.dismiss();
						ToastUtils.show("\u8ba2\u5355\u5f02\u5e38");
						return;
					}
					
					PaymentHelper.payByWechat(AcyPay.this, appid, noncestr, pack, partnerid, prepayid, timestamp, sign, new PaymentHelper.WxPayCallback() 
					{
						@Override
						public void onResult(int errCode)
						{
							loadingDialog.dismiss();
							// Only errCode 0 counts as success; any other code shows the failure
							// toast and leaves the screen open so the user can retry.
							if (errCode == 0)
							{
								// The broadcast goes out before finish so registered
								// PayResultReceiver instances get the course id; the finish page
								// opens only when pay_finish_url is non-empty.
								PayResultReceiver.sendPaySuccessBroadcast(context, payOrder.course_id);
								ToastUtils.show("\u5fae\u4fe1\u652f\u4ed8\u6210\u529f");
								if (payOrder != null && !TextUtils.isEmpty(payOrder.pay_finish_url)){
							        DeepLinkRouter.openWebViewWithUrl(context, payOrder.pay_finish_url,null);
							    }
								finish();
							}
							else
								ToastUtils.show("\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25");
						}
					});
				}
				else if (jsonObject.has("pay"))
				{
					// The Alipay order string is read only from the "pay" key; a response without
					// it falls through to the failure branch below.
					String signOrder = jsonObject.optString("pay");
					
					PaymentHelper.payByAlipay(AcyPay.this, signOrder, new PaymentHelper.AlipayCallback() 
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onFinish(boolean bSuccess)
						{
							loadingDialog.dismiss();
							if (bSuccess)
							{
								PayResultReceiver.sendPaySuccessBroadcast(context, payOrder.course_id);
								ToastUtils.show("\u652f\u4ed8\u5b9d\u652f\u4ed8\u6210\u529f");
								if (payOrder != null && !TextUtils.isEmpty(payOrder.pay_finish_url)){
							        DeepLinkRouter.openWebViewWithUrl(context, payOrder.pay_finish_url,null);
							    }
								finish();
							}
							else
								ToastUtils.show("\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25");
						}
					});
				}
				else
				{
					// A non-WeChat response without "pay" is handled as an Alipay failure.
					loadingDialog.dismiss();
					ToastUtils.show("\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25");
				}
			}

			@Override
			public void onFailure(String err)
			{
				// Network or server failure of the sign request; the error text is not shown, only
				// a fixed toast.
				loadingDialog.dismiss();
				ToastUtils.show("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			}
		});
	}

	/**
	 * Characters 11 up to 19 of the fixed string form the clickable span, so changing the text
	 * means changing these indices too. LinkMovementMethod is what routes taps on the TextView to
	 * the span.
	 */
	private void setupAgreementTips()
	{
		String str = "\u4ed8\u8d39\u8d2d\u4e70\u8bfe\u7a0b\u5373\u8868\u793a\u540c\u610f\u300a\u589e\u503c\u670d\u52a1\u534f\u8bae\u300b";
		SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan()
        {
        	@Override
        	public void onClick(View widget)
        	{
        		DeepLinkRouter.openWebViewWithUrl(context, "https://www.app.example/about/vip.html", "\u589e\u503c\u670d\u52a1\u534f\u8bae");
        	}
        	
        	@Override
        	public void updateDrawState(TextPaint ds)
    		{
    			super.updateDrawState(ds);
    			// The default link look is overridden: no underline and a grey color instead of
    			// the theme link color.
    			ds.setUnderlineText(false);
    			ds.setColor(0xFF999999);
    		}
        };
        spannableString.setSpan(clickableSpan, 11, 19, 18);
        tipsView.setText(spannableString);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Returns false when the extra is missing or empty or PayOrder.parse yields null, and onCreate
	 * then finishes at once.
	 */
	private boolean parseOrderFromIntent()
	{
		String orderStr = getIntent().getStringExtra("order");
		if (TextUtils.isEmpty(orderStr))
			return false;
		
		payOrder = PayOrder.parse(orderStr);
		if (payOrder == null)
			return false;

		return true;
	}
	
	/**
	 * Fetches the order again by id. The server's msg is toasted for every response; only code 200
	 * with non-empty, parseable data rebuilds the screen, otherwise the old screen stays. Either
	 * callback dismisses the loading dialog shown by onResume.
	 */
	private void requestPayOrderDetail()
	{
		HttpUtils.postRequest(AppConfig.API_URL, "course_subscribe_detailed", HttpUtils.createParams()
				.put("subscribe_id", payOrder.id)
				.build(),
				new HttpUtils.ResponseCallback()
		{
			@Override
			public void onResponse(byte[] data)
			{
				loadingDialog.dismiss();
				HttpUtils.ApiResponse r = HttpUtils.createResponse(data);
				ToastUtils.show(r.msg);
				if (r.code == 200)
				{
					String detailStr = r.data;
					if (TextUtils.isEmpty(detailStr))
						return;
					
					payOrder = PayOrder.parse(detailStr);
					if (payOrder == null)
						return;
					
					// Setting the layout again discards the old views, so init binds fresh views
					// and adds rows to an empty list instead of appending duplicates.
					setContentView(R.layout.acy_pay);
					init();
					setupAgreementTips();
				}
			}
			
			@Override
			public void onError(String err)
			{
				loadingDialog.dismiss();
				ToastUtils.show(err);
			}
		});
	}

	/**
	 * Needs the layout set and payOrder non-null. Rows are added to payList in this order: each
	 * pay item followed by a divider, then the coupon row and its divider, then the total row; the
	 * member row goes into its own container.
	 */
	private void init()
	{
		Toolbar toolbar = findViewById(R.id.view_toolbar);
		WidgetHelper.createToolbarTitle(toolbar, "\u8bd5\u5377\u8be6\u60c5");
		payList = (LinearLayout)findViewById(R.id.acy_pay_list);
		memberLayout = (LinearLayout)findViewById(R.id.acy_pay_member);
		wxLayout = (FrameLayout)findViewById(R.id.acy_pay_category_wx);
		wxCheck = (ImageView)findViewById(R.id.acy_pay_category_wx_check);
		aliLayout = (FrameLayout)findViewById(R.id.acy_pay_category_ali);
		aliCheck = (ImageView)findViewById(R.id.acy_pay_category_ali_check);
		tipsView = (TextView)findViewById(R.id.acy_pay_tips);
		commitButton = (TextView)findViewById(R.id.acy_pay_commit);
		
		wxLayout.setOnClickListener(payCategoryClickListener);
		aliLayout.setOnClickListener(payCategoryClickListener);
		commitButton.setOnClickListener(payCategoryClickListener);
		
		for (int i = 0; i < payOrder.payItems.size(); ++i)
		{
			PayOrder.PayItem item = payOrder.payItems.get(i);
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.acy_pay_list_item, payList, false);
			TextView titleView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_title);
			TextView desView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_des);
			titleView.setText(item.name);
			desView.setText(item.content);
			payList.addView(linearLayout);
			// The row view is stored on its model so later updates can find it.
			item.UIView = linearLayout;
			View line = new View(this);
			line.setBackgroundColor(0xFFD8DFE7);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = CommonUtils.dpToPx(20.0F);
			line.setLayoutParams(params);
			payList.addView(line);
			
			// Only the first item's description is left-aligned.
			if (i == 0)
				desView.setGravity(Gravity.LEFT);
		}
		
		// The coupon row gets an arrow appended and its description's right margin zeroed so the
		// price sits next to the arrow; tapping it opens the coupon picker.
		if (payOrder.payCoupon != null)
		{
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.acy_pay_list_item, payList, false);
			ImageView arrow = new ImageView(this);
			arrow.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(30.0F), CommonUtils.dpToPx(16.0F)));
			arrow.setImageResource(R.drawable.item_arrow_right);
			linearLayout.addView(arrow);
			TextView titleView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_title);
			TextView desView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_des);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) desView.getLayoutParams();
			params.rightMargin = 0;
			titleView.setText(payOrder.payCoupon.name);
			desView.setText("- \uffe5" + payOrder.payCoupon.price);
			payList.addView(linearLayout);
			payOrder.payCoupon.UIView = linearLayout;
			linearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CouponDialog couponDialog = new CouponDialog();
					couponDialog.setData(payOrder.payCoupons, payOrder.UICurrentSelect, new CouponDialog.CouponSelectListener() 
					{
						@Override
						public void onCouponSelected(PayOrder.PayCoupon coupon)
						{
							// The total is recomputed from payOrder.price each time, so repeated
							// picks do not stack: with price 100, picking a 20 coupon shows "- 20"
							// on the coupon row and 80 on the total, and then a 30 coupon gives
							// 70, not 50.
							payOrder.UICurrentSelect = coupon;
							if (payOrder.payCoupon != null)
							{
								payOrder.payCoupon.price = payOrder.UICurrentSelect.price;
								if (payOrder.payCoupon.UIView != null)
								{
									((TextView)payOrder.payCoupon.UIView.findViewById(R.id.acy_pay_list_des)).setText("- \uffe5" + payOrder.payCoupon.price);
								}
							}
							if (payOrder.payTotal != null)
							{
								payOrder.payTotal.price = payOrder.price - payOrder.UICurrentSelect.price;
								if (payOrder.payTotal.UIView != null)
								{
									((TextView)payOrder.payTotal.UIView.findViewById(R.id.acy_pay_list_des)).setText("\uffe5" + payOrder.payTotal.price);
								}
							}
						}
					});
					// The dialog is shown through the platform fragment manager under the tag
					// "coupon".
					couponDialog.show(getFragmentManager(), "coupon");
				}
			});
			View line = new View(this);
			line.setBackgroundColor(0xFFD8DFE7);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params1.leftMargin = CommonUtils.dpToPx(20.0F);
			line.setLayoutParams(params1);
			payList.addView(line);
		}
		
		if (payOrder.payTotal != null)
		{
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.acy_pay_list_item, payList, false);
			TextView titleView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_title);
			TextView desView = (TextView)linearLayout.findViewById(R.id.acy_pay_list_des);
			desView.setTextColor(0xFFFF8305);
			titleView.setText(payOrder.payTotal.name);
			desView.setText("\uffe5" + payOrder.payTotal.price);
			payList.addView(linearLayout);
			payOrder.payTotal.UIView = linearLayout;
		}
		
		if (payOrder.payMember != null)
		{
			// The member row is built in code: a 50dp horizontal bar with icon, weighted text
			// filling the middle, and an arrow.
			memberLayout.setVisibility(View.VISIBLE);
			LinearLayout linearLayout = new LinearLayout(this);
			memberLayout.addView(linearLayout);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50.0F)));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setPadding(CommonUtils.dpToPx(20.0F), 0, CommonUtils.dpToPx(20.0F), 0);
			ImageView memberIcon = new ImageView(this);
			memberIcon.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(22.0F), CommonUtils.dpToPx(22.0F)));
			linearLayout.addView(memberIcon);
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			params.leftMargin = CommonUtils.dpToPx(8.0F);
			textView.setLayoutParams(params);
			textView.setTextSize(14.0F);
			textView.setTextColor(0xFF333333);
			linearLayout.addView(textView);
			View arrow = new View(this);
			arrow.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(16.0F), CommonUtils.dpToPx(16.0F)));
			arrow.setBackgroundResource(R.drawable.item_arrow_right);
			linearLayout.addView(arrow);
			
			ImageLoader.loadImage(this, payOrder.payMember.icon, memberIcon);
			// Highlighting needs both content and name; for content "Join VIP now" and name "VIP",
			// indexOf gives 5 and red covers characters 5 to 8.
			if (!TextUtils.isEmpty(payOrder.payMember.content) && !TextUtils.isEmpty(payOrder.payMember.name))
			{
				SpannableString ss = new SpannableString(payOrder.payMember.content);
				ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF0000);
				int index = payOrder.payMember.content.indexOf(payOrder.payMember.name);
				// highlight the member name only where the content contains it
				if (index >= 0)
					ss.setSpan(span, index, index + payOrder.payMember.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ss);
			}
			else
			{
				textView.setText(payOrder.payMember.content);
			}
			linearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Nothing happens without a url; otherwise the flag makes onResume reload the
					// order when the user returns from the page.
					if (!TextUtils.isEmpty(payOrder.payMember.url))
					{
						awaitingPayReturn = true;
						DeepLinkRouter.openWebViewWithUrl(context, payOrder.payMember.url, "");
					}
				}
			});
		}
		else
		{
			memberLayout.setVisibility(View.GONE);
		}
		
		// category 1 shows WeChat pay, category 2 shows Alipay
		for (int i = 0; i < payOrder.payCategories.size(); ++i)
		{
			// Categories other than 1 and 2 are ignored, so if none match, both rows keep their
			// layout visibility and nothing is preselected.
			int category = payOrder.payCategories.get(i).category;
			if (category == 1)
				wxLayout.setVisibility(View.VISIBLE);
			else if (category == 2)
				aliLayout.setVisibility(View.VISIBLE);
		}

		// WeChat is preferred when both rows are visible; calling the listener directly sets
		// selectedPayView and the icons as a tap would.
		if (wxLayout.getVisibility() == View.VISIBLE)
			payCategoryClickListener.onClick(wxLayout);
		else if (aliLayout.getVisibility() == View.VISIBLE)
			payCategoryClickListener.onClick(aliLayout);
	}
	
	/**
	 * The order must be parsed before the layout is used, because init reads it; the loading
	 * dialog is created before any tap or onResume can need it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!parseOrderFromIntent())
		{
			finish();
			return;
		}

		setContentView(R.layout.acy_pay);
		
		loadingDialog = new LoadingDialog(this);
		
		init();
		setupAgreementTips();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is cleared before the request so a later resume does not start a second reload.
		if (awaitingPayReturn)
		{
			awaitingPayReturn = false;
			loadingDialog.show();
			requestPayOrderDetail();
		}
	}
	
	/** 增加支付状态的监听器 */
	public static abstract class PayResultReceiver
	{
		/**
		 * The context given to register, kept so unregister removes the receiver from the same
		 * context.
		 */
		private Context receiverContext;
		private boolean registered;
		
		/**
		 * Forwards every pay_success_result broadcast to onPayResult, with the course id in the
		 * "course_id" extra.
		 */
		private BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				onPayResult(intent);
			}
		};
		
		public abstract void onPayResult(Intent intent);

		private static void sendPaySuccessBroadcast(Context context, String courseid){
			Intent intent = new Intent("pay_success_result");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("course_id", courseid);
			context.sendBroadcast(intent);
		}
		
		/**
		 * Registering twice has no effect until unregister is called, even with a different
		 * context. From API 33 on, the receiver is registered as not exported.
		 */
		public void register(Context context)
		{
			if (!registered)
			{
				registered = true;
				receiverContext = context;
				IntentFilter intentFilter = new IntentFilter("pay_success_result");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					receiverContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				else
					receiverContext.registerReceiver(receiver, intentFilter);
			}
		}
		
		/**
		 * Does nothing if not registered, so it may be called unconditionally on teardown.
		 */
		public void unregister()
		{
			if (registered)
			{
				registered = false;
				receiverContext.unregisterReceiver(receiver);
			}
		}
	}
}
