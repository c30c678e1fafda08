/*
 * Passes sync events between screens through LocalBroadcastManager, using the action "sync_update"
 * and five string extras. sendSyncBroadcast packs the extras. An instance registers its receiver
 * with register, unpacks the same five extras and hands them to onSyncReceived, which a subclass
 * overrides. unregister works on the context from the most recent register call.
 */
package com.meldano.app.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SyncBroadcastHelper {

    /**
     * Extras absent from the received intent arrive as null and are passed on as null.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "sync_update")) {
                String type = intent.getStringExtra("type");
                String action = intent.getStringExtra("action");
                String id = intent.getStringExtra("id");
                String motion = intent.getStringExtra("motion");
                String number = intent.getStringExtra("number");
                SyncBroadcastHelper.this.onSyncReceived(type, action, id, motion, number);
            }
        }
    };

    private Context context;

    /**
     * Delivery stays inside the app process; every helper registered at that moment receives the
     * same values.
     */
    public static void sendSyncBroadcast(Context context, String type, String action, String id, String motion, String number) {
        Intent syncBroadcast = new Intent("sync_update");
        syncBroadcast.putExtra("type", type);
        syncBroadcast.putExtra("action", action);
        syncBroadcast.putExtra("id", id);
        syncBroadcast.putExtra("motion", motion);
        syncBroadcast.putExtra("number", number);
        LocalBroadcastManager.getInstance(context).sendBroadcast(syncBroadcast);
    }

    // Always throws here; subclasses are expected to override it.
    public void onSyncReceived(String type, String action, String id, String motion, String number) {
        throw null;
    }

    /**
     * Keeps the context so unregister can reach the same LocalBroadcastManager. A null context
     * skips registration, and unregister then does nothing.
     */
    public final void register(Context context) {
        this.context = context;
        if (this.context != null) {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(syncReceiver, new IntentFilter("sync_update"));
        }
    }

    public final void unregister() {
        if (this.context != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(syncReceiver);
        }
    }

}
