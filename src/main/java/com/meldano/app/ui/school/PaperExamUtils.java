/*
 * Sends add-to-collection and remove-from-collection requests through HttpPool to Config.HOST, and
 * pulls a bracketed tag out of text or strips it. Both network methods build a JSON payload, post
 * it under a method name, and handle the reply the same way. A reply with code 200 is toasted and
 * handed to the StoreCallback. Any other code only toasts the server's "msg". A null reply is
 * dropped without a toast. Transport failures toast the failure text.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.text.TextUtils;

import com.meldano.app.Config;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperExamUtils {

	/**
	 * Shorthand for type "101", with the collection id sent as target_id.
	 */
	public static void store4Net(final Context mContext, final String collection_id, final StoreCallback callback) {
		store4Net(mContext, "101", collection_id, callback);
	}

	
	/**
	 * The callback receives the whole response object, not just its "data" part, and only on code
	 * 200; callers must treat a missing callback as a plain notify-by-toast call.
	 */
	public static void store4Net(final Context mContext, final String type, final String target_id, final StoreCallback callback) {
		String method = "collection_update";
		try {
			JSONObject params = new JSONObject();
			params.put("type", type);
			params.put("target_id", target_id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

				@Override
				public void onload(JSONObject data) {
					if (data != null) {
						if (data.optInt("code") == 200) {
							LogUtil.v("data:" + data);
							LogUtil.showToast(mContext, data.optString("msg"));
							if (callback != null) {
								callback.onStore(data);
							}
						} else {
							LogUtil.showToast(mContext, data.optString("msg"));
						}
					}
				}

				public void onFailed(String msg) {
					LogUtil.showToast(mContext, msg);
				}

			});
		} catch (JSONException e) {
			// Only the params.put calls can throw here, so a JSONException means no request was
			// sent and no callback fires.
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消收藏
	 */
	public static void unStore4Net(final Context mContext, final String id, final StoreCallback callback) {
		String method = "collection_delete";
		try {
			JSONObject params = new JSONObject();
			// The server identifies the entry to delete by this id alone, so callers pass the
			// collection id returned when it was stored.
			params.put("id", id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

				@Override
				public void onload(JSONObject data) {
					if (data != null) {
						if (data.optInt("code") == 200) {
							LogUtil.v("data:" + data);
							LogUtil.showToast(mContext, data.optString("msg"));
							if (callback != null) {
								callback.onStore(data);
							}
						} else {
							LogUtil.showToast(mContext, data.optString("msg"));
						}
					}
				}

				public void onFailed(String msg) {
					LogUtil.showToast(mContext, msg);
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取\[(.*?)\]中img=之后的内容
	 */
	public static String getTagUrl(String origen){
		String rgexTime = "\\[(.*?)\\]";  
		String tag = Utils.getSubUtilSimple(origen,rgexTime);
		// An empty tag (no bracket match) makes the result the empty string.
		if (!TextUtils.isEmpty(tag)) {
			int index = tag.indexOf("img=");
			// Requires at least one character after "img=": tag "img=a.png" gives index 0 and
			// returns "a.png", while tag "img=" fails the check and is returned unchanged after
			// logging.
			if (index >= 0 && (index + 4) < tag.length()) {
				tag = tag.substring(index + 4, tag.length());
			} else {
				LogUtil.e("error:" + tag);
			}
		} else {
			tag = "";
		}
		return tag;
	}
	
	/**
	 * 移除\[(.*?)\]中的内容
	 */
	public static String getNotTagTxt(String origen){
		String rgexTime = "\\[(.*?)\\]";  
		String tag = Utils.getSubUtilSimple(origen,rgexTime);
		if (!TextUtils.isEmpty(tag)) {
			// String.replace removes every occurrence of this exact bracketed text, but a
			// different bracketed tag elsewhere in the string stays.
			origen = origen.replace("[" + tag + "]", "");
		}
		return origen;
	}

	/**
	 * Package-private, so only classes in this package can pass a callback.
	 */
	interface StoreCallback {
		public void onStore(JSONObject obj);
	}

}
