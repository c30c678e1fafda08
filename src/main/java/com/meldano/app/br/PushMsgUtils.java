/*
 * Turns push payloads into notifications and screen changes. notify parses a JSON message with
 * short keys: t is the title, m the mode, u the target, c the content and i an id. It builds an
 * Intent either for an activity named by class or for ACWebview, then posts it as a notification.
 * onNotificationClicked parses custom content into a BrPush and branches on its yk_type. Depending
 * on the type it opens ACBbsDetail, hands off to OpenViewManager, or starts ACMain and broadcasts
 * a count. Both methods print and swallow parse failures. The static mIndex is shared by every
 * notify call.
 */
package com.meldano.app.br;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BrPush;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgUtils {

	private static final int ID = 3121299;
	/**
	 * Toggled between ID and ID + 1 after each posted notification, so at most two notifications
	 * from notify are shown at once and a third replaces the first.
	 */
	private static int mIndex = ID;

	private static final int MODE_APP = 1;
	private static final int MODE_WEB = 2;
	
	public static void notify(Context context, String msg) {
		if(Config.DEBUG){
			LogUtil.showToast(context,"测试Push消息是：" + msg);
		}
		
		
		try {
			LogUtil.d("测试Push消息是："+ msg);
			JSONObject obj = new JSONObject(msg);

			String title = obj.optString("t");
			// Mode defaults to MODE_APP when m is missing or not an int; any mode other than 1 or
			// 2 leaves mIntent null, so nothing is posted.
			int mode = obj.optInt("m", MODE_APP);
			String u = obj.optString("u");
			String content = obj.optString("c");
			String id =obj.optString("i");

			Intent mIntent = null;

			switch (mode) {
			case MODE_APP:
				
				// In app mode u must be a fully qualified activity class name; an unknown name
				// throws ClassNotFoundException, caught below, and no notification appears.
				mIntent = new Intent(context, Class.forName(u));
				if(!TextUtils.isEmpty(id)){
					mIntent.putExtra("id", id);
				}
				
				break;

			case MODE_WEB:
				mIntent = new Intent(context, ACWebview.class);
				mIntent.putExtra("url", u);
				mIntent.putExtra("title", title);
				break;

			}

			if (mIntent != null) {
				mIntent.putExtra("from", "from_external");

				// A unique action makes this Intent differ from earlier ones under
				// Intent.filterEquals, so getActivity with request code 0 creates a new
				// PendingIntent with these extras instead of returning an older one carrying stale
				// extras.
				mIntent.setAction(String.valueOf(System.nanoTime()));
				PendingIntent pendingIntent = PendingIntent.getActivity(context,
						0, mIntent, PendingIntent.FLAG_IMMUTABLE);

				Notification.Builder builder = new Notification.Builder(
						context)
						.setContentTitle(title)
						.setContentText(content)
						.setSmallIcon(R.drawable.ic_launcher);
				// From Android 8 on a notification without a channel is not shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Creating a channel that already exists with the same values does nothing, so
					// calling this on every notify is harmless.
					context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
					builder.setChannelId("push");
				}
				Notification notify = builder.build();
				notify.tickerText = title;
				notify.contentIntent = pendingIntent;
				// FLAG_AUTO_CANCEL removes the notification once the user taps it.
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				notify.defaults = Notification.DEFAULT_SOUND;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(mIndex, notify);

				// Example: the first call posts id 3121299 and sets mIndex to 3121300; the next
				// posts 3121300 and resets it to 3121299.
				if (mIndex == ID) {
					mIndex++;
				} else {
					mIndex = ID;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	public static void onNotificationClicked(Context context,String customContentString) 
	{
		if (!TextUtils.isEmpty(customContentString)) 
		{
			try 
			{
				JSONObject obj = new JSONObject(customContentString);
				BrPush brPush = new BrPush(obj);
				// Type 2 requires subject_id and channel_id, and type 3 requires url. A missing
				// value, or any other type, only shows an error toast.
				switch (brPush.yk_type) 
				{
					case 2:
						
						if(TextUtils.isEmpty(brPush.subject_id)||TextUtils.isEmpty(brPush.channel_id))
			        	{
			        		LogUtil.showToast(context, "打开出错，请重试");
			        		return;
			        	}
			        	Intent i2 = new Intent(context, ACBbsDetail.class);
			    		// FLAG_ACTIVITY_NEW_TASK is required because the context here may not be
			    		// an Activity, such as the receiver's context.
			    		i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		i2.putExtra("id", brPush.subject_id);
			    		i2.putExtra("channel_id", brPush.channel_id);
			    		context.startActivity(i2);
						break;
	
					case 3:
						
						// 打开指定地址
						if (TextUtils.isEmpty(brPush.url)) {
							LogUtil.showToast(context, "打开出错，请重试");
							return;
						}
						
						OpenViewManager.openActivityForBr(context, brPush);
					
						break;
					case 4:
		                Intent i3 = new Intent(context, ACMain.class);
		                i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                context.startActivity(i3);
		                // Sent right after ACMain is started, carrying brPush.count under "num".
		                Intent t = new Intent("action_order_show");
		                t.putExtra("num", brPush.count);
		                context.sendBroadcast(t);
		                break;
					
					default:
						LogUtil.showToast(context, "打开方式出错，请重试");
	
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
	}
}
