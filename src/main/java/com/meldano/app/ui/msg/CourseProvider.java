/*
 * Adds a course button to the chat extension panel that sends a chosen course into the current
 * conversation. As with the phrase plugin, a stored "key_course_hot" flag removes the icon's red
 * dot after the first click, which also starts ACCourseSelect for a result. On RESULT_OK a
 * non-empty "result" extra becomes a CustomizeCourseMessage sent through the chat client.
 */
package com.meldano.app.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.meldano.app.R;
import com.meldano.app.db.DBUtil;
import com.meldano.app.utils.LogUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;

public class CourseProvider extends InputProvider.ExtendProvider {

	private static final int REQUESTCODE_MSG = 1;

	private Context mContext;
	
	public CourseProvider(RongContext context) {
		super(context);
		mContext = context;
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		// A missing or empty flag selects the red-dot icon; any stored value counts as clicked.
		String hot = DBUtil.getInstance(getContext()).getValue("key_course_hot", "");
		
		Drawable drawable;
		if (TextUtils.isEmpty(hot)) {
			// 未点击过时显示带红点的图标
			drawable = context.getResources().getDrawable(R.drawable.rc_ic_course_red);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.rc_ic_course);
		}
		
		return drawable;
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.chat_course_msg);
	}

	@Override
	public void onPluginClick(View view) {
		// Set before launching so the red dot disappears the next time the icon is fetched.
		DBUtil.getInstance(getContext()).setValue("key_course_hot", "true");
		
		Intent intent = new Intent(getContext(), ACCourseSelect.class);
		startActivityForResult(intent, REQUESTCODE_MSG);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult:" + resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			LogUtil.d("RESULT_OK");
			if (requestCode == REQUESTCODE_MSG) {
				// The course id comes back in the "result" extra; an absent or empty value sends
				// nothing.
				String course_id = data.getStringExtra("result");
				LogUtil.d("==>" + course_id);
				if (!TextUtils.isEmpty(course_id)) {
					// getBytes uses the platform default charset to turn the id into the message
					// payload.
					sendMsg(new CustomizeCourseMessage(course_id.getBytes()));
					obtainPluginDrawable(mContext);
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
	 * Sends to the current conversation's type and target; nothing is sent when no client exists,
	 * and both callbacks only log.
	 */
	private void sendMsg(CustomizeCourseMessage customizeCourseMessage) {
		if (RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), 
					getCurrentConversation().getTargetId(), customizeCourseMessage,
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

}
