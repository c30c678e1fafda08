package com.meldano.app.http;

import org.json.JSONObject;

/**
 * Callback for a request: the parsed JSON reply, or an error text.
 */
public interface HttpCallback {

	/**
	 * 
	 * @param result 服务器返回的结果
	 */
	void onload(JSONObject result);

	/**
	 * 请求失败
	 * 
	 * @param error
	 *            错误
	 */
	void onFailed(String error);
}
