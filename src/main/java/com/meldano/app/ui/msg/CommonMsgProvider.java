/*
 * Adds a common-phrases button to the chat extension panel that fills the message box with a
 * picked phrase. The icon shows a red dot until a stored flag is set; a click sets that flag and
 * starts ACCommonMsgList for a result. onActivityResult hands a non-empty "data" extra to
 * setText2EditText, which puts it into the primary text input and collapses the panel and soft
 * keyboard.
 */
package com.meldano.app.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldano.app.R;
import com.meldano.app.db.DBUtil;
import com.meldano.app.utils.LogUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class CommonMsgProvider extends InputProvider.ExtendProvider {

	private static final int REQUESTCODE_MSG = 1;

	private Context mContext;
	
	public CommonMsgProvider(RongContext context) {
		super(context);
		mContext = context;
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		// A missing or empty flag means never clicked and selects the red-dot icon; any stored
		// value counts as clicked.
		String hot = DBUtil.getInstance(getContext()).getValue("key_common_msg_hot", "");
		
		Drawable drawable;
		if (TextUtils.isEmpty(hot)) {
			// 未点击过时显示带红点的图标
			drawable = context.getResources().getDrawable(R.drawable.rc_ic_common_red);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.rc_ic_common);
		}
		
		return drawable;
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.chat_common_msg);
	}

	@Override
	public void onPluginClick(View view) {
		// The flag is written before launching, so the next time the panel fetches the icon the
		// red dot is gone.
		DBUtil.getInstance(getContext()).setValue("key_common_msg_hot", "true");
		
		Intent intent = new Intent(getContext(), ACCommonMsgList.class);
		startActivityForResult(intent, REQUESTCODE_MSG);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult:" + resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			LogUtil.d("ok");
			// Only results for this plugin's request code are used.
			if (requestCode == REQUESTCODE_MSG) {
				LogUtil.d("RESULT_OK");
				// An absent or empty "data" extra leaves the input box untouched.
				if (!TextUtils.isEmpty(data.getStringExtra("data"))) {
					setText2EditText(data.getStringExtra("data"));
				}
			}
			break;
		case Activity.RESULT_CANCELED:
			LogUtil.d("cancel【小米有点傻逼，坚定完毕！】");
			break;
		case Activity.RESULT_FIRST_USER:
			LogUtil.d("RESULT_FIRST_USER");
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends the text as a TextMessage to the current conversation; nothing is sent when no client
	 * exists, and both callbacks only log.
	 */
	private void sendMsg(final String text) {
		if (RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), 
					getCurrentConversation().getTargetId(), TextMessage.obtain(text),
					"", "", new RongIMClient.SendMessageCallback() {
						
				@Override
				public void onSuccess(Integer integer) {
					LogUtil.d("ExtendProvider", "onSuccess--" + integer);
				}
				
				@Override
				public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
					LogUtil.d("ExtendProvider", "onError--" + errorCode);
				}
			});
		}
	}
	
	/* 
	 * 将选中的常用语填入输入框，并收起扩展面板。
	 */
	private void setText2EditText(String text) {
		// Requires the primary input provider to be a TextInputProvider, such as the one
		// checkTextInputEditTextChanged installs.
		TextInputProvider primaryProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
		primaryProvider.setEditTextContent(text);
		
		// Without an input view the text is still set, but the panel stays open.
		if (primaryProvider.getInputView() != null) {
			primaryProvider.getInputView().setExtendInputsVisibility(View.GONE);
			primaryProvider.getInputView().setExtendLayoutVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard with HIDE_NOT_ALWAYS after the panel is closed.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			LogUtil.d("---setText2EditText---");
		}
	}
	
	/**
	 * Replaces the global primary input provider with a new TextInputProvider whose watcher only
	 * logs text changes; setText2EditText later writes into whichever provider is primary.
	 */
	public void checkTextInputEditTextChanged() {
		TextInputProvider primaryProvider = new TextInputProvider(RongContext.getInstance());
		RongIM.setPrimaryInputProvider(primaryProvider);
		primaryProvider.setEditTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.d("RongCloudEvent", "onTextChanged------>" + s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.d("RongCloudEvent", "beforeTextChanged------>" + s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.d("RongCloudEvent", "afterTextChanged------>" + s.toString());
			}
		});
	}

}
