/*
 * Receives broadcasts and handles two kinds: schedule alarms and connectivity changes. An action
 * containing "action_schedule_alarm_" turns the intent's id, title and content extras into a
 * status notification that opens ACScheduleDetail. A connectivity change is checked against the
 * active network and sent on as action_network_connected or action_network_disconnected for other
 * receivers. The only shared state is the static notification id, which alternates between two
 * values.
 */
package com.meldano.app.br;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.meldano.app.R;
import com.meldano.app.ui.more.ACScheduleDetail;
import com.evvelio.alibx.Logger2;

public class BRNetChanged extends BroadcastReceiver {
    /**
     * Static, so the alternation carries over between receiver instances in the same process; it
     * starts at the first of the two ids.
     */
    private static int notificationId = 3121299;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.log("BR:" + action);
        // An intent without an action matches neither branch, so it is dropped after logging.
        if (TextUtils.isEmpty(action))
            return;

        if (action.contains("action_schedule_alarm_")) {
            showScheduleNotification(context, intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(
                intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network and a network that is present but not connected both count as
            // disconnected.
            if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                Logger2.log("Net disconnected");
                Intent ii = new Intent("action_network_disconnected");
                context.sendBroadcast(ii);
            } else {
                Logger2.log("Net connected");
                Intent ii = new Intent("action_network_connected");
                context.sendBroadcast(ii);
            }
        }
    }


    private void showScheduleNotification(Context context, Intent intent) {
        Logger2.log("notify:" + intent.getStringExtra("id")
                + "---" + intent.getStringExtra("title") + "---" + intent.getStringExtra("content"));
        Intent noti_intent = new Intent(context, ACScheduleDetail.class);
        // A fresh action on every call makes each intent distinct, so PendingIntent.getActivity
        // with the same request code 0 creates a new pending intent carrying this id instead of
        // returning an earlier one with stale extras.
        noti_intent.setAction(System.nanoTime() + "");
        noti_intent.putExtra("id", intent.getStringExtra("id"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, noti_intent, PendingIntent.FLAG_IMMUTABLE);

        Notification noti;

        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSmallIcon(R.drawable.ic_launcher);
        // From Android 8 on a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("schedule", "schedule", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("schedule");
        }
        noti = builder.build();
        noti.tickerText = intent.getStringExtra("title");
        noti.contentIntent = pendingIntent;
        // Auto-cancel removes the notification once it is tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults = Notification.DEFAULT_SOUND;

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already in use replaces that notification. With two alternating ids,
        // at most two schedule notifications are visible, and a third replaces the first.
        nm.notify(notificationId, noti);

        //通知ID在两个值之间交替
        if (notificationId == 3121299) {
            notificationId++;
        } else {
            notificationId = 3121299;
        }
    }
}
