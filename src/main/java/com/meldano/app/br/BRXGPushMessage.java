/*
 * Receives push-library callbacks and mostly just logs what happened, through LogUtil under
 * LogTag. Each callback first returns early on a null context, and some also on a null result
 * object. It then builds a success text when the error code is 0, or a failure text that carries
 * the code. Two callbacks pass work on. A tapped notification with non-empty custom content goes
 * to PushMsgUtils.onNotificationClicked. Every pass-through text message has its content handed to
 * PushMsgUtils.notify, which shows it as a local notification.
 */
package com.meldano.app.br;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.meldano.app.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BRXGPushMessage extends XGPushBaseReceiver {

	/**
	 * Tag passed to every LogUtil.d call in this receiver except the final log of
	 * onNotifactionClickedResult.
	 */
	public static final String LogTag = "BRXGPushMessage";

	// 通知被展示
	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) 
	{
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		LogUtil.d(LogTag, "onNotifactionShowedResult:" +notifiShowedRlt.toString());
	}
	
	
	@Override
	public void onUnregisterResult(Context context, int errorCode) 
	{
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 means success; any other value is appended to the failure text, and
		// the same rule is used by the tag and register callbacks below.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.d(LogTag, "onUnregisterResult:" +text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) 
	{
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.d(LogTag, "onSetTagResult:" +text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtil.d(LogTag, "onDeleteTagResult" +text);
	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}

		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			
			message.getToken();
			
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		
		LogUtil.d(LogTag, "onRegisterResult:" +text);
	}

	// 通知被点击时的结果
	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult message) 
	{
		if (context == null || message == null) 
		{
			return;
		}
		String text = "";
		// Action type 0 is a tap on the notification and 2 is its removal; for any other type text
		// stays empty and an empty line is logged.
		if (message.getActionType() == 0L) 
		{
			// 通知在通知栏被点击时返回的结果
			text = "通知被打开 :" + message;
		} 
		else if (message.getActionType() == 2L) 
		{
			// 通知被清除时返回的结果
			text = "通知被清除 :" + message;
		}
		
		String customContentString = message.getCustomContent();
		// Only taps open anything: a cleared notification, or a tap with null or empty custom
		// content, is just logged.
		if(message.getActionType() == 0L && customContentString != null && customContentString.length()!=0)
		{
			PushMsgUtils.onNotificationClicked(context,customContentString);
		}
		
		
		LogUtil.d(LogTag, text);
	}

	
	// 接收透传消息的结果
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) 
	{
		String text = "收到消息:" + message.toString();
		LogUtil.d(LogTag, "onTextMessage:" +text);
		// 获取自定义key-value
		String customContentString = message.getCustomContent();
		// The custom content is parsed here only to log the value under "key"; malformed JSON
		// prints a stack trace and does not stop the notify call that follows.
		if (customContentString != null && customContentString.length() != 0) 
		{
			try 
			{
				JSONObject obj = new JSONObject(customContentString);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					LogUtil.d(LogTag, "get custom value:" +value);
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// APP自主处理消息的过程...
		
		PushMsgUtils.notify(context,message.getContent());
	}
}
