/*
 * Sends and receives in-process "message_update" broadcasts through LocalBroadcastManager, each
 * carrying a type string and a count. sendMessageUpdate posts one broadcast. register attaches a
 * receiver that unpacks the extras and passes them to onMessageUpdate. unregister detaches the
 * receiver using the context saved by register, so register must be called first.
 */
package com.meldano.app.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MessageBroadcaster {

    /**
     * Example values for the type extra passed to sendMessageUpdate.
     */
    public static String communityType = "type_community";
    public static String imType = "type_im";
    public static int communityCount = 0;
    public static int imCount = 0;
    private Context context;

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again inside the receiver; a broadcast without a count extra
            // arrives as 0.
            if (TextUtils.equals(action, "message_update")) {
                String type = intent.getStringExtra("type");
                int count = intent.getIntExtra("count", 0);
                onMessageUpdate(type, count);
            }

        }
    };

    public void onMessageUpdate(String type, int count) {
        throw null;
    }

    public static void sendMessageUpdate(Context context, String type, int count) {
        Intent intent = new Intent("message_update");
        intent.putExtra("type", type);
        intent.putExtra("count", count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void register(Context context) {
        this.context = context;
        // A null context is stored but registers nothing, and unregister then does nothing either.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, new IntentFilter("message_update"));
        }
    }

    public final void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
        }
    }


}
