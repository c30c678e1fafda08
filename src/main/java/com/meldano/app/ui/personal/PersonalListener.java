/*
 * A subclass implements onInfoChanged. register() always drops an earlier registration before
 * adding the receiver again. unregister() can be called any number of times.
 */
package com.meldano.app.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hears PersonalHelper.refreshUser: the profile of the user with that id was edited, from the time
 * it registers until it unregisters.
 */
public abstract class PersonalListener {
    /**
     * Package-private so that PersonalHelper sends under the same action with the "id" extra.
     */
    static final String ACTION = "action_personal_info_changed";

    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            // A broadcast without an id is ignored.
            if (id != null) {
                onInfoChanged(id);
            }
        }
    };

    public abstract void onInfoChanged(String id);

    public void register(Context context) {
        // A second register() call replaces the first, so each edit is delivered once.
        unregister();
        // The application context is kept, so a registration holds no activity.
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public void unregister() {
        // A null context marks "not registered".
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            context = null;
        }
    }
}
