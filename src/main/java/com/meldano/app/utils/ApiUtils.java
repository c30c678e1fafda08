/*
 * Builds Category lists from a cached JSON string stored under key_app_init, each call on its own
 * new thread. Each entry point reads that string, takes the array named by tableName, and passes
 * it to a parser that appends one Category per element to the caller's list without clearing it.
 * Because filling happens on the worker thread, callers must wait for a callback or otherwise
 * synchronize before reading the list. Only the callback variant reports the outcome.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meldano.app.bean.Category;
import com.meldano.app.bean.User;
import com.meldano.app.db.DBUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

	/**
	 * Same as the four-argument form, with no name collector.
	 */
	public static void initData(final Context context, final List<Category> list, final String tableName) {
		initData(context, list, tableName, null);
	}
	public static void initData(final Context context, final List<Category> list, final String tableName, final List<String> item) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty cache ends the thread silently, and a JSON error is only printed,
				// leaving the list unchanged.
				String key = DBUtil.getInstance(context).getValue("key_app_init");
				if(!TextUtils.isEmpty(key)) {
					try {
						JSONObject json = new JSONObject(key);
						parseJsonData(context, json.optJSONArray(tableName), list, item, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			}
		}).start();
	}

	public static void initDataWidthCallback(final Context context, final List<Category> list, final String tableName,
	        final boolean flag, final ApiCallback apiCallback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = DBUtil.getInstance(context).getValue("key_app_init");
				// Every failure path here calls onFailed directly, so apiCallback must not be
				// null.
				if(TextUtils.isEmpty(key)) {
					apiCallback.onFailed();
				} else {
					try {
						JSONObject json = new JSONObject(key);
						parseJsonDataToutiao(json.optJSONArray(tableName), list, flag, apiCallback);
					} catch (JSONException e) {
						apiCallback.onFailed();
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private static void parseJsonDataToutiao(JSONArray jsonArray, List<Category> list, boolean flag, ApiCallback apiCallback) {
		// A null (missing key) or empty array skips the loop and reaches onFailed below.
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i = 0; i < jsonArray.length(); i++) {
				Category category = new Category();
				JSONObject o = jsonArray.optJSONObject(i);
				category.id = o.optString("id");
				category.name = o.optString("name");

				// Three fixed names are disabled and forced selected so they stay locked on. When
				// flag is true, every other category is selected as well.
				if("\u5934\u6761".equals(category.name) || "\u6821\u8003".equals(category.name)
	                    || "\u7edf\u8003".equals(category.name)) {
					category.isDisable = true;
					category.isSelected = true;
				}
				if(flag) {
					category.isSelected = true;
				}
				list.add(category);
			}
			// Returning after onSuccess keeps the trailing onFailed for null or empty arrays only.
			if(apiCallback != null) {
				apiCallback.onSuccess();
				return;
			}
		}
		if(apiCallback != null) {
			apiCallback.onFailed();
		}
	}

	/**
	 * @param jsonArray
	 * @param list
	 * @param apiCallback 如果apiCallback不为null 则回调不为空的选项
	 */
	private static void parseJsonData(Context context, JSONArray jsonArray, List<Category> list, List<String> item,
	        ApiCallback apiCallback) {
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i = 0; i < jsonArray.length(); i++) {
				Category category = new Category();
				JSONObject o = jsonArray.optJSONObject(i);
				category.id = o.optString("id");
				category.name = o.optString("name");
				category.logo = o.optString("url");
				// A category starts selected when its name equals the user's saved direction. An
				// empty direction selects none.
				if (!TextUtils.isEmpty(User.getInstance(context).direction) &&
						User.getInstance(context).direction.equals(category.name)) {
					LogUtil.d(User.getInstance(context).direction + "---" + category.name);
					category.isSelected = true;
				}

				// The same three names are disabled here but, unlike the other parser, not
				// selected unless a callback is given.
				if("\u5934\u6761".equals(category.name) || "\u6821\u8003".equals(category.name)
	                    || "\u7edf\u8003".equals(category.name)) {
					category.isDisable = true;
				}
				// initData always passes null, so on that path only the direction match selects.
				if(apiCallback != null) {
					category.isSelected = true;
				}
				// Names are added in array order, parallel to the categories added to list.
				if(item != null) {
					item.add(o.optString("name"));
				}
				list.add(category);
			}
			if(apiCallback != null) {
				apiCallback.onSuccess();
				return;
			}
		}
		if(apiCallback != null) {
			apiCallback.onFailed();
		}
	}

	/**
	 * A null or empty list yields null rather than an empty array, so callers must check for null.
	 */
	public static String[] list2Array(List<String> item) {
		String[] name = null;
		if(item != null && item.size() > 0) {
			name = new String[item.size()];

			for(int i = 0; i < name.length; i++) {
				name[i] = item.get(i);
				LogUtil.d(name[i]);
			}
		}
		return name;
	}

	/**
	 * Both methods are called on the worker thread, not the UI thread.
	 */
	public interface ApiCallback {
		void onSuccess();

		void onFailed();
	}
}
