/*
 * Starts Alipay and WeChat payments for an Order. AliPay builds the order string and initAliData
 * posts it to the server for a signature. realAliPay appends the signature and runs the Alipay
 * PayTask on a new thread, and mHandler maps the returned status to a RESULT_ value for the
 * OnPayListener. WeixinPay checks the WeChat client, then initWeixinData posts the order and sends
 * the returned fields as a PayReq. Both flows share mContext, the busy flag and the progress
 * dialog.
 */
package com.meldano.app.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meldano.app.Config;
import com.meldano.app.bean.Order;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance starts Alipay and WeChat payments. It keeps the Context from the latest call
 * until an Alipay result is delivered, and lets only one server request run at a time.
 */
public class PayManager {
	/**
	 * Each AliPay or WeixinPay call replaces this, so a second call before a result arrives
	 * changes the Context used for toasts and for the PayTask.
	 */
	private Context mContext;
	private OnPayListener mOnPayListener;
	/**
	 * Set when a signature or prepay request starts and cleared by netFinish; while it is true,
	 * initAliData and initWeixinData return at once without telling the caller.
	 */
	private boolean isRefreshing = false;
	private ProgressDialog mCustomHalfProgressDialog;
	/**
	 * Message.what value that marks Alipay results posted to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 16;
	private static PayManager instance = null;
	private static IWXAPI mApi;

	/**
	 * One of these three values is passed to OnPayListener.OnPay.
	 */
	public static final int RESULT_FAIL = 0;// 支付失败
	public static final int RESULT_SUCCESS = 1;// 支付成功
	public static final int RESULT_OTHER = 2;// 其他状态

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * 发起支付宝支付
	 */
	public void AliPay(Context mContent, Order mOrder, OnPayListener listener) {
		// The Context is stored before the checks because the error dialog and all later requests
		// read the field.
		this.mContext = mContent;
		if (TextUtils.isEmpty("YOUR_ALIPAY_PARTNER_ID")
				|| TextUtils.isEmpty("seller@pay.example")) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("支付出错，请稍后再试")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
								}
							}).show();
			return;
		}
		this.mOnPayListener = listener;
		String mOrderInfo = null;
		// A service attached to the order supplies the name and description; otherwise the order's
		// own title and description are used. With Config.DEBUG the amount is always 0.01,
		// whatever the order price.
		if (mOrder.mService != null) {
			mOrderInfo = AlipayOrderUtil.buildOrderInfo(mOrder.mService.name,
					mOrder.mService.description,
					Config.DEBUG ? "0.01" : mOrder.price, mOrder.id,
					mOrder.notifyURL);
		} else {
			mOrderInfo = AlipayOrderUtil.buildOrderInfo(mOrder.title,
					mOrder.description, Config.DEBUG ? "0.01" : mOrder.price,
					mOrder.id, mOrder.notifyURL);
		}
		LogUtil.v("mOrderInfo:" + mOrderInfo);
		LogUtil.d("================mContext=============:" + mContext);
		initAliData(mOrderInfo);
	}

	/**
	 * 向服务器请求签名
	 */
	private void initAliData(final String mOrderInfo) {
		if (!isRefreshing) {
			LogUtil.d("================mContext:" + mContext);
			mCustomHalfProgressDialog = new ProgressDialog(mContext);
			mCustomHalfProgressDialog.show();
			isRefreshing = true;
			String method = "alipay";
			try {
				JSONObject params = new JSONObject();
				params.put("data", mOrderInfo);
				HttpPool.getInstance(mContext).submitPost(Config.HOST,
						HttpPool.makePostParams(method, params),
						new HttpCallback() {
							@Override
							public void onload(JSONObject data) {
								// netFinish runs first, so the dialog closes and the busy flag
								// clears even when data is null or the code is not 200.
								netFinish();
								if (data != null) {
									if (data.optInt("code") == 200) {
										JSONObject obj = data
												.optJSONObject("data");
										// A 200 response with no data object ends silently: no
										// payment starts and the listener is not called.
										if (obj != null) {
											String type = obj
													.optString("type");
											String sign = obj.optString("sign");
											realAliPay(sign, type, mOrderInfo);
										}
									} else {
										LogUtil.showToast(mContext,
												data.optString("msg"));
									}
								}
							}

							@Override
							public void onFailed(String error) {
								LogUtil.showToast(mContext, error);
								netFinish();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
				netFinish();
			}
		}
	}

	private void realAliPay(String sign, String type, String mOrderInfo) {
		try {
			// Only the signature is URL-encoded; if encoding throws, the raw signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, order info a="1" with sign S and type RSA becomes
		// a="1"&sign="S"&sign_type="RSA".
		final String payInfo = mOrderInfo + "&sign=\"" + sign + "\"&sign_type="
				+ "\"" + type + "\"";

		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
		// its result string back through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				if (mContext instanceof Activity) {
					PayTask alipay = new PayTask((Activity) mContext);
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} else {
					LogUtil.showToast(mContext, "支付出错，请稍后再试");
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 处理支付宝支付结果
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Status 9000 gives RESULT_SUCCESS, 8000 gives RESULT_OTHER, and any other status,
				// null included, gives RESULT_FAIL.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				int result = RESULT_FAIL;
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					result = RESULT_SUCCESS;
				} else if (TextUtils.equals(resultStatus, "8000")) {
					result = RESULT_OTHER;
				}
				if (mOnPayListener != null) {
					mOnPayListener.OnPay(result);
				}
				// The listener is used once and then cleared; the Context is dropped only when no
				// server request is pending, since that request still needs it.
				mOnPayListener = null;
				if (!isRefreshing) {
					mContext = null;
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 微信支付初始化
	 */
	public void WeixinPay(Context context, Order mOrder) {
		this.mContext = context;
		if (TextUtils.isEmpty("YOUR_ALIPAY_PARTNER_ID")
				|| TextUtils.isEmpty("seller@pay.example")) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("生成订单出错，请稍后联系艺小队")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
								}
							}).show();
			return;
		}

		PayManager.getInstance();
		// The install and API-support checks use this fixed app id; the id returned by the server
		// is used later for the actual request.
		IWXAPI mWxApi = PayManager.getWxApi(mContext, "YOUR_WECHAT_APP_ID");
		if (!mWxApi.isWXAppInstalled()) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("亲~请安装微信客户端先")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
								}
							}).show();
		} else if (!mWxApi.isWXAppSupportAPI()) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("亲~微信版本过低,请升级微信先")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
								}
							}).show();
		} else {
			LogUtil.v("mOrderInfo:" + mOrder);
			initWeixinData(mOrder);
		}
	}

	private void initWeixinData(final Order order) {
		if (!isRefreshing) {
			isRefreshing = true;
			mCustomHalfProgressDialog = new ProgressDialog(mContext);
			mCustomHalfProgressDialog.show();
			String method = "weixinpay";
			try {
				JSONObject params = new JSONObject();
				// The id sent is the order id and an AlipayOrderUtil.generateOutTradeNo() value joined by
				// "_".
				params.put("id", order.id + "_" + AlipayOrderUtil.generateOutTradeNo());
				params.put("name", order.title);
				params.put("description", order.description);
				// Unlike the Alipay path, the real order price is sent even when Config.DEBUG is
				// set.
				params.put("price", order.price);
				params.put("notifyURL", order.notifyURL);

				HttpPool.getInstance(mContext).submitPost(Config.HOST,
						HttpPool.makePostParams(method, params),
						new HttpCallback() {
							@Override
							public void onload(JSONObject data) {
								netFinish();
								if (data != null) {
									if (data.optInt("code") == 200) {
										JSONObject json = data
												.optJSONObject("data");
										if (json != null) {
											// Each PayReq field is copied from the matching key of
											// the data object, and a missing key gives an empty
											// string from optString.
											PayReq req = new PayReq();
											req.appId = json.optString("appid");
											req.nonceStr = json
													.optString("noncestr");
											req.packageValue = json
													.optString("package");
											req.partnerId = json
													.optString("partnerid");
											req.prepayId = json
													.optString("prepayid");
											req.timeStamp = json
													.optString("timestamp");
											req.sign = json.optString("sign");
											req.extData = "Meldano App Pay";
											// The API object is registered with the server's app
											// id before sendReq; no OnPayListener is called on
											// this path.
											IWXAPI mApi = getWxApi(mContext,
													req.appId);
											LogUtil.v("-->" + mApi.toString());
											mApi.registerApp(req.appId);
											mApi.sendReq(req);
										}
									} else {
										LogUtil.showToast(mContext,
												data.optString("msg"));
									}
								}
							}

							@Override
							public void onFailed(String error) {
								LogUtil.showToast(mContext, error);
								netFinish();
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
				netFinish();
			}
		}
	}

	/**
	 * Clears the busy flag and closes the dialog but keeps its reference, so release can still
	 * dismiss it.
	 */
	private void netFinish() {
		isRefreshing = false;
		if (mCustomHalfProgressDialog != null) {
			mCustomHalfProgressDialog.dismiss();
		}
	}

	/**
	 * Only closes and drops the dialog; the busy flag, Context and listener stay as they are, so a
	 * pending callback still runs netFinish later.
	 */
	public void release() {
		if (mCustomHalfProgressDialog != null) {
			mCustomHalfProgressDialog.dismiss();
			mCustomHalfProgressDialog = null;
		}
	}

	/**
	 * Returns mApi when it is set; otherwise it creates a new API object for the given app id
	 * without storing it.
	 */
	public static IWXAPI getWxApi(Context mContext, String APP_ID) {
		return mApi == null ? WXAPIFactory.createWXAPI(mContext, APP_ID) : mApi;
	}

	/**
	 * Called once per Alipay result on mHandler's thread with RESULT_FAIL, RESULT_SUCCESS or
	 * RESULT_OTHER.
	 */
	public interface OnPayListener {
		public void OnPay(int result);
	}
}
