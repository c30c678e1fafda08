package com.meldano.app.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Lets post lists follow changes made elsewhere: in-process "bbs_item_update" broadcasts reach
 * every registered receiver. Subclasses override the updates they handle.
 */
public class BbsItemUpdateReceiver {

    private static final String ACTION = "bbs_item_update";

    private Context context;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION)) {
                refreshList();
            }
        }
    };

    /**
     * Asks every registered list to reload, e.g. after a post was published.
     */
    public static void sendRefresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
    }

    public void refreshList() {
    }

    public void updateFavorite(String id, String collectionId, int collectNumber) {
    }

    public void updateNice(String id, boolean isNice, String niceNumber) {
    }

    public void updateReplyCount(String id, int replyNumber) {
    }

    /**
     * A null context registers nothing; the context is kept for unregister.
     */
    public final void register(Context context) {
        this.context = context;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    public final void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
