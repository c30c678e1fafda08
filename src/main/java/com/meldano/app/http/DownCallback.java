package com.meldano.app.http;

/**
 * Callback for a download: final result string, percent progress, or an error text.
 */
public interface DownCallback {

	/**
	 * 
	 * @param result 服务器返回的结果
	 */
	public void onload(String result);
	
	/**
	 * 定时更新完成度
	 * @param percent 完成度
	 */
	public void onUpdate(int percent);

	/**
	 * 请求失败
	 * 
	 * @param error
	 *            错误
	 */
	void onFailed(String error);
}
